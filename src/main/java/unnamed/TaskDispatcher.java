/*
 * Declares message handling that may throw DecodeException, task processing into a ResultSink, and
 * reset.
 */
package unnamed;

public interface TaskDispatcher {
    void handleMessage(int i, MessageBuffer messageBuffer) throws DecodeException;
    void processTask(TaskRequest request, ResultSink sink, TaskOptions options);
    void reset();
}
