/* Stand-in for the Flutter embedding, which no registry serves: a message channel of a name and codec on a sender. */
package channels;

import messaging.JsonCodec;
import messaging.MessageSender;

public final class MessageChannel {
    public final MessageSender sender;
    public final String name;
    public final JsonCodec codec;

    public MessageChannel(MessageSender sender, String name, JsonCodec codec) {
        this.sender = sender;
        this.name = name;
        this.codec = codec;
    }
}
