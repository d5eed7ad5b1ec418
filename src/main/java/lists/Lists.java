/* List factories. */
package lists;

import java.util.Collections;
import java.util.List;

public final class Lists {
    /** An immutable list holding the one element. */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }
}
