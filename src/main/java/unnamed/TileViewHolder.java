/*
 * Builds a picker grid tile entirely in code and updates its selection badge. The constructor
 * stacks three children in a FrameLayout: a centre-cropped thumbnail filling the tile, a one-line
 * shadowed label at bottom-start and a round 26 dp badge at top-end. bindSelection redraws the
 * badge on every call and dims a selected item's thumbnail. key starts null and is read through
 * ThumbnailCallback to reject late thumbnails.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.lorvilia.app.MainActivity;

/**
 * A square tile of the picker grid, built in code: the thumbnail, a label at the bottom (a video's
 * duration or the title) and the select badge in the top corner, which shows the item's number in
 * the selection.
 */
public final class TileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Compared with a loader's key so that a late thumbnail for another item is not set.
     */
    public String key;
    public final TextView labelView;
    public final ImageView thumbnailView;
    public final TextView selectView;
    public final float dp;

    public TileViewHolder(MainActivity activity, float dp) {
        super(new FrameLayout(activity));
        this.dp = dp;
        FrameLayout tile = (FrameLayout) this.itemView;
        // The height is a third of the screen width, for example 360 px on a 1080 px screen; the
        // width matches the parent cell.
        int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
        tile.setLayoutParams(new RecyclerView.LayoutParams(-1, side));
        // One dp on every side leaves a 2 dp gap between neighbouring tiles. The cast truncates,
        // so density 2.75 gives 2 px.
        int gap = (int) (1 * dp);
        tile.setPadding(gap, gap, gap, gap);
        this.thumbnailView = new ImageView(activity);
        this.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.thumbnailView.setBackgroundColor(activity.getColor(2131100447));
        tile.addView(this.thumbnailView, new FrameLayout.LayoutParams(-1, -1));
        this.labelView = new TextView(activity);
        this.labelView.setTextColor(Color.WHITE);
        this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        this.labelView.setMaxLines(1);
        // A 3 dp shadow with no offset keeps the white text readable over light thumbnails.
        this.labelView.setShadowLayer(3 * dp, 0f, 0f, 0xCC000000);
        int pad = (int) (6 * dp);
        this.labelView.setPadding(pad, pad, pad, pad);
        tile.addView(this.labelView, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        this.selectView = new TextView(activity);
        this.selectView.setGravity(Gravity.CENTER);
        this.selectView.setTextColor(Color.WHITE);
        this.selectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        this.selectView.setContentDescription(activity.getString(ru.lorvilia.app.R.string.picker_select));
        int badge = (int) (26 * dp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END);
        // The badge is inset by the same 6 dp used for the label's padding.
        lp.setMargins(pad, pad, pad, pad);
        tile.addView(this.selectView, lp);
    }

    /**
     * index is the item's position in the selection (-1: not selected); selBg is the colour of a
     * selected badge; without selection (enabled false) the badge is hidden.
     */
    public final void bindSelection(int index, int selBg, boolean enabled) {
        this.selectView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // A new drawable on each bind, so tiles never share one background's state.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        if (index >= 0) {
            background.setColor(selBg);
            background.setStroke((int) (2 * this.dp), Color.WHITE);
            // Shows a one-based position: index 0 reads "1".
            this.selectView.setText(String.valueOf(index + 1));
        } else {
            // An unselected badge is an empty translucent circle with the same white ring.
            background.setColor(0x44000000);
            background.setStroke((int) (2 * this.dp), Color.WHITE);
            this.selectView.setText("");
        }
        this.selectView.setBackground(background);
        // A selected thumbnail drops to 80% opacity. The badge is still restyled when hidden, so
        // it is correct once selection is turned on.
        this.thumbnailView.setAlpha(index >= 0 ? 0.8f : 1.0f);
    }
}
