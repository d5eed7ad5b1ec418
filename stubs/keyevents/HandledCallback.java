/* Stand-in for the Flutter embedding, which no registry serves: told whether the framework handled a key event. */
package keyevents;

public interface HandledCallback {
    void onHandled(boolean handled);
}
