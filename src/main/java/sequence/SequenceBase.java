/* Base of the sequence helpers. */
package sequence;

public abstract class SequenceBase {
}
