/*
 * The channel handler's way into scheduling: re-arms the next birthday ring from the stored
 * settings after they change.
 */
package alarms;

import android.content.Context;

import org.json.JSONException;

import support.BellSupport;

public final class AlarmScheduler {
    public static void reschedule(Context context) throws JSONException {
        BellSupport.scheduleNext(context);
    }
}
