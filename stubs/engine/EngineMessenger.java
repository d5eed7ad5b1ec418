/*
 * Stand-in for the Flutter embedding, which no registry serves: the engine's messenger, routing a message in
 * process to the handler registered for its channel name, with the reply to answer it. A message
 * to a channel with no handler is answered with null.
 */
package engine;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import messaging.MessageSender;

public final class EngineMessenger implements MessageSender {
    private final Map<String, BiConsumer<String, EngineReply>> handlers = new HashMap<>();

    public void setMessageHandler(String channel, BiConsumer<String, EngineReply> handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, String message, EngineReply reply) {
        BiConsumer<String, EngineReply> handler = handlers.get(channel);
        if (handler == null) reply.reply(null);
        else handler.accept(message, reply);
    }
}
