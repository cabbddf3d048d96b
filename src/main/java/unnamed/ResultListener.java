/*
 * Callback that takes an object and a ResultData bundle and returns nothing.
 */
package unnamed;

public interface ResultListener {
    void onResult(Object obj, ResultData bundle);
}
