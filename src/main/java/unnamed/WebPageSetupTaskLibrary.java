/*
 * Gets the shared FirebaseMessaging instance while holding a lock on the FirebaseMessaging class.
 * When instance.d reports disabled, the result is an already-failed task. Otherwise an
 * ExecutorTask of kind 15 goes onto instance.g and the result is a fresh TaskSource's task.
 */
package unnamed;

// Library-only part of WebPageSetupTask kind 5: the inlined FirebaseMessaging.getToken() internals,
// moved here verbatim; the app calls getToken() on the firebase stand-in instead. Never compiled.

final class WebPageSetupTaskLibrary {
    static void getTokenInlined(MainActivity activity, ForwardAction forward) {
                                FirebaseMessaging instance;
                                synchronized (FirebaseMessaging.class) {
                                    instance = FirebaseMessaging.getInstance(AppContext.get());
                                }
                                TaskResult tv;
                                if (instance.d.isDisabled()) {
                                    // This branch queues no work; the failed task holds an
                                    // IllegalStateException with the message shown.
                                    tv = MapBuilder.failedTask(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
                                } else {
                                    // The same TaskSource is handed to the ExecutorTask together
                                    // with the instance, and it supplies tv.
                                    TaskSource source = new TaskSource();
                                    instance.g.execute(new ExecutorTask(instance, source, (byte) 15));
                                    tv = source.task;
                                }
                                Executor executor = MainExecutor.INSTANCE;
    }
}
