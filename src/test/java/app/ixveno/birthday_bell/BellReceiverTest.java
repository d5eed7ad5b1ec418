/*
 * Fires the ring and boot broadcasts at BellReceiver after a sync and checks the notifications it
 * posts, the record of fired reminders it keeps in the "bell" preferences, and the next ring it
 * arms. The tests expect notification ids to follow the offset: 101 plus the offset on the plain
 * channel and 201 plus the offset on the alarm channel.
 */
package app.ixveno.birthday_bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BellReceiverTest {
    private DartSide dart;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        dart = new DartSide();
        notifications = shadowOf(dart.activity.getSystemService(NotificationManager.class));
    }

    /** Syncs Ann (birthday today), Bob and Cy (tomorrow) and Dee (in 3 days), reminded at this minute. */
    private void syncToday(String mode) {
        // Using the current minute as the reminder time puts every offset's trigger at now: Ann at
        // offset 0, Bob and Cy at offset 1, Dee at offset 3.
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        dart.call("sync", "{'uid':'u1','days':[0,1,3],'minutes':" + minutes + ",'mode':'" + mode
                + "','titleToday':'Today: {n}','rows':[{'name':'Ann','dob':'" + DartSide.dob(0)
                + "'},{'name':'Cy','dob':'" + DartSide.dob(1) + "'},{'name':'Bob','dob':'" + DartSide.dob(1)
                + "'},{'name':'Dee','dob':'" + DartSide.dob(3) + "'}]}");
    }

    private void send(String action) {
        dart.activity.sendBroadcast(new Intent(dart.activity, BellReceiver.class).setAction(action));
        // Broadcasts are delivered on the main looper, so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringPostsEachDueOffsetInBothModes() {
        syncToday("both");
        send("app.ixveno.RING");
        // Three due offsets, each posted on both channels in "both" mode.
        assertEquals(6, notifications.size());
        Notification today = notifications.getNotification(101);
        assertEquals("Today: {n}", today.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann", today.extras.getString(Notification.EXTRA_TEXT));
        Notification tomorrow = notifications.getNotification(201 + 1);
        assertEquals("Birthday tomorrow", tomorrow.extras.getString(Notification.EXTRA_TITLE));
        // The names come out sorted, though Cy was synced before Bob.
        assertEquals("Bob, Cy", tomorrow.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((tomorrow.flags & Notification.FLAG_INSISTENT) != 0);
        assertEquals("bell_alarm", tomorrow.getChannelId());
        assertEquals("Birthday in 3 days", notifications.getNotification(101 + 3).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void firedRemindersAreNotRepeatedAndFortyKept() throws Exception {
        syncToday("alarm");
        SharedPreferences prefs = dart.activity.getSharedPreferences("bell", Context.MODE_PRIVATE);
        List<String> old = new ArrayList<>();
        // 39 earlier keys, so the three new ones push the record past forty.
        for (int i = 0; i < 39; i++) old.add("old" + i);
        prefs.edit().putString("fired", new JSONArray(old).toString()).commit();
        send("app.ixveno.RING");
        // In "alarm" mode nothing is posted under the plain id 101; only the three alarm
        // notifications appear.
        assertNull(notifications.getNotification(101));
        assertEquals(3, notifications.size());

        JSONArray fired = new JSONArray(prefs.getString("fired", null));
        // 39 plus 3 is 42, so the two oldest, old0 and old1, are dropped.
        assertEquals(40, fired.length());
        assertEquals("old2", fired.getString(0));
        // Index 37 holds the first new key: the offset, an underscore, and this year's birthday
        // date.
        assertEquals("0_" + DartSide.dob(0).replace("1990", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))),
                fired.getString(37));

        dart.activity.getSystemService(NotificationManager.class).cancelAll();
        send("app.ixveno.RING");
        // Every due key is now in the record, so a second ring posts nothing, even after the
        // notifications were cleared.
        assertEquals(0, notifications.size());
    }

    @Test
    public void ringAndBootArmTheNextRingAtNineByDefault() {
        // Only rows are stored, so the default offset 0 and 9:00 apply.
        dart.activity.getSharedPreferences("bell", Context.MODE_PRIVATE).edit()
                .putString("rows", "[{\"name\":\"Ann\",\"dob\":\"" + DartSide.dob(10) + "\"}]").commit();
        long nine = DartSide.at(10, 9, 0);
        ShadowAlarmManager alarms = shadowOf(dart.activity.getSystemService(AlarmManager.class));

        send(Intent.ACTION_BOOT_COMPLETED);
        // getNextScheduledAlarm takes the alarm off the shadow's list, so the next check sees only
        // what the ring armed.
        assertEquals(nine, alarms.getNextScheduledAlarm().getTriggerAtMs());
        send("app.ixveno.RING");
        assertEquals(nine, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}
