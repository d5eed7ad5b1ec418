/* Forwards notImplemented to the reply a main-thread MethodResultReply was made from. */
package tasks;

import app.platform.MethodResultReply;

public final class NotImplementedTask implements Runnable {
    private final MethodResultReply reply;

    public NotImplementedTask(MethodResultReply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        ((MethodResultReply) reply.messenger).notImplemented();
    }
}
