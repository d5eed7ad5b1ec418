/* The shared empty list that SequenceUtils.toList returns for an empty sequence. */
package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyList {
    public static final List INSTANCE = Collections.EMPTY_LIST;
}
