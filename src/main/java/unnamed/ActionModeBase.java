/*
 * Abstract contract for an action mode: subclasses supply its title, subtitle, custom view, menu
 * wrapper and menu inflater, and carry out finishing and invalidation. Two public fields, an
 * arbitrary tag and a title-optional flag, can be read or set directly by any code holding the
 * object.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;

public abstract class ActionModeBase {
    public Object tag;
    public boolean titleOptional;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract ActionMenu getMenuWrapper();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitleRes(int subtitleResId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleRes(int titleResId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitleOptional(boolean enabled);
}
