/*
 * Lets a wrapped source be iterated at most once, even when several threads call iterator() at the
 * same time.
 */
package sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import support.Checks;

public final class OnceSequence implements Sequence {
    public final AtomicReference sequence;

    public OnceSequence(SourceSequence source) {
        this.sequence = new AtomicReference(source);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet hands the source to the first caller only; every later call sees null and
        // reaches Checks.fail.
        Sequence current = (Sequence) this.sequence.getAndSet(null);
        if (current != null) {
            return current.iterator();
        }
        Checks.fail("This sequence can be consumed only once.");
        return null;
    }
}
