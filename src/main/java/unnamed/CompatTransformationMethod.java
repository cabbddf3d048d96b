/*
 * Chains an optional TransformationMethod with emoji processing. The delegate transforms the text
 * first, then EmojiCompat processes the result when its load state is 1. Focus changes go only to
 * the delegate.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class CompatTransformationMethod implements TransformationMethod {
	public final TransformationMethod delegate;

	public CompatTransformationMethod(TransformationMethod delegate) {
		this.delegate = delegate;
	}

	@Override public final CharSequence getTransformation(CharSequence source, View view) {
		// In the layout editor's preview, the text is returned untouched and both steps are
		// skipped.
		if (view.isInEditMode()) return source;
		TransformationMethod transformationMethod = delegate;
		if (transformationMethod != null) source = transformationMethod.getTransformation(source, view);
		if (source != null && EmojiCompat.get().getLoadState() == 1)
			source = EmojiCompat.get().process(source, 0, source.length());
		return source;
	}

	@Override public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
		TransformationMethod transformationMethod = delegate;
		if (transformationMethod != null)
			transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
	}
}
