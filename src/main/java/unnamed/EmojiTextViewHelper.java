package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/**
 * Text view emoji helper that forwards to a {@link TextViewEmojiHelperImpl}
 * only once {@link EmojiCompat} has an instance; until then values pass
 * through unchanged.
 */
public final class EmojiTextViewHelper extends TextViewHelperBase {


    /**
     * Created eagerly; calls only reach it once EmojiCompat has an instance.
     */
    private final TextViewEmojiHelperImpl helper;

    /**
     * @param textView the TextView the wrapped helper works on
     */
    public EmojiTextViewHelper(TextView textView) {
        helper = new TextViewEmojiHelperImpl(textView);

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Ignored until ready, unlike setEnabledInternal, which still records the flag.
        if (!isEmojiHelperReady()) {
            return;
        }

        helper.setEnabled(enabled);
    }

    @Override
    public void setEnabledInternal(boolean enabled) {
        if (!isEmojiHelperReady()) {
            // Stores the flag directly so isEnabled reports it before EmojiCompat exists.
            helper.enabled = enabled;
            return;
        }
        helper.setEnabledInternal(enabled);
    }

    @Override
    public boolean isEnabled() {
        return helper.enabled;
    }

    @Override
    public TransformationMethod transformationMethod(TransformationMethod transformationMethod) {
        if (!isEmojiHelperReady()) {
            return transformationMethod;
        }
        return helper.transformationMethod(transformationMethod);
    }

    @Override
    public InputFilter[] filters(InputFilter[] filters) {
        if (!isEmojiHelperReady()) {
            return filters;
        }
        return helper.filters(filters);
    }

    private boolean isEmojiHelperReady() {
        // Checked on every call, so forwarding starts as soon as the instance is set.
        return EmojiCompat.instance != null;
    }
}
