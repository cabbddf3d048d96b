/*
 * Builds in code a horizontal RecyclerView row with a rounded square cover plus overlay, a title
 * and subtitle column that takes the spare width, and a tinted action icon. Every size is a dp
 * value times the density factor f, truncated to an int. For example, f = 2 gives a 136 px row and
 * a 100 px cover.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TrackItemView extends RecyclerView.ViewHolder {
    public volatile ImageLoadTask cover;
    public final ImageView coverImage;
    public final CoverOverlay overlay;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView actionIcon;

    public TrackItemView(Context context, float f) {
        super(new LinearLayout(context));
        LinearLayout row = (LinearLayout) itemView;

        // 1. CẤU HÌNH ẢNH BÌA & LỚP PHỦ (Overlay)
        coverImage = new ImageView(context);
        overlay = new CoverOverlay(context, f);

        // Width -1 is MATCH_PARENT. The height is 68 * f, so f = 1.5 gives 102 px.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, (int)(68 * f)));
        row.setOrientation(0); // Horizontal
        row.setGravity(16); // Middle vertical
        row.setPadding((int)(16 * f), 0, (int)(8 * f), 0);

        FrameLayout coverLayout = new FrameLayout(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


        coverImage.setBackgroundColor(-1643533);
        // Clipping the frame to its rounded outline rounds both children, the cover image and the
        // overlay.
        coverLayout.setOutlineProvider(new RoundedOutline(f, (byte) 1));
        coverLayout.setClipToOutline(true);
        // Both children fill the frame, so the overlay sits exactly over the image.
        coverLayout.addView(coverImage, new FrameLayout.LayoutParams(-1, -1));

        overlay.setBackgroundColor(1996488704);
        coverLayout.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        // The cover is a 50 * f square, for example 75 px at f = 1.5.
        int coverSize = (int)(50 * f);
        row.addView(coverLayout, new LinearLayout.LayoutParams(coverSize, coverSize));

        // 2. CHỮ (Tiêu đề & Phụ đề)
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(1); // Vertical

        titleView = new TextView(context);
        titleView.setTextSize(2, 16.0F); // Scale pixel
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        subtitleView = new TextView(context);
        subtitleView.setTextColor(-9735291);
        subtitleView.setTextSize(2, 14.0F);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        textLayout.addView(titleView);
        textLayout.addView(subtitleView);

        // Width 0 with weight 1 makes the text column take all width left after the cover and
        // icon. Its height of -2 wraps the two lines.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        textParams.setMarginStart((int)(14 * f));
        row.addView(textLayout, textParams);

        // 3. NÚT ACTION
        actionIcon = new ImageView(context);
        actionIcon.setImageResource(2131230949); // Resource ID
        actionIcon.setImageTintList(ColorStateList.valueOf(-6642766));

        int iconPad = (int)(12 * f);
        actionIcon.setPadding(iconPad, iconPad, iconPad, iconPad);

        // A 48 * f touch square with 12 * f padding on each side leaves 24 * f for the icon
        // itself.
        int touchSize = (int)(48 * f);
        row.addView(actionIcon, new LinearLayout.LayoutParams(touchSize, touchSize));
    }
}
