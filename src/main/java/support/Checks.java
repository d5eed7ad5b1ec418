/* State checks; also the callback type that EditingApi.sendMessage names. */
package support;

public final class Checks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
