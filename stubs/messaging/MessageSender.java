/* Stand-in for the Flutter embedding, which no registry serves: sends a message on a channel, with a reply. */
package messaging;

import engine.EngineReply;

public interface MessageSender {
    void send(String channel, String message, EngineReply reply);
}
