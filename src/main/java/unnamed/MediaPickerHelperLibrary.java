package unnamed;

// Library-only statics removed from MediaPickerHelper: kept verbatim, never compiled.

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.SavedStateHandleAttacher;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import ru.lorvilia.app.MainActivity;
import sun.misc.Unsafe;

final class MediaPickerHelperLibrary {
    public static Boolean watchFeatureCache;
    public static Boolean cnGoogleFeatureCache;
    public static Boolean reservedFeatureFlag;
    public static Boolean spareFeatureFlag;
    public static final Sentinel closedSentinel = new Sentinel("CLOSED", (byte) 1);
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969637};
    public static final int[] styleAttrs = {2130969307};
    public static final ThreadHelper threadHelper = new ThreadHelper();
    public static final QueueHelper queueHelper = new QueueHelper((byte) 25);
    public static final BufferHelper bufferHelper = new BufferHelper((byte) 25);

    public MediaPickerHelper() {
        new ConcurrentHashMap<>();
    }

    /**
     * Direct-boot deliveries and intents without extras never count. Only a "google.c.a.e" extra
     * of exactly "1" does.
     */
    public static boolean isAnalyticsIntent(Intent intent) {
        if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            if (extras == null) {
                return false;
            }
            return "1".equals(extras.getString("google.c.a.e"));
        }
        return false;
    }


    // Mixes the bits of a hash code.
    public static int smear(int hashCode) {
        return (int) (Integer.rotateLeft((int) (hashCode * -862048943L), 15) * 461845907L);
    }

    public static int smearedHash(Object o) {
        // A null object hashes as 0, and smear(0) is 0.
        return smear(o == null ? 0 : o.hashCode());
    }

    public static void throwCast(Object o, String type) {
        String message = Strings.join3(o.getClass().getName(), " cannot be cast to ", type);
        ClassCastException e = new ClassCastException(message);
        ActivityUtils.sanitizeStackTrace(e, MediaPickerHelper.class.getName());
        throw e;
    }

    public static String toLowerCaseAscii(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // The same instance is returned when nothing changes. Copying starts at the first
            // uppercase letter, and non-ASCII letters are left as they are.
            char charAt = s.charAt(i);
            if (charAt >= 'A' && charAt <= 'Z') {
                char[] chars = s.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (c >= 'A' && c <= 'Z') {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return s;
    }

    public static String toUpperCaseAscii(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // The same instance is returned when nothing changes. XOR with 0x20 flips only ASCII
            // lowercase letters to uppercase.
            char charAt = s.charAt(i);
            if (charAt >= 'a' && charAt <= 'z') {
                char[] chars = s.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (c >= 'a' && c <= 'z') {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return s;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int themeId = array.getResourceId(0, 0);
        array.recycle();
        // A context that already carries the same theme is returned unwrapped, so repeated calls
        // do not stack wrappers.
        int alreadyThemed = context instanceof ThemedContext && ((ThemedContext) context).themeResId == themeId ? 1 : 0;
        if (themeId != 0 && alreadyThemed == 0) {
            ThemedContext themed = new ThemedContext(context, themeId);
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidTheme = themeArray.getResourceId(0, 0);
            int appTheme = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            // android:theme takes precedence over the second theme attribute, which is used only
            // when the first is unset.
            if (androidTheme == 0) {
                androidTheme = appTheme;
            }
            if (androidTheme != 0) {
                themed.getTheme().applyStyle(androidTheme, true);
            }
            return themed;
        }
        return context;
    }

    public static void checkArity(int arity, Object o) {
        // Each function type has a fixed arity, and SourceFilter counts as arity 0. A mismatch
        // throws ClassCastException naming the expected FunctionN type.
        if (!(o instanceof FunctionMarker) || (o instanceof ArityFunction ? ((ArityFunction) o).getArity()
                : o instanceof SourceFilter ? 0 : o instanceof OneArgFunction ? 1 : o instanceof TwoArgFunction ? 2
                : o instanceof ThreeArgFunction ? 3 : -1) != arity) {
            throwCast(o, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    public static CompositeValue compose(LeadingPart first, LeadingPart second, TrailingPart third,
            TrailingPart fourth) {
        return new CompositeValue(first, second, third, fourth);
    }

    /**
     * The shared preference overrides the manifest meta-data, and false is the default when
     * neither is set. Flag 128 is GET_META_DATA, which is needed for metaData to be filled.
     */
    public static boolean isBigQueryExportEnabled() {
        try {
            MessagingApp.getInstance();
        } catch (IllegalStateException e) {
            Log.i("FirebaseMessaging",
                    "FirebaseApp has not being initialized. Device might be in direct boot mode. Skip exporting delivery metrics to Big Query");
            return false;
        }
        MessagingApp app = MessagingApp.getInstance();
        app.checkNotDeleted();
        Context context = app.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        if (sharedPreferences.contains("export_to_big_query")) {
            return sharedPreferences.getBoolean("export_to_big_query", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.containsKey("delivery_metrics_exported_to_big_query_enabled")) {
                        return applicationInfo.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled",
                                false);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    public static final void enableSavedStateHandles(SavedStateOwner owner) {
        LifecycleState state = owner.getLifecycle().currentState;
        // Must run while the lifecycle is INITIALIZED or CREATED. In any later state, it reports a
        // failed requirement.
        if (state != LifecycleState.INITIALIZED && state != LifecycleState.CREATED) {
            Errors.illegalArgument("Failed requirement.");
            return;
        }
        Iterator iterator = ((ProviderMap) owner.getSavedStateRegistry().components).iterator();
        String key;
        SavedStateProvider provider;
        do {
            ProviderIterator providerIterator = (ProviderIterator) iterator;
            if (!providerIterator.hasNext()) {
                provider = null;
                break;
            }
            Map.Entry entry = (Map.Entry) providerIterator.next();
            key = (String) entry.getKey();
            provider = (SavedStateProvider) entry.getValue();
        } while (!ActivityUtils.areEqual(key, "androidx.lifecycle.internal.SavedStateHandlesProvider"));
        // The provider is registered and the attacher observer added only when no provider exists
        // under that key, so repeated calls register once.
        if (provider == null) {
            HandlesProvider handlesProvider = new HandlesProvider(owner.getSavedStateRegistry(),
                    (ViewModelOwner) owner);
            owner.getSavedStateRegistry().registerSavedStateProvider(
                    "androidx.lifecycle.internal.SavedStateHandlesProvider", handlesProvider);
            owner.getLifecycle().addObserver(new SavedStateHandleAttacher(handlesProvider));
        }
    }

    // Compares two strings, ignoring the case of ASCII letters only.
    public static boolean equalsIgnoreCaseAscii(String s, String other) {
        // A null s throws at length(). A null other throws too unless s is the same reference.
        int length = s.length();
        if (s != other) {
            if (length == other.length()) {
                for (int i = 0; i < length; i++) {
                    char charAt = s.charAt(i);
                    char otherChar = other.charAt(i);
                    if (charAt != otherChar) {
                        // OR-ing 0x20 folds 'A'..'Z' onto 'a'..'z', and subtracting 'a' maps
                        // letters to 0..25. Any other char wraps to 26 or more as a char, so two
                        // different chars match only if both are the same letter. For example, 'A'
                        // and 'a' both give 0, while '@' gives 0xFFFF.
                        char c = (char) ((charAt | 0x20) - 97);
                        if (c >= '\u001a' || c != (char) ((otherChar | 0x20) - 97)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean mapEquals(Map map, Object o) {
        if (map == o) {
            return true;
        }
        if (o instanceof Map) {
            Map other = (Map) o;
            // Any Map compares equal when its entries match, whatever its class.
            return map.entrySet().equals(other.entrySet());
        }
        return false;
    }

    public static FontCandidate findBestFont(FontCandidate[] fonts, int style) {
        // Style bit 1 asks for bold (weight 700 instead of 400), and bit 2 asks for italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        FontCandidate best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontCandidate font : fonts) {
            // Weight distance is doubled and an italic mismatch adds 1. A closer weight therefore
            // always wins, and italic only decides between equal distances. For example, a bold
            // request prefers 700 italic (score 1) over 400 upright (score 600).
            int score = Math.abs(font.weight - targetWeight) * 2 + (font.italic == italic ? 0 : 1);
            // The strict comparison keeps the earliest font on a tie. An empty array returns null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    // Walks the segment list to the first live segment with an id of at least the given one,
    // appending new segments as needed; returns the closed sentinel if the list is closed.
    public static final Object findSegmentOrClosed(Segment start, long id, TwoArgFunction createSegment) {
        while (true) {
            Segment current = start;
            while (true) {
                // A removed segment is skipped even if its id is high enough. Only a live segment
                // with id >= the requested id is returned.
                if (current.id >= id && !current.isRemoved()) {
                    return current;
                }
                Object next = UnsafeHolder.unsafe.getObjectVolatile(current, ConcurrentNode.nextOffset);
                Sentinel closed = closedSentinel;
                // The closed sentinel sits in a next slot in place of a segment. Once it is seen,
                // no segment past this point can exist, so it is handed back to the caller.
                if (next == closed) {
                    return closed;
                }
                start = (Segment) next;
                if (start != null) {
                    break;
                }
                // The new segment's id is exactly one past the current tail, so ids along the list
                // stay consecutive however many threads append.
                Segment created = (Segment) createSegment.invoke(current.id + 1L, current);
                Unsafe unsafe;
                long offset;
                do {
                    unsafe = UnsafeHolder.unsafe;
                    offset = ConcurrentNode.nextOffset;
                    // Only the thread whose compare-and-swap turns the null next into the new
                    // segment links it. A losing thread drops its own segment and follows the
                    // winner's.
                    if (unsafe.compareAndSwapObject(current, offset, null, created)) {
                        // A tail segment that was marked removed could not be unlinked while it
                        // had no successor. Now that it has one, remove is retried.
                        if (current.isRemoved()) {
                            current.remove();
                        }
                        current = created;
                        break;
                    }
                } while (unsafe.getObjectVolatile(current, offset) == null);
            }
        }
    }

    /**
     * Rounds half away from zero into whole seconds, milliseconds or microseconds and right-aligns
     * the result to width 6. For example, 1,234,567 ns becomes "  1 ms" and 999,500 ns becomes "
     * 1 ms" rather than "1000 µs".
     */
    public static final String formatDuration(long nanos) {
        // Negative values subtract the half unit instead of adding it, because integer division
        // truncates toward zero. The seconds label carries a trailing space so all three units are
        // three characters wide.
        return String.format("%6s",
                Arrays.copyOf(new Object[]{nanos <= -999500000L ? (nanos - 500000000L) / 1000000000L + " s "
                : nanos <= -999500L ? (nanos - 500000L) / 1000000L + " ms"
                : nanos <= 0L ? (nanos - 500L) / 1000L + " \u00b5s"
                : nanos < 999500L ? (nanos + 500L) / 1000L + " \u00b5s"
                : nanos < 999500000L ? (nanos + 500000L) / 1000000L + " ms"
                : (nanos + 500000000L) / 1000000000L + " s "}, 1));
    }

    public static final Object getOrDefault(KeyValueStore store, StoreKey key, Serializable fallback) {
        Object value = store.values.get(key);
        // Stored byte arrays are returned as copies, so callers cannot change the stored value. A
        // missing key or a null value yields the fallback.
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            value = Arrays.copyOf(bytes, bytes.length);
        }
        if (value == null) {
            return fallback;
        }
        return value;
    }

    /**
     * Returns the last value actually reached by stepping from start toward end. For example, 0 to
     * 10 by 3 gives 9, 1 to 10 by 3 gives 10, and 10 down to 0 by -3 gives 1. A zero step reports
     * an error and yields 0.
     */
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                int endMod = end % step;
                // Java's % can be negative for negative operands. Adding the step once brings each
                // remainder into [0, step) before the remainders are compared.
                int endRem = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endRem - (startMod < 0 ? startMod + step : startMod)) % step;
                return end - (diff < 0 ? diff + step : diff);
            }
        } else {
            if (step >= 0) {
                Errors.illegalArgument("Step is zero.");
                return 0;
            }
            if (start > end) {
                int positiveStep = -step;
                int startMod = start % positiveStep;
                int startRem = startMod < 0 ? startMod + positiveStep : startMod;
                int endMod = end % positiveStep;
                int diff = (startRem - (endMod < 0 ? endMod + positiveStep : endMod)) % positiveStep;
                return (diff < 0 ? diff + positiveStep : diff) + end;
            }
        }
        // An empty progression, where start is already past end in the step's direction, returns
        // end unchanged.
        return end;
    }

    public static final HandlesViewModel getHandlesViewModel(ViewModelOwner owner) {
        ArrayList list = new ArrayList<>();
        ClassReference reference = new ClassReferenceImpl(HandlesViewModel.class);
        list.add(new Initializer(Objects.requireNonNull(reference.resolve())));
        Initializer[] initializers;
        InitializerFactory factory = new InitializerFactory(
                (Initializer[]) Arrays.copyOf(initializers = (Initializer[]) list.toArray(new Initializer[0]),
                        initializers.length), (byte) 26);
        // A fixed key means every call on the same store returns the same view model instance.
        return (HandlesViewModel) new SharedFactory(owner.getStore(), factory,
                owner instanceof DefaultExtrasOwner ? ((DefaultExtrasOwner) owner).getDefaultExtras()
                        : EmptyExtras.INSTANCE)
                .getViewModel(HandlesViewModel.class, "androidx.lifecycle.internal.SavedStateHandlesVM");
    }

    public static boolean isWatchDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Feature lookups are cached in static fields for the life of the process and queried only
        // on the first call.
        if (watchFeatureCache == null) {
            watchFeatureCache = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        Boolean cnGoogle = cnGoogleFeatureCache;
        if (cnGoogle == null) {
            cnGoogle = context.getPackageManager().hasSystemFeature("cn.google");
            cnGoogleFeatureCache = cnGoogle;
        }
        return cnGoogle && (!PlatformInfo.isLegacyBuild() || Build.VERSION.SDK_INT >= 30);
    }

    public static List listOf(Object o) {
        // The returned list is immutable.
        return Collections.singletonList(o);
    }

    public static final void logTask(QueuedTask task, TaskQueue queue, String message) {
        // The message is left-aligned in 22 columns so that task names line up in the log.
        TaskRunner.logger.fine(new StringBuilder(queue.name).append(' ')
                .append(String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)))
                .append(": ").append(task.name).toString());
    }

    public static void reportMessageDelivery(Intent intent) {
        if (isAnalyticsIntent(intent)) {
            logToAnalytics("_nr", intent.getExtras());
        }
        int priorityValue = 0;
        // Delivery metrics are exported only for intents that are not direct-boot deliveries, and
        // only when BigQuery export is enabled.
        if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())
                ? isBigQueryExportEnabled() : false) {
            TransportProvider transportProvider = (TransportProvider) FirebaseMessaging.m.get();
            if (transportProvider == null) {
                Log.e("FirebaseMessaging",
                        "TransportFactory is null. Skip exporting message delivery metrics to Big Query");
                return;
            }
            String topic = null;
            DeliveryEvent event = null;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = Bundle.EMPTY;
                }
                // The TTL may arrive as an Integer or a String. Anything else, or an unparsable
                // string, counts as 0.
                Object ttlValue = extras.get("google.ttl");
                int ttl;
                if (ttlValue instanceof Integer) {
                    ttl = (Integer) ttlValue;
                } else if (ttlValue instanceof String) {
                    try {
                        ttl = Integer.parseInt((String) ttlValue);
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "Invalid TTL: " + ttlValue);
                        ttl = 0;
                    }
                } else {
                    ttl = 0;
                }
                String instanceId = extras.getString("google.to");
                // Without a "google.to" target, the installation id is fetched synchronously, and
                // any failure is rethrown as a RuntimeException.
                if (TextUtils.isEmpty(instanceId)) {
                    try {
                        if (false) {
                            throw (ExecutionException) null;
                        }
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        MessagingApp defaultApp = MessagingApp.getInstance();
                        Object lock = InstallationsService.LOCK;
                        defaultApp.checkNotDeleted();
                        instanceId = (String) MiscUtils.awaitResult(
                                ((InstallationsService) defaultApp.components.get(InstallationsApi.class)).getId());
                    } catch (ExecutionException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                MessagingApp app = MessagingApp.getInstance();
                app.checkNotDeleted();
                String packageName = app.context.getPackageName();
                MessageKind kind = MessageBundles.isNotification(extras) ? MessageKind.DISPLAY_NOTIFICATION
                        : MessageKind.DATA_MESSAGE;
                String priority = extras.getString("google.delivered_priority");
                int priorityLevel;
                // The delivered priority wins. Without it, a reduced-priority flag of "1" counts
                // as normal, and otherwise the requested priority is used.
                resolvePriority: {
                    if (priority == null) {
                        if ("1".equals(extras.getString("google.priority_reduced"))) {
                            priorityLevel = 2;
                            break resolvePriority;
                        }
                        priority = extras.getString("google.priority");
                    }
                    if ("high".equals(priority)) {
                        priorityLevel = 1;
                    } else if (!"normal".equals(priority)) {
                        priorityLevel = 0;
                    } else {
                        priorityLevel = 2;
                    }
                }
                // Normal maps to 5, high to 10, and anything else keeps 0.
                if (priorityLevel == 2) {
                    priorityValue = 5;
                } else if (priorityLevel == 1) {
                    priorityValue = 10;
                }
                String messageId = extras.getString("google.message_id");
                if (messageId == null) {
                    messageId = extras.getString("message_id");
                }
                String messageIdValue = messageId != null ? messageId : "";
                String from = extras.getString("from");
                // Only a "from" that starts with "/topics/" is reported as a topic. Missing string
                // fields are sent as empty strings.
                if (from != null && from.startsWith("/topics/")) {
                    topic = from;
                }
                String topicValue = topic != null ? topic : "";
                String collapseKey = extras.getString("collapse_key");
                String collapseKeyValue = collapseKey != null ? collapseKey : "";
                String analyticsLabel = extras.getString("google.c.a.m_l");
                String analyticsLabelValue = analyticsLabel != null ? analyticsLabel : "";
                String composerLabel = extras.getString("google.c.a.c_l");
                String composerLabelValue = composerLabel != null ? composerLabel : "";
                long projectNumber;
                // The project number comes from the first usable source: the sender id extra, then
                // the configured sender id, then the app id.
                parseProjectNumber: {
                    if (extras.containsKey("google.c.sender.id")) {
                        try {
                            projectNumber = Long.parseLong(extras.getString("google.c.sender.id"));
                            break parseProjectNumber;
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing project number", e);
                        }
                    }
                    MessagingApp optionsApp = MessagingApp.getInstance();
                    AppOptions options = optionsApp.options;
                    optionsApp.checkNotDeleted();
                    String senderId = options.senderId;
                    if (senderId != null) {
                        try {
                            projectNumber = Long.parseLong(senderId);
                            break parseProjectNumber;
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing sender ID", e);
                        }
                    }
                    optionsApp.checkNotDeleted();
                    String appId = options.appId;
                    if (!appId.startsWith("1:")) {
                        try {
                            projectNumber = Long.parseLong(appId);
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing app ID", e);
                            projectNumber = 0L;
                        }
                    } else {
                        // An app id of the form "1:<number>:..." yields its second part. For
                        // example, "1:1234:android:x" gives 1234, and an empty or unparsable part
                        // gives 0.
                        String[] parts = appId.split(":");
                        if (parts.length >= 2) {
                            String projectPart = parts[1];
                            if (!projectPart.isEmpty()) {
                                try {
                                    projectNumber = Long.parseLong(projectPart);
                                } catch (NumberFormatException e) {
                                    Log.w("FirebaseMessaging", "error parsing app ID", e);
                                    projectNumber = 0L;
                                }
                            } else {
                                projectNumber = 0L;
                            }
                        } else {
                            projectNumber = 0L;
                        }
                    }
                }
                // Negative project numbers are reported as 0.
                long projectId = projectNumber > 0L ? projectNumber : 0L;
                event = new DeliveryEvent(projectId, messageIdValue, instanceId, kind, packageName, collapseKeyValue,
                        priorityValue, ttl, topicValue, analyticsLabelValue, composerLabelValue);
            }
            if (event != null) {
                try {
                    // The product id defaults to 111881503 when the intent does not carry one.
                    Integer productIdValue = intent.getIntExtra("google.product_id", 111881503);
                    ProductId productId = new ProductId(productIdValue);
                    EncodingName encoding = new EncodingName("proto");
                    PayloadTransformer transformer = new PayloadTransformer((byte) 8);
                    TransportProviderImpl providerImpl = (TransportProviderImpl) transportProvider;
                    Set supportedEncodings = providerImpl.supportedEncodings;
                    if (!supportedEncodings.contains(encoding)) {
                        throw new IllegalArgumentException(String.format(
                                "%s is not supported byt this factory. Supported encodings are: %s.", encoding,
                                supportedEncodings));
                    }
                    SharedFactory transport = new SharedFactory(providerImpl.backendName, encoding, transformer,
                            providerImpl.runtime);
                    EventPayload payload = new EventPayload(event);
                    transport.send(new EncodedEvent(payload, productId));
                } catch (RuntimeException e) {
                    Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", e);
                }
            }
        }
    }

    public static void logToAnalytics(String eventName, Bundle bundle) {
        try {
            MessagingApp.getInstance();
        } catch (IllegalStateException e) {
            Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA.");
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        BaseBundle params = new Bundle();
        String campaignId = bundle.getString("google.c.a.c_id");
        if (campaignId != null) {
            params.putString("_nmid", campaignId);
        }
        String composerLabel = bundle.getString("google.c.a.c_l");
        if (composerLabel != null) {
            params.putString("_nmn", composerLabel);
        }
        String messageLabel = bundle.getString("google.c.a.m_l");
        if (!TextUtils.isEmpty(messageLabel)) {
            params.putString("label", messageLabel);
        }
        String messageChannel = bundle.getString("google.c.a.m_c");
        if (!TextUtils.isEmpty(messageChannel)) {
            params.putString("message_channel", messageChannel);
        }
        String topic = bundle.getString("from");
        String deviceTime = null;
        // A "from" value that is not a topic path is not logged as a topic.
        if (topic == null || !topic.startsWith("/topics/")) {
            topic = null;
        }
        if (topic != null) {
            params.putString("_nt", topic);
        }
        String timestamp = bundle.getString("google.c.a.ts");
        if (timestamp != null) {
            try {
                params.putInt("_nmt", Integer.parseInt(timestamp));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e);
            }
        }
        if (bundle.containsKey("google.c.a.udt")) {
            deviceTime = bundle.getString("google.c.a.udt");
        }
        if (deviceTime != null) {
            try {
                params.putInt("_ndt", Integer.parseInt(deviceTime));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e);
            }
        }
        String messageType = MessageBundles.isNotification(bundle) ? "display" : "data";
        // The display/data kind is attached only to the "_nr" and "_nf" events.
        if ("_nr".equals(eventName) || "_nf".equals(eventName)) {
            params.putString("_nmc", messageType);
        }
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Logging to scion event=" + eventName + " scionPayload=" + params);
        }
        MessagingApp app = MessagingApp.getInstance();
        app.checkNotDeleted();
        if (app.components.get(AnalyticsBridge.class) == null) {
            Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
            return;
        }
        Errors.fail();
    }

    public static CachePolicy parseCacheControl(HeaderList headers) {
        int size = headers.size();
        int canUseHeaderValue = 1;
        String headerValue = null;
        boolean noCache = false;
        boolean noStore = false;
        int maxAgeSeconds = -1;
        int sMaxAgeSeconds = -1;
        boolean isPrivate = false;
        boolean isPublic = false;
        boolean mustRevalidate = false;
        int maxStaleSeconds = -1;
        int minFreshSeconds = -1;
        boolean onlyIfCached = false;
        boolean noTransform = false;
        boolean immutable = false;
        for (int index = 0; index < size; index++) {
            String name = headers.name(index);
            String value = headers.value(index);
            if (StringExt.equalsIgnoreCase(name, "Cache-Control")) {
                if (headerValue == null) {
                    headerValue = value;
                } else {
                    canUseHeaderValue = 0;
                }
            } else {
                if (!StringExt.equalsIgnoreCase(name, "Pragma")) {
                    continue;
                }
                canUseHeaderValue = 0;
            }
            int pos = 0;
            while (pos < value.length()) {
                int length = value.length();
                int tokenEnd = pos;
                while (true) {
                    if (tokenEnd >= length) {
                        tokenEnd = value.length();
                        break;
                    }
                    // A directive name runs until '=', ',' or ';', or to the end of the value.
                    if (TextExt.containsChar("=,;", value.charAt(tokenEnd))) {
                        break;
                    }
                    tokenEnd++;
                }
                String directive = TextExt.trim(value.substring(pos, tokenEnd)).toString();
                String parameter;
                // Only an '=' introduces a parameter. After ',' or ';' the directive has no
                // parameter, and parsing resumes past that separator.
                if (tokenEnd != value.length() && value.charAt(tokenEnd) != ',' && value.charAt(tokenEnd) != ';') {
                    tokenEnd++;
                    byte[] emptyBytes = HttpUtils.EMPTY_BYTES;
                    int valueLength = value.length();
                    while (true) {
                        if (tokenEnd >= valueLength) {
                            tokenEnd = value.length();
                            break;
                        }
                        char charAt = value.charAt(tokenEnd);
                        if (charAt != ' ' && charAt != '\t') {
                            break;
                        }
                        tokenEnd++;
                    }
                    // A quoted parameter is taken up to the next quote without trimming. An
                    // unquoted one runs to the next ',' or ';' and is trimmed.
                    if (tokenEnd < value.length() && value.charAt(tokenEnd) == '"') {
                        tokenEnd++;
                        int closingQuote = TextExt.indexOfChar(value, '"', tokenEnd, 4);
                        parameter = value.substring(tokenEnd, closingQuote);
                        pos = closingQuote + 1;
                    } else {
                        int paramLength = value.length();
                        pos = tokenEnd;
                        while (true) {
                            if (pos >= paramLength) {
                                pos = value.length();
                                break;
                            }
                            if (TextExt.containsChar(",;", value.charAt(pos))) {
                                break;
                            }
                            pos++;
                        }
                        parameter = TextExt.trim(value.substring(tokenEnd, pos)).toString();
                    }
                } else {
                    tokenEnd++;
                    pos = tokenEnd;
                    parameter = null;
                }
                // Directive names are matched case-insensitively. Unknown directives are ignored.
                if ("no-cache".equalsIgnoreCase(directive)) {
                    noCache = true;
                } else if ("no-store".equalsIgnoreCase(directive)) {
                    noStore = true;
                } else if ("max-age".equalsIgnoreCase(directive)) {
                    maxAgeSeconds = HttpUtils.toNonNegativeInt(-1, parameter);
                } else if ("s-maxage".equalsIgnoreCase(directive)) {
                    sMaxAgeSeconds = HttpUtils.toNonNegativeInt(-1, parameter);
                } else if ("private".equalsIgnoreCase(directive)) {
                    isPrivate = true;
                } else if ("public".equalsIgnoreCase(directive)) {
                    isPublic = true;
                } else if ("must-revalidate".equalsIgnoreCase(directive)) {
                    mustRevalidate = true;
                } else if ("max-stale".equalsIgnoreCase(directive)) {
                    // A max-stale with no usable number defaults to Integer.MAX_VALUE, meaning any
                    // staleness. The other numeric directives default to -1, meaning absent.
                    maxStaleSeconds = HttpUtils.toNonNegativeInt(Integer.MAX_VALUE, parameter);
                } else if ("min-fresh".equalsIgnoreCase(directive)) {
                    minFreshSeconds = HttpUtils.toNonNegativeInt(-1, parameter);
                } else if ("only-if-cached".equalsIgnoreCase(directive)) {
                    onlyIfCached = true;
                } else if ("no-transform".equalsIgnoreCase(directive)) {
                    noTransform = true;
                } else if ("immutable".equalsIgnoreCase(directive)) {
                    immutable = true;
                }
            }
        }
        String rawValue = canUseHeaderValue == 0 ? null : headerValue;
        return new CachePolicy(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate,
                maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable, rawValue);
    }

    // Binary search over the segment directory for the segment holding the given byte position.
    public static final int segmentIndex(SegmentedBytes bytes, int pos) {
        // The directory holds, for each segment, the exclusive end offset of its bytes. Only the
        // first segments.length entries are searched.
        int[] directory = bytes.directory;
        // Searching for pos + 1 maps a position to the segment whose end lies past it. With ends
        // {3, 7, 10}, pos 2 gives key 3 and an exact hit at index 0. Pos 3 gives key 4, a miss,
        // and index 1.
        int key = pos + 1;
        int high = bytes.segments.length - 1;
        int low = 0;
        int mid;
        while (true) {
            if (low > high) {
                mid = -low - 1;
                break;
            }
            // The unsigned shift keeps the midpoint correct even if low + high overflows an int.
            mid = low + high >>> 1;
            int midValue = directory[mid];
            if (midValue < key) {
                low = mid + 1;
                continue;
            }
            if (midValue <= key) {
                break;
            }
            high = mid - 1;
        }
        if (mid >= 0) {
            return mid;
        }
        // On a miss, mid holds -(insertion point) - 1, and the complement turns it back into the
        // insertion point. That index is the first segment whose end exceeds pos.
        return ~mid;
    }

    /**
     * On this class it always throws. The font-info path exists only on API 29 and above.
     */
    public Typeface createFromFontInfoWithFallback(Context context, List fonts, int style) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    public Typeface createFromResourceFile(Context context, Resources resources, int id, String path, int style) {
        File file = MiscUtils.createTempFile(context);
        if (file == null) {
            return null;
        }
        // The temp file is deleted on every path. A RuntimeException or a failed copy yields null,
        // while other throwables propagate.
        copyFont: {
            Typeface typeface;
            try {
                if (!MiscUtils.copyResourceToFile(file, resources, id)) {
                    break copyFont;
                }
                typeface = Typeface.createFromFile(file.getPath());
            } catch (RuntimeException e) {
                file.delete();
                return null;
            } catch (Throwable e) {
                file.delete();
                throw e;
            }
            file.delete();
            return typeface;
        }
        file.delete();
        return null;
    }

    public abstract Typeface createFromFamilyEntry(Context context, FontFamilyEntry entry, Resources resources,
            int style);

    public abstract Typeface createFromFonts(Context context, FontCandidate[] fonts, int style);
}
