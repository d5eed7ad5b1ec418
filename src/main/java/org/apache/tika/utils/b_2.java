/*
 * Notification channel helpers for BellReceiver: the plain reminder channel, the high-importance
 * alarm channel, and notification builders posting on each. Channels exist from API 26 on, which
 * is the only place the receiver calls these.
 */
package org.apache.tika.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class b_2 {
    private static final String PLAIN_ID = "bell";
    private static final String ALARM_ID = "bell_alarm";

    /** Called before each channel is built; the channels need nothing prepared. */
    public static void h() {
    }

    /** The plain reminder channel. */
    public static NotificationChannel c() {
        return new NotificationChannel(PLAIN_ID, "Birthday reminders", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** The alarm channel; the receiver gives it the alarm sound. */
    public static NotificationChannel t() {
        return new NotificationChannel(ALARM_ID, "Birthday alarms", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Lets the alarm channel vibrate as well as ring. */
    public static void i(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static Notification.Builder b(Context ctx) {
        return new Notification.Builder(ctx, PLAIN_ID);
    }

    public static Notification.Builder s(Context ctx) {
        return new Notification.Builder(ctx, ALARM_ID);
    }
}
