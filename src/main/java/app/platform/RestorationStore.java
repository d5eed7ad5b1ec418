/* Holds the restoration bytes that a mode 0 MethodResultReply stores on success. */
package app.platform;

public final class RestorationStore {
    public byte[] data;
}
