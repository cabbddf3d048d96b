/*
 * Many small callbacks live in one class, and the kind byte fixed at construction picks between
 * them: an ID3 frame-id test, a decoder score, a reflective effect-factory supplier, transport
 * component creators, an executor shutdown, and value extractors, one of which queries the
 * transport database. Each interface method switches on kind by itself, so one instance can answer
 * differently in each method. A kind that a method does not test falls to that method's default
 * branch, or throws in get. The only state an instance holds is kind.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import com.google.firebase.datatransport.TransportRegistrar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Library-only parts of TaskDispatcher2, kept verbatim and left out of the build: media3
 * Mp3Extractor ID3 predicate, MediaCodecUtil decoder ranking, reflective effect supplier, Firebase
 * transport component factories and SQL, executor shutdown.
 */
final class TaskDispatcher2Library implements ValueFunction, Id3FrameFilter,
        ValueSupplier, CodecScorer, DatabaseFunction, ComponentCreator, ValueConsumer {
    /**
     * Selects the behaviour of every method; values a method does not match go to its default
     * branch.
     */
    public final byte kind;

    public TaskDispatcher2Library(byte kind) {
        this.kind = kind;
    }

    /**
     * Always throws. The message is the given text followed by the string forms of obj and b, so
     * null arguments appear as "null".
     */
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

    /**
     * Returns 1, -1 or 0 by name only. For example, "c2.android.x" gives 1, the named raw decoder
     * gives -1 below SDK 26 and 0 from 26 on, and any other name gives 0.
     */
    @Override
    public int score(Object lhs) {
        // The argument must be a CodecDescriptor; anything else throws ClassCastException.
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
        // Only kind 14 supplies a value; every other kind throws an IllegalStateException with no
        // message.
        if (kind == 14) {
            try {
                // Loaded by name, so the class is needed only at run time. Any lookup or call
                // failure becomes an IllegalStateException carrying the cause.
                Class<?> cls = Class.forName("androidx.media3.effect.DefaultVideoFrameProcessor$Factory$Builder");
                Object builder = cls.getConstructor().newInstance();
                Object factory = cls.getMethod("build").invoke(builder);
                // getClass throws NullPointerException if build returned null, and the catch below
                // turns that into an IllegalStateException.
                factory.getClass();
                return (SerializableCheck)factory;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public Object create(DependencyContainer container) {
        // Kinds 27 and 28 pick two of the registrar's factories; every other kind, 0 included,
        // uses the third.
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
        // Kinds 6 and 7 take the first or second value of a ValuePair, 10 only casts, 19 runs the
        // query below, and any other kind reads a ValueEntry's value. An argument of the wrong
        // type throws ClassCastException.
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
                        // A fresh builder per row. Column 0, the id, is selected but not read;
                        // column 1 is the backend name, 2 the stored integer priority, 3 the
                        // extras.
                        TransportContextBuilder builder = TransportContextData.builder();
                        builder.setBackendName(cursor.getString(1));
                        // The stored integer is mapped back to a priority through PriorityMapping.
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
                // When no row matches, an empty list is returned, never null.
                return transports;
            }
            default: return ((ValueEntry)obj).value;
        }
    }
}
