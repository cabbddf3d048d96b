/*
 * Single-method callback interface that is handed one LoadResult per call.
 */
package unnamed;

public interface ResultCallback {
    void onResult(LoadResult result);
}
