/* Stand-in for the Flutter embedding, which no registry serves: hands out a delegate on request. */
package providers;

import delegates.DelegateRequest;

public interface DelegateProvider {
    Object getDelegate(DelegateRequest request);
}
