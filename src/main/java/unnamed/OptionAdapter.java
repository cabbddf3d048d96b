/*
 * Feeds a RecyclerView with OptionItem entries shown in a dialog. Items without an image become
 * plain bold TextView rows; items with an image become SquareCell cells holding an icon overlaid
 * by text. getItemViewType maps hasImage to 1 or 0 and onCreateViewHolder builds the matching view
 * in code. onBindViewHolder then fills that view, finding the icon and text children by the
 * android.R ids assigned at creation. Clicking a selectable cell passes the dialog, listener and
 * item to a DialogActionListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds OptionItem objects indexed directly by adapter position, so the adapter must be
     * notified whenever this list changes.
     */
    public final ArrayList items;
    public final Context context;
    public final int textColor;
    /**
     * Converts the dp paddings used in onCreateViewHolder into pixels.
     */
    public final float density;
    /**
     * Size passed to the image loader with each icon request.
     */
    public final int imageSize;
    public final String userAgent;
    public final int selectedColor;
    public final Dialog dialog;
    public final FavoriteAction listener;

    public OptionAdapter(ArrayList items, Context context, int textColor, float density, int imageSize, String userAgent, int selectedColor, Dialog dialog, FavoriteAction listener) {
        super();
        this.items = items;
        this.context = context;
        this.textColor = textColor;
        this.density = density;
        this.imageSize = imageSize;
        this.userAgent = userAgent;
        this.selectedColor = selectedColor;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 1 means an image cell and 0 a plain text row; onCreateViewHolder relies on
        // exactly these values.
        return ((OptionItem) this.items.get(position)).hasImage ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder viewHolder = (OptionViewHolder) holder;
        Object o = this.items.get(position);
        o.getClass();
        OptionItem item = (OptionItem) o;
        String iconUrl = item.iconUrl;
        String title = item.title;
        boolean hasImage = item.hasImage;
        View itemView = viewHolder.itemView;
        // For view type 0 the item view is itself the TextView.
        if (!hasImage) {
            ((TextView) itemView).setText(title);
        } else {
            ImageView icon = (ImageView) itemView.findViewById(android.R.id.icon);
            TextView text = (TextView) itemView.findViewById(android.R.id.text1);
            text.setText(title);
            // Cells are recycled, so the tag and colour filter left by a previous item are cleared
            // before binding.
            icon.setTag(null);
            icon.clearColorFilter();
            // A non-negative optionIndex marks a selectable option. Negative ones are shown as
            // inert labels with a hidden icon and the normal or selected text colour.
            if (item.optionIndex >= 0) {
                icon.setVisibility(View.VISIBLE);
                // A solid colour placeholder is shown until the image loads, and it remains when
                // the URL is blank.
                icon.setImageDrawable(new ColorDrawable(-6642766));
                if (!StringUtils.isBlank(iconUrl)) {
                    // The colour filter is applied only when an image will actually be requested.
                    icon.setColorFilter(1426063360);
                    RectF visibleRect = ViewUtils.infoOriginRect;
                    String userAgent = this.userAgent;
                    ViewUtils.loadImageDefault(iconUrl, icon, this.imageSize, userAgent, 32);
                }
                text.setTextColor(-1);
                text.setTypeface(Typeface.DEFAULT_BOLD);
                // Each bind creates a fresh listener carrying this item, so a recycled cell never
                // acts on a previous item.
                itemView.setOnClickListener(new DialogActionListener(this.dialog, this.listener, item, (byte) 1));
            } else {
                // INVISIBLE keeps the icon's space in the layout, whereas GONE would remove it.
                icon.setVisibility(View.INVISIBLE);
                text.setTextColor(item.selected ? this.selectedColor : this.textColor);
                text.setTypeface(Typeface.DEFAULT);
                // Clearing the listener and clickability undoes what a previous selectable option
                // bound to this recycled cell.
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        float density = this.density;
        Context context = this.context;
        if (viewType == 0) {
            TextView view = new TextView(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            view.setTextSize(16.0F);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setGravity(17);
            view.setTextColor(this.textColor);
            // Top and bottom paddings are 22 and 10 dp; at density 2.0 they become 44 and 20
            // pixels.
            view.setPadding(0, (int) (22.0F * density), 0, (int) (10.0F * density));
            return new OptionViewHolder(view);
        }
        SquareCell row = new SquareCell(context, (byte) 0);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // 4 dp on every side, which is 12 pixels at density 3.0.
        int padding = (int) (4.0F * density);
        row.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        imageView.setId(android.R.id.icon);
        // Both children fill the cell, so the text is drawn over the image.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOutlineProvider(new ClipOutlineProvider((byte) 0));
        imageView.setClipToOutline(true);
        row.addView(imageView);
        TextView textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        textView.setGravity(17);
        textView.setTextSize(16.0F);
        row.addView(textView);
        return new OptionViewHolder(row);
    }
}
