/* Stand-in for the Flutter embedding, which no registry serves: the answer to one message. */
package engine;

public interface EngineReply {
    void reply(String message);
}
