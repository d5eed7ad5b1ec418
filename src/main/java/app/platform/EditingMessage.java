/* A message that EditingApi.sendMessage delivers to the editing surface. */
package app.platform;

public interface EditingMessage {
}
