/* A sequence of elements that hands out an iterator over them. */
package sequence;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
