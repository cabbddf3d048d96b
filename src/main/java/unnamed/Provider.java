/*
 * A contract for an object that supplies a Worker and accepts values of any type.
 */
package unnamed;

public interface Provider {
    Worker getWorker();

    void accept(Object obj);
}
