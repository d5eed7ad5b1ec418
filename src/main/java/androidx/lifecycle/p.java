/* Forwards notImplemented to the reply a main-thread MethodResultReply was made from. */
package androidx.lifecycle;

import app.platform.MethodResultReply;

public final class p implements Runnable {
    private final MethodResultReply reply;

    /** kind is the index the caller passes for this forwarding task; it has only the one. */
    public p(MethodResultReply reply, int kind) {
        this.reply = reply;
    }

    @Override
    public void run() {
        ((MethodResultReply) reply.messenger).notImplemented();
    }
}
