/*
 * Wraps the platform back-invocation API. A view's dispatcher is looked up and a Runnable is
 * wrapped into a callback. That callback is registered at overlay priority, so it takes precedence
 * over default-priority callbacks, and is later unregistered from the same dispatcher.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** Helpers for registering callbacks with an OnBackInvokedDispatcher. */
public abstract class BackInvokedCompat
{
    public static OnBackInvokedDispatcher getBackInvokedDispatcher( View view )
    {
        return view.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback createBackCallback( Runnable action )
    {
        return new CallbackAdapter( action, ( byte ) 3 );
    }

    /**
     * Both parameters are typed Object and cast here, so passing anything other than a dispatcher
     * and a callback throws ClassCastException.
     */
    public static void registerBackCallback( Object dispatcher, Object callback )
    {
        ( ( OnBackInvokedDispatcher ) dispatcher ).registerOnBackInvokedCallback( OnBackInvokedDispatcher.PRIORITY_OVERLAY, ( OnBackInvokedCallback ) callback );
    }

    public static void unregisterBackCallback( Object dispatcher, Object callback )
    {
        ( ( OnBackInvokedDispatcher ) dispatcher ).unregisterOnBackInvokedCallback( ( OnBackInvokedCallback ) callback );
    }
}
