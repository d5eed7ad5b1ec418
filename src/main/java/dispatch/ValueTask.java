/* Forwards success(value) to the reply a main-thread MethodResultReply was made from. */
package dispatch;

import app.platform.MethodResultReply;

public final class ValueTask implements Runnable {
    private final MethodResultReply reply;
    private final Object value;

    public ValueTask(MethodResultReply reply, Object value) {
        this.reply = reply;
        this.value = value;
    }

    @Override
    public void run() {
        ((MethodResultReply) reply.messenger).success(value);
    }
}
