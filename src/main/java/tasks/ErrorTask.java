/* Forwards error(code, message, details) to the reply a main-thread MethodResultReply was made from. */
package tasks;

import app.platform.MethodResultReply;

public final class ErrorTask implements Runnable {
    private final MethodResultReply reply;
    private final String code;
    private final String message;
    private final Object details;

    public ErrorTask(MethodResultReply reply, String code, String message, Object details) {
        this.reply = reply;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public void run() {
        ((MethodResultReply) reply.messenger).error(code, message, details);
    }
}
