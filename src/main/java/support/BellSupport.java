/*
 * Reads the reminder settings that the sync call stores in the "bell" preferences, works out when a
 * birthday reminder triggers, and arms the single exact alarm that rings BellReceiver at the
 * earliest trigger still ahead. With nothing ahead, as when no rows are stored, that alarm is
 * cancelled.
 */
package support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.ixveno.birthday_bell.BellReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BellSupport {
    /** Reminder time used when no minutes are stored: 9:00. */
    private static final int DEFAULT_MINUTES = 9 * 60;

    /** The reminder offsets in days before each birthday, stored as JSON under "days". */
    public static List<Integer> loadOffsets(SharedPreferences sp) throws JSONException {
        JSONArray days = new JSONArray(sp.getString("days", "[0]"));
        List<Integer> offsets = new ArrayList<>(days.length());
        for (int i = 0; i < days.length(); i++) offsets.add(days.getInt(i));
        return offsets;
    }

    /** The keys of the reminders already posted, stored as JSON under "fired". */
    public static ArrayList<String> loadFired(SharedPreferences sp) throws JSONException {
        JSONArray keys = new JSONArray(sp.getString("fired", "[]"));
        ArrayList<String> fired = new ArrayList<>(keys.length());
        for (int i = 0; i < keys.length(); i++) fired.add(keys.getString(i));
        return fired;
    }

    /**
     * The date with the 1-based month in the given year at minutes after midnight, or at 9:00 when
     * minutes is negative, moved offsetDays days earlier.
     */
    public static Calendar triggerTime(int year, int month, int day, int offsetDays, int minutes) {
        int m = minutes < 0 ? DEFAULT_MINUTES : minutes;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, m / 60, m % 60, 0);
        cal.add(Calendar.DAY_OF_MONTH, -offsetDays);
        return cal;
    }

    public static String dateKey(Calendar cal) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    /** A HashMap capacity that holds n entries without rehashing. */
    public static int mapCapacity(int n) {
        return (int) (n / 0.75f) + 1;
    }

    /**
     * Arms the exact alarm for the earliest trigger after now over all stored rows and offsets, tried
     * in the same years as BellReceiver, or cancels it when there is none.
     */
    public static void scheduleNext(Context context) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences("bell", Context.MODE_PRIVATE);
        JSONArray rows = new JSONArray(sp.getString("rows", "[]"));
        List<Integer> offsets = loadOffsets(sp);
        int minutes = sp.getInt("minutes", -1);
        Calendar now = Calendar.getInstance();
        long nowMs = now.getTimeInMillis();
        int nowYear = now.get(Calendar.YEAR);
        long next = Long.MAX_VALUE;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String[] mdx = r.getString("dob").split("-");
            int mon = Integer.parseInt(mdx[1]), day = Integer.parseInt(mdx[2]);
            for (int off : offsets) {
                for (int y = nowYear - 1; y <= nowYear + 2; y++) {
                    long t = triggerTime(y, mon, day, off, minutes).getTimeInMillis();
                    if (t > nowMs && t < next) next = t;
                }
            }
        }
        AlarmManager am = context.getSystemService(AlarmManager.class);
        PendingIntent ring = PendingIntent.getBroadcast(context, BellReceiver.DEFAULT_ID,
                new Intent(context, BellReceiver.class).setAction("app.ixveno.RING"),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (next == Long.MAX_VALUE) am.cancel(ring);
        else am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, ring);
    }
}
