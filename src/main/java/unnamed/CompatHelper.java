package unnamed;

import android.app.NotificationManager;
import android.app.Person;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

// Обёртки над методами новых API платформы.

public abstract class CompatHelper {
    /** Новый пустой построитель WindowInsets. */
    public static WindowInsets.Builder newInsetsBuilder() {
        // Every wrapper in this class calls a platform method added in API level 29 or later.
        // Callers must check Build.VERSION.SDK_INT first, because older devices fail when the
        // method is linked.
        return new WindowInsets.Builder();
    }

    /**
     * Построитель WindowInsets из готового WindowInsets - копирование набора insets.
     */
    public static WindowInsets.Builder copyInsetsBuilder(WindowInsets toCopy) {
        // The builder starts from all of toCopy's values. Each setter below then overrides only
        // its own inset type and leaves the rest as copied.
        return new WindowInsets.Builder(toCopy);
    }

    /** Задаёт stable insets в построителе. */
    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    /** Задаёт system window insets в построителе. */
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    /** Задаёт system gesture insets в построителе. */
    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    /** Задаёт tappable element insets в построителе. */
    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        // The wrapper name shortens the platform setter; it sets tappable element insets, not a
        // separate kind.
        builder.setTappableElementInsets(insets);
    }

    /** Задаёт mandatory system gesture insets в построителе. */
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    /** Миниатюра содержимого по Uri. */
    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Size size) throws IOException {
        // The null third argument means no CancellationSignal, so the load cannot be cancelled
        // once started. Failures surface as IOException.
        return resolver.loadThumbnail(uri, size, null);
    }

    /** Делегирует уведомления пакету com.google.android.gms. */
    public static void setNotificationDelegateGms(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    /** Сбрасывает делегата уведомлений, парный к setNotificationDelegateGms. */
    public static void clearNotificationDelegate(NotificationManager manager) {
        // Passing null removes whatever delegate is set, not only the one set by
        // setNotificationDelegateGms.
        manager.setNotificationDelegate(null);
    }

    /** Пустая заглушка. */
    public static void doNothing() {
    }

    /** Сохраняет данные атрибутов RecyclerView. */
    public static void saveRecyclerStyleable(RecyclerView view, Context context, int[] keys, AttributeSet attrs, TypedArray t) {
        view.saveAttributeDataForStyleable(context, keys, attrs, t, 2130969443, 0);
    }

    /** Обёртка над ShortcutInfo.Builder.setPersons. */
    public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    /** Обёртка над ShortcutInfo.Builder.setLongLived. */
    public static void setShortcutLongLived(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }

    /** Сохраняет данные атрибутов view без AttributeSet. */
    public static void saveStyleableData(View view, Context context, int[] keys, TypedArray t) {
        // With null attrs and both trailing ints 0, only the TypedArray values are recorded.
        view.saveAttributeDataForStyleable(context, keys, null, t, 0, 0);
    }
}
