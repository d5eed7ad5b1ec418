/* Produces elements one at a time; next() gives null once there are no more. */
package iteration;

public interface IterationSource {
    Object next();
}
