/*
 * Passes platform results back to waiting MethodResultReply callbacks. A picked contact is read
 * into a name and phone map, and a notification permission result becomes either a success or an
 * error code. Each callback field is held until the result with its request code arrives, then
 * cleared before replying, so it answers once. checkNotificationSetup is the final check run after
 * permission is granted, and it reports "notifPermanent", "exactAlarm" or success.
 */
package app.ixveno.birthday_bell;

import support.BellSupport;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;

import app.platform.IxveNoChannelHandler;
import app.platform.MethodResultReply;

import java.util.LinkedHashMap;
import java.util.Map;

import activity.BaseActivity;

import engine.EngineMessenger;

import messaging.CallChannel;

/** Handles the contact picker result and the notification permission result. */
public final class MainActivity extends BaseActivity {
    /**
     * Holds the pending reply for the permission request with code 801; while it is null,
     * permission results are ignored.
     */
    public MethodResultReply permissionCallback;
    /**
     * Holds the pending reply for the contact pick with code 802; while it is null, picker results
     * are ignored.
     */
    public MethodResultReply contactCallback;

    /** Request code of the pending intent through which the reminders open this activity. */
    public static final int DEFAULT_ID = 101;

    public static final int REQ_POST_NOTIFICATIONS = 801;
    public static final int REQ_PICK_CONTACT = 802;

    /** Answers the Dart side's calls on the channel app.ixveno/bell. */
    @Override
    protected void configureEngine(EngineMessenger messenger) {
        new CallChannel(messenger, "app.ixveno/bell").setMethodCallHandler(new IxveNoChannelHandler(this));
    }

    /**
     * Checks first that notifications are enabled and then, on API 31 and later, that exact alarms
     * may be scheduled. When they may not, the settings screen is opened and the error is returned
     * at once, without waiting for the user's choice.
     */
    public final void checkNotificationSetup(MethodResultReply result) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (!nm.areNotificationsEnabled()) {
            result.error("notifPermanent", null, null);
            return;
        }
        // From API 31 exact alarms may not be allowed; open the settings screen to grant them
        if (Build.VERSION.SDK_INT >= 31
                && !getSystemService(AlarmManager.class).canScheduleExactAlarms()) {
            startActivity(new Intent(
                    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + getPackageName())));
            result.error("exactAlarm", null, null);
            return;
        }
        result.success(null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PICK_CONTACT && contactCallback != null) {
            MethodResultReply cb = contactCallback;
            contactCallback = null;
            // A cancelled picker or missing data gives a success reply with null rather than an
            // error.
            Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            if (uri == null) {
                cb.success(null);
                return;
            }
            // Any failure while reading the contact is reported as "noContact".
            try (Cursor c = getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int ni = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int pi = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // A missing column gives an empty string, and a null value is turned into one
                    // below, so both keys always hold a string.
                    String name = ni >= 0 ? c.getString(ni) : "";
                    String phone = pi >= 0 ? c.getString(pi) : "";
                    Map<String, Object> map = new LinkedHashMap<>(BellSupport.mapCapacity(2));
                    map.put("name", name == null ? "" : name);
                    map.put("phone", phone == null ? "" : phone);
                    cb.success(map);
                } else {
                    cb.success(null);
                }
            } catch (Exception e) {
                cb.error("noContact", null, null);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_POST_NOTIFICATIONS && permissionCallback != null) {
            MethodResultReply res = permissionCallback;
            permissionCallback = null;
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granting permission is not enough on its own, because the setup check may still
                // report disabled notifications or missing exact alarms.
                checkNotificationSetup(res);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                res.error("notifPermanent", null, null);
            } else {
                res.error("notifDenied", null, null);
            }
        }
    }
}
