/* Stand-in for the Flutter embedding, which no registry serves: one method call: e is the method name, f the channel it came on, y(key) an argument. */
package io.flutter.plugin.editing;

import java.util.Map;

public final class j_2 {
    public final Object e;
    public final Object f;
    private final Map<?, ?> args;

    public j_2(Object e, Object f, Map<?, ?> args) {
        this.e = e;
        this.f = f;
        this.args = args;
    }

    /** The argument under key, or null when there is none. */
    public Object y(String key) {
        return args == null ? null : args.get(key);
    }
}
