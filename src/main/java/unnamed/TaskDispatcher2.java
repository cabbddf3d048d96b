package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import com.google.firebase.datatransport.TransportRegistrar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

/**
 * One class serves several callback interfaces. kind selects the behaviour; each method's default
 * branch covers every kind not listed, except get(), which throws.
 */
public final class TaskDispatcher2 implements InsetsCallback, ActivityResultHandler, ValueFunction, Id3FrameFilter,
        ValueSupplier, CodecScorer, DatabaseFunction, ComponentCreator, ValueConsumer {
    public final byte kind;

    public TaskDispatcher2(byte kind) {
        this.kind = kind;
    }

    public TaskDispatcher2(MainActivity activity) {
        // The activity argument is unused; this always builds kind 3.
        this((byte) 3);
    }

    /**
     * These helpers always throw. Messages are built by plain concatenation in the order shown.
     */
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalState(int value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    public static void throwIllegalStateWithCause(Object a, Object b, Object c, Throwable cause) {
        throw new IllegalStateException("" + a + b + c, cause);
    }

    public static void throwIllegalStateFormatted(Object a, Object b, String suffix) {
        throw new IllegalStateException(suffix + a + b);
    }

    public static void throwIllegalStateWithMessage(Object obj, String message) {
        throw new IllegalStateException(message + obj);
    }

    public static void throwNullPointer(String s) {
        throw new NullPointerException(s);
    }

    public static void throwIndexOutOfBounds(String prefix, int index, Object list, int other) {
        throw new IndexOutOfBoundsException(prefix + index + list + other);
    }

    public static void throwIllegalStateDefault() {
        throw new IllegalStateException();
    }

    public static void throwFormatted(Object obj, Object b, String message) {
        throw new AppStateException(message + obj + b);
    }

    @Override
    public boolean evaluate(int version, int c0, int c1, int c2, int c3) {
        // Accepts two four-character ids given as character codes. When version is 2 the fourth
        // character is not checked.
        return (c0 == 67 && c1 == 79 && c2 == 77 && (c3 == 77 || version == 2)) ||
               (c0 == 77 && c1 == 76 && c2 == 76 && (c3 == 84 || version == 2));
    }

    @Override
    public void onResult(Object obj) {
        switch (this.kind) {
            case 2: {
                ((Boolean) obj).getClass();
                String url = MainActivity.pendingUrl;
                return;
            }
            default: {
                ResultData result = (ResultData) obj;
                String url = MainActivity.pendingUrl;
                result.getClass();
                return;
            }
        }
    }

    @Override
    public int score(Object lhs) {
        CodecDescriptor spec = (CodecDescriptor)lhs;
        String name = spec.name;
        // Names with these prefixes rank above all others. The named decoder ranks below them only
        // on SDK levels under 26.
        if (name.startsWith("OMX.google") || name.startsWith("c2.android")) {
            return 1;
        }
        if (BufferUtils.SDK_INT < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
            return -1;
        }
        return 0;
    }

    @Override
    public Object get() {
        if (kind == 14) {
            try {
                // Loaded by name, so the class is needed only at run time. Any lookup or call
                // failure becomes an IllegalStateException carrying the cause.
                Class<?> cls = Class.forName("androidx.media3.effect.DefaultVideoFrameProcessor$Factory$Builder");
                Object builder = cls.getConstructor().newInstance();
                Object factory = cls.getMethod("build").invoke(builder);
                factory.getClass();
                return (SerializableCheck)factory;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot windowInsets) {
        switch (this.kind) {
            case 4:
                String url = MainActivity.pendingUrl;
                view.getClass();
                InsetsImpl insets = windowInsets.impl;
                InsetValues bars = insets.getInsets(647);
                InsetValues ime = insets.getInsets(8);
                // Bottom padding takes the larger of the two bottom insets so content clears both.
                // CONSUMED is returned instead of the incoming insets.
                view.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
                return InsetsSnapshot.CONSUMED;
            default:
                view.getClass();
                InsetValues padding = windowInsets.impl.getInsets(519);
                padding.getClass();
                // This branch applies the padding but passes the insets on unchanged.
                view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                return windowInsets;
        }
    }

    @Override
    public Object create(DependencyContainer container) {
        switch (this.kind) {
            case 27:
                return TransportRegistrar.c(container);
            case 28:
                return TransportRegistrar.b(container);
            default:
                return TransportRegistrar.a(container);
        }
    }

    @Override
    public void accept(Object obj) {
        // Kind 0 shuts the executor down. Other kinds only require a non-null payload.
        if (this.kind != 0) {
            ((QueuedTask) obj).payload.getClass();
        } else {
            ((ExecutorService)obj).shutdown();
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 6: return ((ValuePair)obj).first;
            case 7: return ((ValuePair)obj).second;
            case 10: return (EventRecord)obj;
            case 19: {
                ArrayList transports;
                // The join yields only transport contexts with at least one event; distinct
                // removes repeats.
                Cursor cursor = ((SQLiteDatabase)obj).rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]);
                try {
                    transports = new ArrayList();
                    while (cursor.moveToNext()) {
                        TransportContextBuilder builder = TransportContextData.builder();
                        builder.setBackendName(cursor.getString(1));
                        builder.priority = PriorityMapping.toPriority(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Extras are stored as Base64 text; a null column stays null.
                        builder.extras = extras == null ? null : Base64.decode(extras, 0);
                        transports.add(builder.build());
                    }
                } finally {
                    // The cursor is closed even when reading or decoding throws.
                    cursor.close();
                }
                return transports;
            }
            default: return ((ValueEntry)obj).value;
        }
    }
}
