/*
 * Plays many unrelated roles, chosen by the type tag and the object held in value. These include a
 * service-binding tracker over a ConcurrentHashMap, a ContentInfo wrapper, a one-event cue list, a
 * merged-period preparation callback, window-insets handlers, menu callbacks and a delegating
 * manifest parser. Each interface method casts value to the one type it expects, so a method works
 * only on a holder built with the matching constructor. The tag itself branches behavior only in
 * the byte constructor, onApplyInsets and toString.
 */
package unnamed;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MultiTypeHolder implements MenuCallback, LoaderCallback, ContentInfoWrapper, InsetsListener, ConnectionReportCallback, ValueSupplier, ValueStream, ManifestParser, PlaybackListener, ModelFactory {

    public static MultiTypeHolder sInstance;
    public static volatile MultiTypeHolder sLazyInstance;
    public static final Options DEFAULT_OPTIONS = new Options(0, false, false, 0, 0);
    public static final Object sLock = new Object();
    /**
     * The constructors set the tags 1, 5, 8, 12, 13, 19, 20, 23 and 24; the byte and (Object,
     * byte) constructors accept any tag.
     */
    public final byte type;
    public Object value;

    public MultiTypeHolder(byte t) {
        this.type = t;
        // Only tags 1 and 12 allocate a value here. Any other tag, including the 0 used by
        // getInstance, leaves value null.
        switch (t) {
            case 1:
                value = new ConcurrentHashMap();
                return;
            case 12:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                timeUnit.getClass();
                IdleConnectionPool executor = new IdleConnectionPool(TaskRunner.SHARED);
                this.value = executor;
                return;
        }
    }

    /**
     * Stores any object under a tag the caller chooses, with no check that the two match.
     */
    public MultiTypeHolder(Object obj, byte b) {
        this.type = b;
        this.value = obj;
    }
    /**
     * The static synchronized method and the inner block lock the same class monitor. The first
     * call creates a tag-0 holder, and every later call returns that same holder.
     */
    public static synchronized MultiTypeHolder getInstance() {
        MultiTypeHolder multiTypeHolder;
        synchronized (MultiTypeHolder.class) {
            multiTypeHolder = sInstance;
            if (multiTypeHolder == null) {
                multiTypeHolder = new MultiTypeHolder((byte) 0);
                sInstance = multiTypeHolder;
            }
        }
        return multiTypeHolder;
    }

    /**
     * Uses double-checked locking. The volatile read skips the lock once the field is set, and the
     * second check inside sLock stops two threads from both creating a holder. Tag 1 gives this
     * instance the map that bindConnection and unbindConnection use.
     */
    public static MultiTypeHolder getLazyInstance() {
        if (MultiTypeHolder.sLazyInstance == null) {
            synchronized (MultiTypeHolder.sLock) {
                if (MultiTypeHolder.sLazyInstance == null) {
                    MultiTypeHolder.sLazyInstance = new MultiTypeHolder((byte) 1);
                }
            }
        }
        MultiTypeHolder object = MultiTypeHolder.sLazyInstance;
        TextViewHelperBase.checkNotNull(object);
        return object;
    }
    public MultiTypeHolder(com.google.android.gms.common.internal.a client) {
        type = 8;
        Objects.requireNonNull(client);
        this.value = client;
    }

    public MultiTypeHolder(boolean z) {
        type = 5;
        value = new AtomicBoolean(z);
    }

    public MultiTypeHolder(ManifestParser mediaSourceFactory) {
        type = 23;
        List<Object> list = Collections.emptyList();
        this.value = mediaSourceFactory;
    }
    
    public MultiTypeHolder(Context context, GestureHandler gestureListener) {
        type = 24;
        value = new GestureDetector(context, gestureListener, null);
    }

    public MultiTypeHolder(TextView textView) {
        type = 20;
        value = new EmojiSupport(textView);
    }

    public MultiTypeHolder(EditText hintAdapter) {
        type = 19;
        value = new IntentLauncher(hintAdapter, (byte) 18);
    }

    /**
     * getClass() throws NullPointerException on a null argument before anything is stored.
     */
    public MultiTypeHolder(ContentInfo contentInfo) {
        this.type = 13;
        contentInfo.getClass();
        this.value = (ContentInfo) contentInfo;
    }

    /**
     * Together with getEventTimeCount returning 1 and getEventTime(0) returning 0, this models a
     * single cue event at time 0. For example, -5 gives index 0 because the event is still ahead,
     * while 0 or 7 gives -1.
     */
    @Override
    public int getNextEventTimeIndex(long j) {
        return j < 0 ? 0 : -1;
    }

    @Override
    public void onContinueLoadingRequested(PlaybackState2 playbackState2) {
        // Forwards to the merged period's own callback and passes the merged period itself, not
        // the child argument.
        MergedPeriod mediaPeriodHolder = (MergedPeriod) this.value;
        mediaPeriodHolder.callback.onContinueLoadingRequested(mediaPeriodHolder);
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    public SubtitleOwner getSubtitleOwner() {
        return null;
    }

    public HeldValue getHeldValue() {
        return (HeldValue) value;
    }

    @Override
    public boolean onMenuItemSelected(ActionMenu menu, MenuItem menuItem) {
        // F holds the click listener; when it is null, the selection is reported as not handled.
        MenuItemClickListener clickListener = ((ActionMenuView) this.value).F;
        if (clickListener != null) {
            ToolbarMenuListener toolbarListener = (ToolbarMenuListener) clickListener;
            Toolbar toolbar = (Toolbar) toolbarListener.toolbar;
            // Walks the toolbar's entries in order and stops at the first owner that reports it
            // handled the item.
            for (MenuEntry entry : (CopyOnWriteArrayList<MenuEntry>) toolbar.M.j) {
                if (entry.owner.dispatchItemSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public UUID getUuid() {
        return UuidConstants.DEFAULT_UUID;
    }

    @Override
    public Object get() {
        // Builds a new ContextComponent with fresh config and registry objects on every call, from
        // the Context held inside the MainThreadHolder.
        Context context = (Context) ((MainThreadHolder) value).value;
        ComponentConfig config = new ComponentConfig();
        ComponentRegistry registry = new ComponentRegistry();
        return new ContextComponent(context, config, registry, (byte) 7);
    }

    public int getOneValue() {
        return 1;
    }

    @Override
    public long getEventTime(int i) {
        // Only index 0 is valid, matching the single event reported by getEventTimeCount.
        MapBuilder.checkArgument(i == 0);
        return 0;
    }

    @Override
    public ItemGroup parse(Uri uri, ParserInput input) throws IOException {
        // Delegates to the wrapped parser. With the empty list taken here, the parsed result is
        // returned unchanged.
        ItemGroup mediaSource = ((ManifestParser) this.value).parse(uri, input);
        List list = Collections.emptyList();
        if (list == null || list.isEmpty()) {
            return mediaSource;
        }
        return (ItemGroup) mediaSource.self();
    }

    @Override
    public void onConnectionReport(ConnectionOutcome baseResolutionEvent) {
        // A status code of 0 counts as success; any other code goes to the failure listener.
        boolean isSuccess = baseResolutionEvent.statusCode == 0;
        com.google.android.gms.common.internal.a client = (com.google.android.gms.common.internal.a) value;
        if (isSuccess) {
            client.g(null, client.x);
            return;
        }
        // A failure with no callback holder set is dropped without notice.
        CallbackHolder callback = client.o;
        if (callback != null) {
            ((ConnectionFailedListener) callback.target).onConnectionFailed(baseResolutionEvent);
        }
    }

    @Override
    public ScopedModel create(Class loaderClazz, ModelExtras factoryManager) {
        ScopedModel loader = null;
        // Scans every initializer, and each one whose modelClass equals the requested class
        // produces a new DefaultScopedModel.
        for (ModelInitializer initializer : (ModelInitializer[]) this.value)
            if (initializer.modelClass.equals(loaderClazz))
                loader = new DefaultScopedModel();
        if (loader != null)
            return loader;
        // When nothing matched, the message carries the class name, and null is returned only if
        // throwArgument returns.
        PlaybackUtils.throwArgument("No initializer set for given class " + loaderClazz.getName());
        return null;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) value;
    }

    @Override
    public List getCues(long j) {
        // Returns the held list for times at or after 0, such as getCues(0), and an empty list for
        // negative times, such as getCues(-1).
        return j >= 0 ? (List) value : Collections.emptyList();
    }

    @Override
    public WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets) {
        switch (this.type) {
            case 4:
                CollapsingAppBar collapsingAppBar = (CollapsingAppBar) this.value;
                WeakHashMap weakHashMap = ViewCompatStore.viewMap;
                // Insets are kept only when the bar fits system windows; otherwise null is stored
                // as the last insets.
                WindowInsetsHolder appliedInsets = collapsingAppBar.getFitsSystemWindows() ? insets : null;
                // Work happens only when the stored insets change, so repeated equal insets return
                // without a new layout.
                if (!Objects.equals(collapsingAppBar.lastInsets, appliedInsets)) {
                    collapsingAppBar.lastInsets = appliedInsets;
                    // Drawing is enabled only when a status-bar foreground exists and the top
                    // inset is positive; otherwise the view skips drawing.
                    boolean willNotDraw = true;
                    if (collapsingAppBar.statusBarForeground != null && collapsingAppBar.getTopInset() > 0) {
                        willNotDraw = false;
                    }
                    collapsingAppBar.setWillNotDraw(willNotDraw);
                    collapsingAppBar.requestLayout();
                }
                return insets;
            default:
                PickerDialog bottomSheetDialog = (PickerDialog) this.value;
                InsetsSheetCallback taskRouter = bottomSheetDialog.insetsCallback;
                if (taskRouter != null) {
                    // Removing the previous callback first keeps at most one insets callback
                    // registered on the behavior's W list.
                    bottomSheetDialog.behavior.W.remove(taskRouter);
                }
                InsetsSheetCallback taskRouter2 = new InsetsSheetCallback(bottomSheetDialog.sheetView, insets);
                bottomSheetDialog.insetsCallback = taskRouter2;
                taskRouter2.attachWindow(bottomSheetDialog.getWindow());
                BottomSheetBehavior bottomSheetBehavior = bottomSheetDialog.behavior;
                InsetsSheetCallback taskRouter3 = bottomSheetDialog.insetsCallback;
                ArrayList arrayList = bottomSheetBehavior.W;
                // Guards against adding the same callback twice.
                if (!arrayList.contains(taskRouter3)) {
                    arrayList.add(taskRouter3);
                }
                return insets;
        }
    }

    public void onAudioSinkError(Exception audioSinkError) {
        LogUtil.logError("MediaCodecAudioRenderer", "Audio sink error", audioSinkError);
        AudioEventDispatcher eventDispatcher = ((AudioRenderer) this.value).eventDispatcher;
        Handler handler = eventDispatcher.handler;
        // Without a handler, the error is only logged and never reaches the event dispatcher.
        if (handler != null) {
            handler.post(new AudioEventTask(eventDispatcher, audioSinkError, (byte) 5));
        }
    }

    @Override
    public void onMenuModeChange(ActionMenu menu) {
        CallbackHolder callback = ((ActionMenuView) this.value).A;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public Object collect(ValueCollector collector, AbstractBoundNode continuation) {
        // Wraps the collector before delegating. A suspended result is passed through unchanged,
        // and any other result collapses to Unit.
        Object s = ((IntentLauncher) value).collect(new ForwardingCollector(collector, (byte) 0), continuation);
        return s == CoroutineState.COROUTINE_SUSPENDED ? s : Unit.INSTANCE;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 13:
                return "ContentInfoCompat{" + ((ContentInfo) value) + "}";
            default:
                return super.toString();
        }
    }

    public void onTrackChanged(TrackEvent event) {
    }

    public void onTrackEvent(TrackEvent event) {
    }

    public void finishTrackGroups() {
        MergedPeriod mediaPeriodHolder = (MergedPeriod) this.value;
        // Each finished child decrements the counter, and only the call that brings it to 0 or
        // below builds the merged track groups. For example, with 3 children, the third call does
        // the work.
        int i = mediaPeriodHolder.pendingChildren - 1;
        mediaPeriodHolder.pendingChildren = i;
        if (i <= 0) {
            int length = 0;
            for (SampleStreamWrapper sampleStream : mediaPeriodHolder.children) {
                sampleStream.assertPrepared();
                length += sampleStream.trackGroups.length;
            }
            // The first pass sizes the array and the second copies groups in child order. Children
            // holding 2 and 3 groups give 5 slots, with the first child's groups at 0 to 1 and the
            // second's at 2 to 4.
            TrackGroup[] groups = new TrackGroup[length];
            int i2 = 0;
            for (SampleStreamWrapper sampleStream2 : mediaPeriodHolder.children) {
                sampleStream2.assertPrepared();
                int i3 = sampleStream2.trackGroups.length;
                for (int i4 = 0; i4 < i3; i4++) {
                    sampleStream2.assertPrepared();
                    groups[i2] = sampleStream2.trackGroups.get(i4);
                    i2++;
                }
            }
            mediaPeriodHolder.trackGroups = new TrackGroupArray(groups);
            mediaPeriodHolder.callback.onPrepared(mediaPeriodHolder);
        }
    }

    public void setFailure(Exception exc) {
        SettableTask state = (SettableTask) this.value;
        TaskFailure aborted = new TaskFailure(exc);
        // The compare-and-set from null succeeds only if the task has no result yet. A later
        // failure on an already completed task is dropped and does not complete it again.
        if (AbstractTask.atomicHelper.casValue(state, null, aborted)) {
            AbstractTask.complete(state);
        }
    }

    public void unbindConnection(Context context, ServiceConnection serviceConnection) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.value;
        // Tracked connections are unbound through the mapped connection stored by bindConnection.
        // The unbind errors listed are swallowed.
        if (!(serviceConnection instanceof UntrackedConnection) && concurrentHashMap.containsKey(serviceConnection)) {
            try {
                ServiceConnection serviceConnection2 = (ServiceConnection) concurrentHashMap.get(serviceConnection);
                try {
                    context.unbindService(serviceConnection2);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused) {
                }
            } finally {
                // The finally block drops the map entry even when unbindService throws an
                // exception that is not caught here.
                concurrentHashMap.remove(serviceConnection);
            }
        } else {
            // Untracked or unknown connections are unbound directly, with the same exceptions
            // ignored.
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused2) {
            }
        }
    }

    public boolean bindConnection(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        boolean bound;
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.value;
        Object obj = intent.getComponent();
        if (obj != null) {
            String packageName = ((ComponentName) obj).getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // When this application-info flag bit is set on the target package, the bind is
                // refused with a warning and false.
                if ((PackageWrappers.packageManager(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        if (!(serviceConnection instanceof UntrackedConnection)) {
            // putIfAbsent records the connection as both key and value. A different existing value
            // only logs a duplicate warning and does not stop the bind.
            ServiceConnection serviceConnection2 = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (!(serviceConnection2 == null || serviceConnection == serviceConnection2)) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[]{serviceConnection, str, intent.getAction()}));
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // The executor overload of bindService is used only on API 29 and above, and only
                // when an executor is given.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = context.bindService(intent, i, executor, serviceConnection);
                } else {
                    bound = context.bindService(intent, serviceConnection, i);
                }
                // A failed bind removes the entry, but only if it still maps to this same
                // connection, so the map tracks live bindings only.
                if (!bound) {
                    concurrentHashMap.remove(serviceConnection, serviceConnection);
                }
                return bound;
            } catch (Throwable th) {
                // The same cleanup runs when bindService throws, and the throwable is then
                // rethrown.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw th;
            }
        } else {
            if (executor == null) {
                executor = null;
            }
            if (Build.VERSION.SDK_INT < 29 || executor == null) {
                return context.bindService(intent, serviceConnection, i);
            }
            return context.bindService(intent, i, executor, serviceConnection);
        }
    }
}
