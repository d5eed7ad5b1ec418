/*
 * The start: plays the Dart side of the app against the real MainActivity under Robolectric, which
 * stands in for the device. It sends each call over the messenger, answers the contact picker and
 * the permission prompt as a user would, fires the ring broadcast and prints what the project's
 * code answered, started, armed and posted. Run it with the README's start command; the default
 * test run leaves it out.
 */
package app.ixveno.birthday_bell;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BellExample {
    private DartSide dart;

    private void call(String method, String args) {
        System.out.println(method + " " + args + " -> " + dart.call(method, args));
        Intent started = shadowOf(dart.activity).getNextStartedActivity();
        if (started != null) System.out.println("  started " + started);
    }

    private void nextAlarm() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(dart.activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        System.out.println("next ring: " + (next == null ? "none" : new Date(next.getTriggerAtMs())));
    }

    @Test
    public void run() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        dart = new DartSide();
        call("owner", "{}");
        // Ann's birthday is today, reminded at this very minute; Bob's is in 40 days.
        Calendar now = Calendar.getInstance();
        call("sync", "{'uid':'me','days':[0,1],'mode':'both','minutes':" + (now.get(Calendar.HOUR_OF_DAY) * 60
                + now.get(Calendar.MINUTE)) + ",'rows':[{'name':'Ann','dob':'" + DartSide.dob(0)
                + "'},{'name':'Bob','dob':'" + DartSide.dob(40) + "'}]}");
        nextAlarm();
        call("owner", "{}");
        call("pickContact", "{}");
        dart.answerPicker("Cy Park", "+1 555 0100");
        System.out.println("  picker answered -> " + dart.replies.get(dart.replies.size() - 1));
        call("permission", "{}");
        dart.activity.onRequestPermissionsResult(801, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        System.out.println("  prompt granted -> " + dart.replies.get(dart.replies.size() - 1));
        call("openSettings", "{}");
        call("openExactAlarmSettings", "{}");
        call("snooze", "{}");

        dart.activity.sendBroadcast(new Intent(dart.activity, BellReceiver.class).setAction("app.ixveno.RING"));
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : shadowOf(dart.activity.getSystemService(NotificationManager.class)).getAllNotifications())
            System.out.println("posted on " + n.getChannelId() + ": " + n.extras.getString(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getString(Notification.EXTRA_TEXT));
        nextAlarm();
        call("clear", "{}");
        nextAlarm();
    }
}
