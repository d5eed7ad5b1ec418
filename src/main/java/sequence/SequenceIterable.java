/*
 * Adapts an iteration source to Iterable so it can drive a for-each loop; each iterator() call
 * builds a fresh SourceIterator over the same source.
 */
package sequence;

import iteration.IterationSource;
import iteration.SourceIterator;

import java.util.Iterator;

public final class SequenceIterable implements Iterable {
    public final IterationSource sequence;

    public SequenceIterable(IterationSource sequence) {
        this.sequence = sequence;
    }

    @Override
    public final Iterator iterator() {
        return new SourceIterator(this.sequence);
    }
}
