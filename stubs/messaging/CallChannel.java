/*
 * Stand-in for the Flutter embedding, which no registry serves: a method channel. A message
 * {"method": ..., "args": {...}} on its name is decoded into a call and handed to the handler with
 * a mode 1 MethodResultReply, which encodes the outcome with this channel's codec and replies.
 * A JSONException thrown by the handler is answered as the error "error".
 */
package messaging;

import app.platform.MethodResultReply;

import engine.EngineMessenger;

import java.util.Map;

import org.json.JSONException;

public final class CallChannel {
    public final JsonCodec codec = JsonCodec.INSTANCE;
    private final EngineMessenger messenger;
    private final String name;

    public CallChannel(EngineMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                Map<?, ?> envelope = (Map<?, ?>) codec.decode(message);
                MethodCall call = new MethodCall((String) envelope.get("method"), this, (Map<?, ?>) envelope.get("args"));
                handler.onMethodCall(call, new MethodResultReply(call, reply, 1));
            } catch (JSONException e) {
                reply.reply(codec.encodeError("error", e.getMessage(), null));
            }
        });
    }
}
