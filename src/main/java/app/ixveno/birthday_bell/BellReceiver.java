/*
 * Reacts to the ring broadcast by reading saved birthday rows, reminder offsets, delivery mode and
 * title templates from the "bell" preferences, and works out which reminders are due now. Due
 * names are grouped by offset and posted as one plain notification, one insistent alarm-style
 * notification, or both, for each offset. Their keys are then added to the stored fired list, so a
 * later broadcast within the same window does not repeat them. Whatever the action, the receiver
 * then asks BellSupport to schedule the next ring, which keeps the chain of alarms going. JSON
 * errors from the stored data are rethrown unchecked.
 */
package app.ixveno.birthday_bell;

import support.BellSupport;
import support.NotificationChannels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collections.CollectionHelpers;

/**
 * Posts the birthday reminders that are due, remembers which ones fired and re-arms the
 * next ring.
 */
public final class BellReceiver extends BroadcastReceiver {
    /** Request code of the pending intent that the next ring is armed with. */
    public static final int DEFAULT_ID = 100;

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences sp = context.getSharedPreferences("bell", Context.MODE_PRIVATE);

            // Only the ring action computes and posts reminders; any other action goes straight to
            // re-arming.
            if ("app.ixveno.RING".equals(intent.getAction())) {
                Calendar now = Calendar.getInstance();
                long nowMs = now.getTimeInMillis();
                int nowYear = now.get(Calendar.YEAR);
                // Each row is an object with a "name" and a "dob" string split on hyphens, whose
                // second and third parts are read as month and day; the first part is never used,
                // so it plays no part in timing. When no rows are stored, the array is empty and
                // nothing is due.
                JSONArray rows = new JSONArray(sp.getString("rows", "[]"));
                // Multiple reminders: every offset whose trigger time falls in the firing window,
                // minus already-fired keys.
                List<Integer> offsets = BellSupport.loadOffsets(sp);
                String mode = sp.getString("mode", "notification");
                if (mode == null) mode = "notification";
                ArrayList<String> fired = BellSupport.loadFired(sp);
                Map<Integer, List<String>> due = new LinkedHashMap<>();
                Set<String> newKeys = new LinkedHashSet<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    String[] mdx = r.getString("dob").split("-");
                    int mon = Integer.parseInt(mdx[1]), day = Integer.parseInt(mdx[2]);
                    String name = r.getString("name");
                    for (int off : offsets) {
                        // Each offset is tried against the years from one before to two after the
                        // current one, so a trigger computed for a neighbouring year is still
                        // compared with now.
                        for (int y : new int[]{nowYear - 1, nowYear, nowYear + 1, nowYear + 2}) {
                            // The stored "minutes" value, or -1 when it is unset, is passed
                            // through to BellSupport unchanged.
                            Calendar trig = BellSupport.triggerTime(y, mon, day, off, sp.getInt("minutes", -1));
                            // A positive delta means the trigger is already past. For example, a
                            // trigger at 09:00 and now at 08:56 gives -4 minutes and is due; now
                            // at 12:01 gives 3 h 1 min and is skipped.
                            long deltaMs = nowMs - trig.getTimeInMillis();
                            // Due from 5 minutes before the trigger time up to 3 hours after it
                            if (deltaMs >= -5L * 60L * 1000L && deltaMs <= 3L * 60L * 60L * 1000L) {
                                // The key joins the offset and the trigger date, so offset 1
                                // becomes "1_" plus BellSupport's date key. fired is only extended
                                // after the loop, so several people sharing an offset and date are
                                // all added here under one key, and the set stores that key once.
                                String k = off + "_" + BellSupport.dateKey(trig);
                                if (!fired.contains(k)) {
                                    due.computeIfAbsent(off, d -> new ArrayList<>()).add(name);
                                    newKeys.add(k);
                                }
                            }
                        }
                    }
                }
                NotificationManager nm = context.getSystemService(NotificationManager.class);
                // Nothing is posted when notifications are off, but the keys collected above are
                // still saved below, so those reminders are not retried.
                if (!due.isEmpty() && nm.areNotificationsEnabled()) {
                    // The today title falls back to the older "title" key and then to the built-in
                    // text.
                    String tpl0 = sp.getString("titleToday", sp.getString("title", "Birthday today"));
                    if (tpl0 == null) tpl0 = "Birthday today";
                    String tplT = sp.getString("titleTomorrow", "Birthday tomorrow");
                    if (tplT == null) tplT = "Birthday tomorrow";
                    String tplN = sp.getString("titleDays", "Birthday in {n} days");
                    if (tplN == null) tplN = "Birthday in {n} days";
                    // FLAG_IMMUTABLE: the notification carries no actions.
                    // Tapping any of the notifications opens MainActivity through this single
                    // pending intent with request code MainActivity.DEFAULT_ID.
                    PendingIntent open = PendingIntent.getActivity(context, MainActivity.DEFAULT_ID,
                            new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
                    // On API 26 and later a notification is only shown once its channel exists, so
                    // the channels are created before anything is posted.
                    if (Build.VERSION.SDK_INT >= 26) {
                        nm.createNotificationChannel(NotificationChannels.plainChannel());
                        // Alarm channel, played with alarm usage
                        NotificationChannel ac = NotificationChannels.alarmChannel();
                        // Alarm sound, or the notification sound when no alarm sound is set
                        android.net.Uri alarmSnd = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM);
                        ac.setSound(alarmSnd != null ? alarmSnd : android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION),
                                new android.media.AudioAttributes.Builder().setUsage(android.media.AudioAttributes.USAGE_ALARM)
                                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                        // The alarm channel vibrates as well as rings
                        ac.enableVibration(true);
                        nm.createNotificationChannel(ac);
                    }
                    // One notification per offset, listing the names
                    for (Map.Entry<Integer, List<String>> e : due.entrySet()) {
                        int off = e.getKey();
                        // Offset 0 uses the today title and 1 the tomorrow title, while 3 turns
                        // "Birthday in {n} days" into "Birthday in 3 days".
                        String title = off == 0 ? tpl0 : (off == 1 ? tplT : tplN.replace("{n}", String.valueOf(off)));
                        // The names due for this offset are passed through
                        // CollectionHelpers.arrange and joined with commas.
                        String text = String.join(", ", CollectionHelpers.arrange(e.getValue()));
                        // Mode "notification" or "both" posts a plain notification with id 101 +
                        // offset, and "alarm" or "both" adds an alarm notification with id 201 +
                        // offset, so both can show at once. Any other mode posts nothing, but the
                        // keys are still recorded.
                        if (mode.equals("notification") || mode.equals("both"))
                            nm.notify(101 + off, (Build.VERSION.SDK_INT >= 26 ? NotificationChannels.plainBuilder(context)
                                    : new Notification.Builder(context))
                                    .setSmallIcon(R.drawable.ic_birthday_bell)
                                    .setContentTitle(title).setContentText(text)
                                    .setContentIntent(open).setAutoCancel(true).build());
                        if (mode.equals("alarm") || mode.equals("both")) {
                            // Before API 26 there are no channels, so the sound is set on the
                            // notification itself
                            android.net.Uri alarmSnd2 = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM);
                            if (alarmSnd2 == null) alarmSnd2 = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
                            Notification n = (Build.VERSION.SDK_INT >= 26 ? NotificationChannels.alarmBuilder(context)
                                    : new Notification.Builder(context).setSound(alarmSnd2))
                                    .setSmallIcon(R.drawable.ic_birthday_bell)
                                    .setContentTitle(title).setContentText(text)
                                    .setCategory(Notification.CATEGORY_ALARM)
                                    .setContentIntent(open).setAutoCancel(true).build();
                            // repeat the sound until dismissed
                            n.flags |= Notification.FLAG_INSISTENT;
                            nm.notify(201 + off, n);
                        }
                    }
                }
                // Remember the fired keys in one edit, keeping only the latest 40
                if (!newKeys.isEmpty()) {
                    fired.addAll(newKeys);
                    // The oldest entries are dropped first: 38 stored plus 5 new makes 43, and
                    // subList(3, 43) keeps the last 40.
                    if (fired.size() > 40)
                        fired = new ArrayList<>(fired.subList(fired.size() - 40, fired.size()));
                    // commit writes synchronously, so the list is stored before the receiver
                    // returns and the next ring reads it.
                    sp.edit().putString("fired", new JSONArray(fired).toString()).commit();
                }
            }
            // This runs for every action after any posting, so each broadcast re-arms the next
            // ring; it is skipped only when a JSONException escapes from above.
            BellSupport.scheduleNext(context);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original JSONException leaves
        // onReceive without being declared. The RuntimeException return type only lets the caller
        // write throw rethrow(e).
        throw (T) thrown;
    }
}
