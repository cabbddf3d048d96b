/*
 * Flips the shared expanded flag on each run and animates the header between its two states with
 * one 320 ms ValueAnimator. ExpandAnimationListener receives every view and size the animation
 * touches and maps the animated fraction onto them. The row switches to its dark look as soon as
 * expanding starts, while collapsing leaves the switch back to ImageTransitionListener. Name and
 * subtitle heights are kept in fields between runs, so a collapse reuses the heights measured at
 * the last expansion.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A tap on the info screen's avatar: the round avatar grows into a full-width square photo with
 * the name over it (the large photo is loaded then), the action row turns dark over it and the bars
 * turn light; a second tap shrinks it back.
 */
public final class AvatarToggleTask implements Task {
    /**
     * A mutable holder, so the flag flipped here is the same object ImageTransitionListener later
     * reads.
     */
    public final BooleanHolder expanded;
    public final String photoUrl;
    public final ImageView avatarView;
    public final String userAgent;
    public final LinearLayout header;
    public final Context context;
    public final TextView nameView;
    public final TextView subtitleView;
    public final LinearLayout actionRow;
    public final float density;
    public final ArrayList actionItems;
    public final ImageView backButton;
    public final ImageView shareButton;
    public final Dialog dialog;
    public final int textColor;
    public final LinearLayout root;
    public final PathInterpolator interpolator;
    public final FrameLayout avatarFrame;
    public final FloatWrapper avatarRadius;
    public final LinearLayout avatarOverlay;
    public final LinearLayout infoBox;
    public final IndexHolder headerState;
    /**
     * Measured only when expanding and reused by the following collapse; both are 0 until the
     * first expansion.
     */
    private int nameHeight;
    private int subtitleHeight;

    public AvatarToggleTask(BooleanHolder expanded, String photoUrl, ImageView avatarView, String userAgent, LinearLayout header, Context context, TextView nameView, TextView subtitleView, LinearLayout actionRow, float density, ArrayList actionItems, ImageView backButton, ImageView shareButton, Dialog dialog, int textColor, LinearLayout root, PathInterpolator interpolator, FrameLayout avatarFrame, FloatWrapper avatarRadius, LinearLayout avatarOverlay, LinearLayout infoBox, IndexHolder headerState) {
        this.expanded = expanded;
        this.photoUrl = photoUrl;
        this.avatarView = avatarView;
        this.userAgent = userAgent;
        this.header = header;
        this.context = context;
        this.nameView = nameView;
        this.subtitleView = subtitleView;
        this.actionRow = actionRow;
        this.density = density;
        this.actionItems = actionItems;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.dialog = dialog;
        this.textColor = textColor;
        this.root = root;
        this.interpolator = interpolator;
        this.avatarFrame = avatarFrame;
        this.avatarRadius = avatarRadius;
        this.avatarOverlay = avatarOverlay;
        this.infoBox = infoBox;
        this.headerState = headerState;
    }

    @Override
    public final Object run() {
        boolean expand = !this.expanded.value;
        this.expanded.value = expand;
        if (expand) {
            // Heights are taken while the views still show, so they can shrink with the fade.
            this.nameHeight = this.nameView.getHeight();
            this.subtitleHeight = this.subtitleView.getHeight();
            // The large photo is requested at screen width, only when expanding and only when a
            // URL is present.
            if (!StringUtils.isBlank(this.photoUrl)) {
                ViewUtils.loadImage(this.photoUrl, this.avatarView, this.context.getResources().getDisplayMetrics().widthPixels, this.userAgent, false, null);
            }
        }
        // The animation starts from the 104 dp avatar, which is 312 px at density 3. The header
        // width is passed twice as the end width and height, which makes a square.
        int startSize = (int) (104 * this.density);
        int width = this.header.getWidth();
        // A new holder for each run, starting true, so no state carries over from an earlier
        // animation.
        BooleanHolder collapseText = new BooleanHolder();
        collapseText.value = true;
        // The action row moves up over the photo's lower edge by its own height.
        int offset = this.actionRow.getHeight();
        // Collapsing runs the same fraction backwards from 1 to 0, so the listener needs no
        // separate reverse path.
        ValueAnimator animator = expand ? ValueAnimator.ofFloat(0.0f, 1.0f) : ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(320L);
        animator.setInterpolator(this.interpolator);
        animator.addUpdateListener(new ExpandAnimationListener(this.avatarFrame, startSize, width, width, this.avatarRadius, this.density, this.avatarOverlay, offset, this.actionRow, this.infoBox, this.nameView, this.subtitleView, collapseText, this.header, this.headerState, this.nameHeight, this.subtitleHeight));
        if (expand) {
            // Passing true applies the expanded look right away, before the animation starts.
            ViewUtils.updateRowTheme(this.actionItems, this.backButton, this.shareButton, this.dialog, this.textColor, this.context, this.density, this.root, true);
        } else {
            // The light look comes back once the photo has shrunk, unless it was opened again.
            animator.addListener(new ImageTransitionListener(this.expanded, this.actionItems, this.backButton, this.shareButton, this.dialog, this.textColor, this.context, this.density, this.root));
        }
        animator.start();
        return Unit.INSTANCE;
    }
}
