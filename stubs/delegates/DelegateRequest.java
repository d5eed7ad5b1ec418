/* Stand-in for the Flutter embedding, which no registry serves: a request for a delegate. */
package delegates;

public interface DelegateRequest {
}
