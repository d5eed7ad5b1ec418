/* Orders the names that a reminder lists. */
package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionHelpers {
    /** A sorted copy of the list; the list itself is left as it is. */
    public static <T extends Comparable<? super T>> List<T> arrange(List<T> list) {
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted);
        return sorted;
    }
}
