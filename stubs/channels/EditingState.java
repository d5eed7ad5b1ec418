/* Stand-in for the Flutter embedding, which no registry serves: a text-editing state, as EditingApi names it. */
package channels;

public final class EditingState {
}
