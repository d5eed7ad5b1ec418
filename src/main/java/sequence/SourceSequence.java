/* The sequence that OnceSequence wraps and hands on to its first caller. */
package sequence;

public interface SourceSequence extends Sequence {
}
