/* Stand-in for the Flutter embedding, which no registry serves: takes the framework's reply to a key event. */
package messaging;

public interface ReplyHandler {
    void onKeyEventHandled(Object reply);
}
