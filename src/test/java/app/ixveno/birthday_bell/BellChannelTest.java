/*
 * Drives the bell method channel through DartSide and checks what each call answers, what it
 * leaves in the "bell" preferences, and which alarms and settings screens follow. Replies are the
 * JSON strings the messenger hands back: a one-element array on success, an array of code, message
 * and details on error, and null for an unknown method. A call that waits on the user answers
 * "pending", and its later answer lands in dart.replies.
 */
package app.ixveno.birthday_bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BellChannelTest {
    /**
     * Success with a null result, encoded as a one-element JSON array.
     */
    private static final String OK = "[null]";
    private DartSide dart;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        // The shadow flag is static, so each test starts with exact alarms allowed, and a test
        // that needs a refusal turns it off itself.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        dart = new DartSide();
        // The same preferences file that BellSupport.scheduleNext reads its rows, offsets and
        // minutes from.
        prefs = dart.activity.getSharedPreferences("bell", Context.MODE_PRIVATE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(dart.activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void syncStoresSettingsAndArmsTheNextRing() {
        String rows = "[{'name':'Ann','dob':'" + DartSide.dob(10) + "'}]";
        assertEquals(OK, dart.call("sync", "{'uid':'u1','days':[2],'minutes':630,'mode':'both','rows':" + rows + "}"));
        assertEquals("[2]", prefs.getString("days", null));
        assertEquals(630, prefs.getInt("minutes", 0));
        assertEquals("both", prefs.getString("mode", null));
        // The call sent no title, so this is the default the sync stores.
        assertEquals("Birthday in {n} days", prefs.getString("titleDays", null));
        assertEquals(rows.replace('\'', '"'), prefs.getString("rows", null));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // A birthday ten days out with a 2-day offset gives a trigger eight days from today, and
        // 630 minutes gives 10:30 with zero seconds and milliseconds, as triggerTime builds it.
        assertEquals(DartSide.at(8, 10, 30), alarm.getTriggerAtMs());
        assertEquals("app.ixveno.RING", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void syncRefusesWhileNotificationsOrExactAlarmsAreOff() {
        shadowOf(dart.activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // With notifications off, sync fails with the code "notifPermanent" and no message or
        // details.
        assertEquals("[\"notifPermanent\",null,null]", dart.call("sync", "{'uid':'u1','rows':[]}"));
        shadowOf(dart.activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals("[\"exactAlarm\",null,null]", dart.call("sync", "{'uid':'u1','rows':[]}"));
        // Neither refused sync stored the uid, so the owner is still empty.
        assertEquals("[\"\"]", dart.call("owner", "{}"));
    }

    @Test
    public void syncDefaultsAndClearForgetsEverything() {
        // Only uid, title and rows are sent, so days, minutes and mode fall back to their
        // defaults, and the title is stored under "titleToday".
        dart.call("sync", "{'uid':'u1','title':'Party!','rows':[{'name':'Ann','dob':'" + DartSide.dob(10) + "'}]}");
        assertEquals("[0]", prefs.getString("days", null));
        assertEquals("notification", prefs.getString("mode", null));
        assertEquals("Party!", prefs.getString("titleToday", null));
        assertEquals("[\"u1\"]", dart.call("owner", "{}"));
        // Default offset 0 and no stored minutes give 9:00 on the birthday itself.
        assertEquals(DartSide.at(10, 9, 0), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        assertEquals(OK, dart.call("clear", "{}"));
        assertEquals("[\"\"]", dart.call("owner", "{}"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the channel does not know answers null, the notImplemented encoding.
        assertNull(dart.call("ring", "{}"));
    }

    @Test
    public void settingsScreensOpenForThisPackage() {
        assertEquals(OK, dart.call("openSettings", "{}"));
        Intent notif = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notif.getAction());
        assertEquals("app.ixveno.birthday_bell", notif.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals(OK, dart.call("openExactAlarmSettings", "{}"));
        Intent exact = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", exact.getAction());
        assertEquals("package:app.ixveno.birthday_bell", exact.getDataString());
    }

    @Test
    public void pickContactAnswersWithNameAndPhone() {
        assertEquals("pending", dart.call("pickContact", "{}"));
        dart.answerPicker("Ann Lee", "+44 20 7946 0000");
        // The contact arrives as a one-element array holding a map of name and phone.
        assertEquals("[{\"name\":\"Ann Lee\",\"phone\":\"+44 20 7946 0000\"}]", dart.replies.get(0));
    }

    @Test
    public void pickContactCancelledOrReplaced() {
        dart.call("pickContact", "{}");
        // A second pick while the first is open answers the first with the error "cancelled".
        dart.call("pickContact", "{}");
        assertEquals("[\"cancelled\",null,null]", dart.replies.get(0));
        dart.answerPicker(Activity.RESULT_CANCELED, null);
        // Cancelling the picker answers the second call with success and no contact.
        assertEquals(OK, dart.replies.get(1));
    }

    @Test
    public void permissionGrantedLeadsToTheSetupCheck() {
        assertEquals("pending", dart.call("permission", "{}"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(dart.activity).getLastRequestedPermission().requestedPermissions[0]);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        dart.activity.onRequestPermissionsResult(801, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted prompt is not enough while exact alarms are barred: the pending call gets
        // "exactAlarm" and the exact alarm settings screen opens.
        assertEquals("[\"exactAlarm\",null,null]", dart.replies.get(0));
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(dart.activity).getNextStartedActivity().getAction());

        shadowOf(dart.activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // With the permission held and exact alarms allowed, the call answers success at once,
        // with no prompt.
        assertEquals(OK, dart.call("permission", "{}"));
    }

    @Test
    public void permissionDeniedIsDeniedOrPermanent() {
        String[] perm = {Manifest.permission.POST_NOTIFICATIONS};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(dart.activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
        dart.call("permission", "{}");
        dart.activity.onRequestPermissionsResult(801, perm, denied);
        // A denial while the rationale may still be shown counts as denied, not permanent.
        assertEquals("[\"notifDenied\",null,null]", dart.replies.get(0));
        // Asked before and no rationale: the system would not show the prompt again.
        shadowOf(dart.activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], false);
        assertEquals("[\"notifPermanent\",null,null]", dart.call("permission", "{}"));

        // A second DartSide with its own reply list, so again.replies.get(0) is this round's
        // answer.
        DartSide again = new DartSide();
        shadowOf(dart.activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
        again.call("permission", "{}");
        shadowOf(dart.activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], false);
        // The rationale flag turns false between the request and the denial, so the denial counts
        // as permanent.
        again.activity.onRequestPermissionsResult(801, perm, denied);
        assertEquals("[\"notifPermanent\",null,null]", again.replies.get(0));
    }
}
