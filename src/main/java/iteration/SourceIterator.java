/*
 * Iterates over an IterationSource, asking it for one element ahead so that hasNext can tell
 * whether the source gave null, its end.
 */
package iteration;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SourceIterator implements Iterator {
    private final IterationSource source;
    private Object pending;
    private boolean fetched;

    public SourceIterator(IterationSource source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        if (!fetched) {
            pending = source.next();
            fetched = true;
        }
        return pending != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        fetched = false;
        return pending;
    }
}
