/*
 * Dispatches method calls to the main activity: opening settings screens, picking a contact,
 * asking for notification permission, saving reminder settings in the "bell" preferences and
 * rescheduling alarms, clearing them, or returning the stored owner. Each call is answered through
 * its MethodResultReply, either here or, for contact and permission requests, by keeping the reply
 * in an activity field instead. The single target field is cast to a different type by each entry
 * point, so an instance only works for the role its target matches.
 */
package app.platform;

import alarms.AlarmScheduler;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import app.ixveno.birthday_bell.MainActivity;

import delegates.Delegate;
import delegates.DelegateRequest;

import java.util.Collection;
import java.util.List;

import keyevents.HandledCallback;
import lists.Lists;
import messaging.CallHandler;
import messaging.MethodCall;
import messaging.ReplyHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import providers.DelegateProvider;

public final class IxveNoChannelHandler implements CallHandler, DelegateProvider, ReplyHandler {
    public final Object target;

    public IxveNoChannelHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object getDelegate(DelegateRequest request) {
        return (Delegate) this.target;
    }

    /**
     * Reads the boolean "handled" flag from a JSON reply, treating a null or malformed reply as
     * not handled, then passes the result to the callback held by the target handler.
     */
    @Override
    public void onKeyEventHandled(Object reply) {
        IxveNoChannelHandler handler = (IxveNoChannelHandler) this.target;
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                // A parse failure is only logged; handled stays false so the callback still runs.
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((HandledCallback) handler.target).onHandled(handled);
    }

    /**
     * Switches on the hash of the method string taken from the call, with an equals check in each
     * case guarding against hash collisions.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodResultReply result) throws JSONException {
        MainActivity mainActivity = (MainActivity) this.target;
        int minutes = -1;
        // The settings file is private to the app.
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("bell", Context.MODE_PRIVATE);
        String method = call.method;
        switch (method.hashCode()) {
            case -372024179:
                if (method.equals("openSettings")) {
                    Intent intent;
                    // From API 26 the app's own notification settings page can be opened directly;
                    // older versions fall back to the general app details screen.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName());
                    } else {
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName()));
                    }
                    mainActivity.startActivity(intent);
                    result.success(null);
                    return;
                }
                break;
            case -1280179009:
                if (method.equals("pickContact")) {
                    // Only one pending contact request is kept: an earlier unanswered reply is
                    // failed with "cancelled" before the new one replaces it.
                    MethodResultReply previous = mainActivity.contactCallback;
                    if (previous != null) {
                        previous.error("cancelled", null, null);
                    }
                    mainActivity.contactCallback = result;
                    // The reply is kept in contactCallback rather than answered here; if launching
                    // the picker throws, the field is cleared and the call fails with "noContact".
                    try {
                        mainActivity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI), MainActivity.REQ_PICK_CONTACT);
                        return;
                    } catch (Exception unused) {
                        mainActivity.contactCallback = null;
                        result.error("noContact", null, null);
                        return;
                    }
                }
                break;
            case -517618225:
                if (method.equals("permission")) {
                    // As with contacts, any earlier pending permission reply is cancelled first.
                    MethodResultReply previous = mainActivity.permissionCallback;
                    if (previous != null) {
                        previous.error("cancelled", null, null);
                    }
                    mainActivity.permissionCallback = null;
                    NotificationManager notificationManager = mainActivity.getSystemService(NotificationManager.class);
                    // Below API 33 notifications need no runtime grant; there, as once granted,
                    // only the system-wide notification switch is checked.
                    if (Build.VERSION.SDK_INT < 33 || mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        if (!notificationManager.areNotificationsEnabled()) {
                            result.error("notifPermanent", null, null);
                            return;
                        } else {
                            mainActivity.checkNotificationSetup(result);
                            return;
                        }
                    } else if (!sharedPreferences.getBoolean("asked_notif", false) || mainActivity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                        sharedPreferences.edit().putBoolean("asked_notif", true).apply();
                        mainActivity.permissionCallback = result;
                        // The reply is left in permissionCallback, unanswered here, while the
                        // system prompt uses request code REQ_POST_NOTIFICATIONS.
                        mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, MainActivity.REQ_POST_NOTIFICATIONS);
                        return;
                    } else {
                        result.error("notifPermanent", null, null);
                        return;
                    }
                }
                break;
            case 3545755:
                if (method.equals("sync")) {
                    AlarmManager alarmManager = mainActivity.getSystemService(AlarmManager.class);
                    // Syncing schedules nothing when notifications are off, or from API 31 when
                    // exact alarms are not allowed, and reports which precondition failed.
                    if (!mainActivity.getSystemService(NotificationManager.class).areNotificationsEnabled()) {
                        result.error("notifPermanent", null, null);
                        return;
                    } else if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                        result.error("exactAlarm", null, null);
                        return;
                    } else {
                        List list = (List) call.argument("days");
                        // Missing days default to the list [0], stored below as the JSON text
                        // "[0]"; days [1, 7] would be stored as "[1,7]".
                        List days = list == null ? Lists.listOf(0) : list;
                        String mode = (String) call.argument("mode");
                        if (mode == null) {
                            mode = "notification";
                        }
                        // All values go through one editor and are written by the commit() at the
                        // end of the chain, which writes synchronously, so they are saved before
                        // AlarmScheduler.reschedule runs.
                        SharedPreferences.Editor editor = sharedPreferences.edit().putString("owner", (String) call.argument("uid")).putString("title", (String) call.argument("title"));
                        // Falls back to the plain title before the default text.
                        String titleToday = (String) call.argument("titleToday");
                        if (titleToday == null) {
                            titleToday = (String) call.argument("title");
                            if (titleToday == null) {
                                titleToday = "Birthday today";
                            }
                        }
                        String titleTomorrow = (String) call.argument("titleTomorrow");
                        String titleDays = (String) call.argument("titleDays");
                        // Each title gets a built-in default when absent; the days text keeps its
                        // "{n}" placeholder as is.
                        SharedPreferences.Editor commit = editor.putString("titleToday", titleToday).putString("titleTomorrow", titleTomorrow == null ? "Birthday tomorrow" : titleTomorrow).putString("titleDays", titleDays == null ? "Birthday in {n} days" : titleDays).putString("days", new JSONArray(days).toString());
                        Integer num = (Integer) call.argument("minutes");
                        if (num != null) {
                            minutes = num.intValue();
                        }
                        // rows is stored the same way as days, as the JSON array text of the
                        // supplied collection.
                        commit.putInt("minutes", minutes).putString("mode", mode).putString("rows", new JSONArray((Collection) call.argument("rows")).toString()).commit();
                        AlarmScheduler.reschedule(mainActivity);
                        result.success(null);
                        return;
                    }
                }
                break;
            case 94746189:
                if (method.equals("clear")) {
                    // Clearing commits an empty preferences file before rescheduling, then cancels
                    // every notification the app is showing.
                    sharedPreferences.edit().clear().commit();
                    AlarmScheduler.reschedule(mainActivity);
                    mainActivity.getSystemService(NotificationManager.class).cancelAll();
                    result.success(null);
                    return;
                }
                break;
            case 106164915:
                if (method.equals("owner")) {
                    // Returns an empty string when no owner has been synced, or after clear.
                    result.success(sharedPreferences.getString("owner", ""));
                    return;
                }
                break;
            case 1889163455:
                if (method.equals("openExactAlarmSettings")) {
                    // From API 31 the exact-alarm permission screen is opened; earlier versions,
                    // which lack that screen, get the app details screen.
                    if (Build.VERSION.SDK_INT >= 31) {
                        mainActivity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + mainActivity.getPackageName())));
                    } else {
                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName())));
                    }
                    result.success(null);
                    return;
                }
                break;
        }
        // Reached by any unknown method name and by hash matches whose equals check fails.
        result.notImplemented();
    }
}
