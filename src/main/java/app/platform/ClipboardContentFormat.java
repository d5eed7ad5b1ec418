/*
 * Maps a MIME type string to a clipboard format, accepting only "text/plain" and throwing
 * NoSuchFieldException for anything else, null included.
 */
package app.platform;

/**
 * Specifies well-known clipboard content formats.
 *
 * <p>Supports deserialization from {@code String}.
 */
public enum ClipboardContentFormat {
  /**
   * Plain text.
   *
   * <p>Used to indicate data is plain text.
   */
  PLAIN_TEXT;

  /** Deserializes a {@code ClipboardContentFormat} from the given argument. */
  public static ClipboardContentFormat fromMimeType(String mimeType) throws NoSuchFieldException {
    // With a single constant the loop runs once, so the result is either PLAIN_TEXT or the
    // exception.
    for (ClipboardContentFormat format : values()) {
      // PLAIN_TEXT is the only format and matches "text/plain".
      if ("text/plain".equals(mimeType)) {
        return format;
      }
    }
    throw new NoSuchFieldException(
        "No such ClipboardContentFormat: " + mimeType);
  }
}
