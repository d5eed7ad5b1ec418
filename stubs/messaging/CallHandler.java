/* Stand-in for the Flutter embedding, which no registry serves: handles the calls arriving on a CallChannel. */
package messaging;

import app.platform.MethodResultReply;

import org.json.JSONException;

public interface CallHandler {
    void onMethodCall(io.flutter.plugin.editing.j_2 call, MethodResultReply result) throws JSONException;
}
