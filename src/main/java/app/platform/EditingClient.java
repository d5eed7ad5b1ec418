/* The client that EditingApi.setClient attaches to the editing surface. */
package app.platform;

public interface EditingClient {
}
