/*
 * Holds window setup for the activity. Its constructor installs the saved-state provider and the
 * context-ready hook. onCreateLibrary resets the process-wide night mode and re-applies it to the
 * live delegates. Three methods each build a window insets controller through the same API-level
 * ladder: 35 and up, 30 and up, 26 and up, and older.
 */
package unnamed;

import unnamed.ViewCompatStore;
import unnamed.LocationHelper;
import unnamed.FrameRateHelper;
import unnamed.WindowController;
import unnamed.SavedStateRestorer;
import unnamed.DialogBuilder;
import unnamed.AlertParams;
import unnamed.ContextReadyListener;
import unnamed.SeekHintTextView;
import unnamed.ActivityDelegateImpl;
import unnamed.StateRegistry;
import unnamed.ConverterHolder;
import unnamed.sn1;
import unnamed.ResultContract;
import unnamed.CategorySetIterator;
import unnamed.ApiThirtyController;
import unnamed.WebViewInit;
import unnamed.ApiTwentySixController;
import unnamed.ResultLauncher;
import unnamed.ApiThirtyFiveController;
import unnamed.ActivityDelegate;
import unnamed.CategorySet;

/**
 * Library-only lines of MainActivity, kept verbatim and left out of the build: AppCompatActivity's
 * constructor (initDelegate), AppCompatDelegate.setDefaultNightMode inlined, WindowInsetsControllerCompat's
 * SDK dispatch and ViewCompat's insets call, as R8 had merged them into the activity.
 */
abstract class MainActivityLibrary extends SeekHintTextView {
    /**
     * Runs in the constructor, so both hooks are in place before any lifecycle callback.
     */
    MainActivityLibrary() {
        ((StateRegistry) savedStateController.registry).registerProvider("androidx:appcompat", new SavedStateRestorer(this));
        addOnContextReady(new ContextReadyListener(this));
    }

    void onCreateLibrary(View frameLayout, View rootLayout, Window window, TaskDispatcher2 taskDispatcher2) {
        // Reset the default night mode and re-apply it to every live delegate.
        if (ActivityDelegate.defaultNightMode != -1) {
            ActivityDelegate.defaultNightMode = -1;
            Object lock = ActivityDelegate.delegatesLock;
            // The delegate set is shared across activities, and the lock keeps it from changing
            // while it is being walked.
            synchronized (lock) {
                CategorySet delegates = ActivityDelegate.activeDelegates;
                // getClass() here acts only as a null check: a null set throws at this point
                // instead of inside the iterator.
                delegates.getClass();
                CategorySetIterator delegateIterator = new CategorySetIterator(delegates);
                while (delegateIterator.hasNext()) {
                    // Delegates are held weakly. One whose owner has already been collected yields
                    // null and is skipped.
                    ActivityDelegate delegate = (ActivityDelegate) ((WeakReference) delegateIterator.next()).get();
                    if (delegate != null) {
                        ((ActivityDelegateImpl) delegate).applyDayNight(true, true);
                    }
                }
            }
        }
        int webViewToken = WebViewInit.token;
        java.util.WeakHashMap weakHashMap = ViewCompatStore.viewMap;
        sn1.k(frameLayout, taskDispatcher2);
        ConverterHolder converterHolder = new ConverterHolder(rootLayout);
        int sdk = Build.VERSION.SDK_INT;
        WindowController controller;
        // The variant depends only on SDK_INT. The byte argument is 1 for API 30 and up and 0
        // below.
        if (sdk >= 35) {
            controller = new ApiThirtyFiveController(window, converterHolder, (byte) 1);
        } else if (sdk >= 30) {
            controller = new ApiThirtyController(window, converterHolder, (byte) 1);
        } else if (sdk >= 26) {
            controller = new ApiTwentySixController(window, converterHolder, (byte) 0);
        } else {
            // Below API 26 the API-30 class is reused, with the same byte 0 that the API-26
            // variant gets.
            controller = new ApiThirtyController(window, converterHolder, (byte) 0);
        }
    }

    void applySystemBarStyleLibrary(FrameLayout frameLayout, Window window) {
        ConverterHolder converterHolder = new ConverterHolder(frameLayout);
        int i = Build.VERSION.SDK_INT;
        WindowController controller;
        // The window controller class is chosen by API level: 35+, 30+, 26+ and older each get
        // their own variant.
        if (i >= 35) {
            controller = new ApiThirtyFiveController(window, converterHolder, (byte) 1);
        } else if (i >= 30) {
            controller = new ApiThirtyController(window, converterHolder, (byte) 1);
        } else if (i >= 26) {
            controller = new ApiTwentySixController(window, converterHolder, (byte) 0);
        } else {
            controller = new ApiThirtyController(window, converterHolder, (byte) 0);
        }
    }

    void hideCustomViewLibrary(FrameLayout frameLayout, Window window) {
            ConverterHolder converterHolder = new ConverterHolder(frameLayout);
            // The same ladder, here used straight away to show the system bars again.
            int i = Build.VERSION.SDK_INT;
            (i >= 35 ? new ApiThirtyFiveController(window, converterHolder, (byte) 1) : i >= 30 ? new ApiThirtyController(window, converterHolder, (byte) 1) : i >= 26 ? new ApiTwentySixController(window, converterHolder, (byte) 0) : new ApiThirtyController(window, converterHolder, (byte) 0)).showSystemBars();
    }
}
