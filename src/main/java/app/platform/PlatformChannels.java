/*
 * Holds one JSON message channel, bound to "flutter/system" when built from an engine messenger or
 * to "flutter/keyevent" when built from a message sender.
 */
package app.platform;

import channels.MessageChannel;

import engine.EngineMessenger;

import messaging.JsonCodec;
import messaging.MessageSender;

public final class PlatformChannels {

    public final MessageChannel channel;

    public PlatformChannels(EngineMessenger messenger) {
        channel =
                new MessageChannel(messenger, "flutter/system", JsonCodec.INSTANCE);
    }

    public PlatformChannels(MessageSender sender) {
        channel =
                new MessageChannel(sender, "flutter/keyevent", JsonCodec.INSTANCE);
    }

}
