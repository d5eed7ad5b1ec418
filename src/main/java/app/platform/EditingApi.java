/*
 * Interface for a text-editing surface: callers push state, selection, transform and input
 * settings into it, toggle its visibility, send it messages with a callback, and query activity or
 * a state's length.
 */
package app.platform;

import channels.EditingState;

import support.Checks;

public interface EditingApi {

    boolean isActive();

    void setEditable(EditingState state);

    void setTransform(int value, double first, double second);

    void setSelection(int start, int end);

    void setText(EditingState state);

    void setClient(EditingClient client);

    void setInputType(int type);

    void setActionType(int action);

    void sendMessage(EditingMessage message, Checks callback);

    void setVisible(boolean visible);

    long getLength(EditingState state);
}
