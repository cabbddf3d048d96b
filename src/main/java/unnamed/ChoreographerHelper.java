/*
 * Builds a Handler on the main looper whose messages are asynchronous where the platform allows
 * it, and wraps it in a HandlerDispatcher when the class loads. If building fails, the dispatcher
 * becomes null.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class ChoreographerHelper {

    private static volatile Choreographer choreographer;

    /**
     * API 28 and above call Handler.createAsync through reflection. Lower levels try the (Looper,
     * Callback, boolean) constructor with the async flag set to true. If that constructor does not
     * exist, a plain Handler comes back instead.
     */
    public static final Handler createMainHandler(Looper looper) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                Object invoke = Handler.class.getDeclaredMethod("createAsync", new Class[]{Looper.class}).invoke(null, new Object[]{looper});

                // A null result from createAsync turns into a NullPointerException, which the
                // outer catch then rethrows.
                if (invoke == null) {
                    throw new NullPointerException();
                } else {
                    return (Handler) invoke;
                }
            } else {
                try {
                    Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE});

                    return (Handler) constructor.newInstance(new Object[]{looper, null, true});
                } catch (NoSuchMethodException noSuchMethodException) {
                    return new Handler(looper);
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including reflective InvocationTargetException and
            // IllegalAccessException, leaves unchanged and unchecked through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Object result;

        try {
            result = (Object) (new HandlerDispatcher(ChoreographerHelper.createMainHandler(Looper.getMainLooper()), false));
        } catch (Throwable throwable) {
            result = (Object) (new FailureResult(throwable));
        }

        // A construction failure is first captured as a FailureResult and then turned into null,
        // so class loading never fails on it.
        if (result instanceof FailureResult) {
            result = null;
        }

        HandlerDispatcher main = (HandlerDispatcher) result;
    }
}
