/* Stand-in for the Flutter embedding, which no registry serves: one method call: its method name, the channel it came on, and its arguments. */
package messaging;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final CallChannel channel;
    private final Map<?, ?> args;

    public MethodCall(String method, CallChannel channel, Map<?, ?> args) {
        this.method = method;
        this.channel = channel;
        this.args = args;
    }

    /** The argument under key, or null when there is none. */
    public Object argument(String key) {
        return args == null ? null : args.get(key);
    }
}
