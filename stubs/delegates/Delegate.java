/* Stand-in for the Flutter embedding, which no registry serves: a delegate that a DelegateProvider hands out. */
package delegates;

public interface Delegate {
}
