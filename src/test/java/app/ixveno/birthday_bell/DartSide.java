/*
 * Plays the Dart side for the tests and the example: launches MainActivity under Robolectric and
 * sends calls on app.ixveno/bell over its messenger, recording every reply in order. Arguments
 * are JSON written with single quotes.
 */
package app.ixveno.birthday_bell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

final class DartSide {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final List<String> replies = new ArrayList<>();

    /** Sends one call and gives the reply it got at once, or "pending" when it is answered later. */
    String call(String method, String args) {
        int before = replies.size();
        activity.messenger.send("app.ixveno/bell",
                "{\"method\":\"" + method + "\",\"args\":" + args.replace('\'', '"') + "}", replies::add);
        return replies.size() > before ? replies.get(before) : "pending";
    }

    /** Answers the pending contact picker with a contact that a contacts provider serves. */
    void answerPicker(String name, String phone) {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
                c.addRow(new Object[]{name, phone});
                return c;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        answerPicker(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
    }

    void answerPicker(int resultCode, Intent data) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** The time at hour:minute on the day that lies the given number of days from today. */
    static long at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A date of birth in 1990 on the day that lies the given number of days from today. */
    static String dob(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return String.format(Locale.US, "1990-%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
