/* Text helpers. */
package androidx.datastore.preferences.protobuf;

public final class e_2 {
    /** The two joined as text; a null part reads "null". */
    public static String g(String a, String b) {
        return a + b;
    }
}
