/* Stand-in for the Flutter embedding, which no registry serves: handles the calls arriving on a CallChannel. */
package messaging;

import app.platform.MethodResultReply;

import org.json.JSONException;

public interface CallHandler {
    void onMethodCall(MethodCall call, MethodResultReply result) throws JSONException;
}
