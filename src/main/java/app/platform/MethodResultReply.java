/*
 * Delivers a call's outcome in one of three ways chosen by mode: mode 0 logs errors and stores
 * restoration bytes, mode 1 encodes the outcome with the call channel's codec and replies to the
 * engine, and any other mode posts a task to a Handler on the main looper. The same fields are
 * reinterpreted per mode, so target and messenger must hold the types each branch casts them to.
 */
package app.platform;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dispatch.ValueTask;

import engine.EngineReply;

import messaging.MethodCall;

import tasks.ErrorTask;
import tasks.NotImplementedTask;

public final class MethodResultReply {
    public final int mode;
    public final Object messenger;
    public final Object target;

    /** Forwards every reply to the given one on the main thread. */
    public MethodResultReply(MethodResultReply parent) {
        this.mode = 2;
        this.messenger = parent;
        this.target = new Handler(Looper.getMainLooper());
    }

    public final void error(String code, String message, Object details) {
        switch (this.mode) {
            case 0:
                Log.e("RestorationChannel", "Error " + code + " while sending restoration data to framework: " + message);
                return;
            case 1:
                ((EngineReply) this.messenger).reply(((MethodCall) this.target).channel.codec.encodeError(code, message, details));
                return;
            default:
                ((Handler) this.target).post(new ErrorTask(this, code, message, details));
                return;
        }
    }

    public final void notImplemented() {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                ((EngineReply) this.messenger).reply(null);
                break;
            default:
                ((Handler) this.target).post(new NotImplementedTask(this));
                return;
        }
    }

    public final void success(Object value) {
        switch (this.mode) {
            case 0:
                ((RestorationStore) this.target).data = (byte[]) this.messenger;
                return;
            case 1:
                ((EngineReply) this.messenger).reply(((MethodCall) this.target).channel.codec.encodeSuccess(value));
                return;
            default:
                ((Handler) this.target).post(new ValueTask(this, value));
                return;
        }
    }

    /**
     * The caller must pair mode with matching target and messenger types, since nothing is checked
     * here; for mode 1, target supplies the codec and messenger the reply.
     */
    public MethodResultReply(Object target, Object messenger, int mode) {
        this.mode = mode;
        this.target = target;
        this.messenger = messenger;
    }
}
