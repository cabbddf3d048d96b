/*
 * A task continuation that retries only when the feature check passes and the previous integer
 * result is 402, by binding the stored intent to a service and mapping that outcome; otherwise the
 * original task passes through unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class IntentRetryHandler implements ResultTransformer {
    public final Context context;
    public final Intent intent;
    public final boolean flag;

    public IntentRetryHandler(Context applicationContext, Intent intent, boolean flag) {
        this.context = applicationContext;
        this.intent = intent;
        this.flag = flag;
    }

    @Override
    public final Object then(TaskResult task) {
        if (FeatureFlags3.isSupported() && ((Integer) task.getResult()) == 402) {
            return IntentLauncher.bindToService(context, intent, flag).continueWith(new TaskExecutor((byte) 1), new ResultMapper((byte) 6));
        }
        return task;
    }
}
