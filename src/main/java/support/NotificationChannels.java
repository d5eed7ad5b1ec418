/*
 * Notification channel helpers for BellReceiver: the plain reminder channel, the high-importance
 * alarm channel, and notification builders posting on each. Channels exist from API 26 on, which
 * is the only place the receiver calls these.
 */
package support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationChannels {
    private static final String PLAIN_ID = "bell";
    private static final String ALARM_ID = "bell_alarm";

    /** The plain reminder channel. */
    public static NotificationChannel plainChannel() {
        return new NotificationChannel(PLAIN_ID, "Birthday reminders", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** The alarm channel; the receiver gives it the alarm sound. */
    public static NotificationChannel alarmChannel() {
        return new NotificationChannel(ALARM_ID, "Birthday alarms", NotificationManager.IMPORTANCE_HIGH);
    }

    public static Notification.Builder plainBuilder(Context ctx) {
        return new Notification.Builder(ctx, PLAIN_ID);
    }

    public static Notification.Builder alarmBuilder(Context ctx) {
        return new Notification.Builder(ctx, ALARM_ID);
    }
}
