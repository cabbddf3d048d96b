/*
 * Contract for acting on one command string per call.
 */
package unnamed;

/**
 * Receives one command name ("search", "theme", "clear", "delchat") from DialogActionRunnable.
 */
public interface ActionHandler {
    void handle(String command);
}
