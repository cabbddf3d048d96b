/*
 * Handles a click by building a full-screen calendar dialog in code and starting a background load
 * of the chat's media. The view tree is a vertical column: a header with a back button and title,
 * a row of seven weekday labels, a divider, then a frame that stacks a grid RecyclerView under a
 * spinner. The grid's adapter, its span lookup and the MediaLoader all receive the same items
 * list, so whatever the loader puts there is what the grid lays out. A FavoriteAction made from
 * the app bar, the outer grid layout manager and total is handed to the adapter.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

import ru.lorvilia.app.MainActivity;

/** Открывает диалог с календарём медиафайлов переписки. */
public final class MediaDialogClickListener implements View.OnClickListener {
    public final TextView btn;
    /**
     * Its value is read as a count; zero or less makes the click do nothing.
     */
    public final IndexHolder total;
    public final MainActivity act;
    public final int userId;
    /**
     * Its value is cast to String and sent as the tab parameter of the load request.
     */
    public final ListHolder currentTab;
    public final String userAgent;
    public final AppBarLayout appBar;
    public final GridLayoutManager layoutManagerRef;

    public MediaDialogClickListener(final TextView btn, final IndexHolder total, final MainActivity act, final int userId, final ListHolder currentTab, final String userAgent, final AppBarLayout appBar, final GridLayoutManager layoutManagerRef) {
        this.btn = btn;
        this.total = total;
        this.act = act;
        this.userId = userId;
        this.currentTab = currentTab;
        this.userAgent = userAgent;
        this.appBar = appBar;
        this.layoutManagerRef = layoutManagerRef;
    }

    @Override
    public final void onClick(final View it) {
        // A button drawn at under half opacity counts as disabled, so taps on a dimmed button are
        // ignored.
        if (btn.getAlpha() < 0.5f || total.value <= 0) return;
        final String tabKey = (String) currentTab.value;
        final FavoriteAction scrollToDay = new FavoriteAction(appBar, layoutManagerRef, total, (byte) 1);
        final Dialog dlg = new Dialog(act, 2131886712);
        final Context ctx = dlg.getContext();
        // Density converts dp to pixels for every size below; for example, a 56 dp header at
        // density 2.75 becomes (int) 154.0 = 154 px.
        final float d = ctx.getResources().getDisplayMetrics().density;
        final int textColor = ctx.getColor(2131100450);
        final int accent = ctx.getColor(2131100420);
        final LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        final LinearLayout hdr = new LinearLayout(ctx);
        hdr.setOrientation(LinearLayout.HORIZONTAL);
        // A -1 width or height is MATCH_PARENT.
        hdr.setGravity(Gravity.CENTER_VERTICAL);
        hdr.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (56.0f * d)));
        hdr.setPadding((int) (6.0f * d), 0, (int) (16.0f * d), 0);
        final ImageView backBtn = new ImageView(ctx);
        backBtn.setLayoutParams(new LinearLayout.LayoutParams((int) (44.0f * d), (int) (44.0f * d)));
        backBtn.setScaleType(ImageView.ScaleType.CENTER);
        backBtn.setImageResource(2131230908);
        backBtn.setContentDescription(ctx.getString(2131820860));
        // The back listener is given the dialog it acts on.
        backBtn.setOnClickListener(new CalendarBackClickListener(dlg, (byte) 0));
        hdr.addView(backBtn);
        final TextView titleTxt = new TextView(ctx);
        titleTxt.setText(2131820660);
        titleTxt.setTextSize(20.0f);
        titleTxt.setTypeface(Typeface.DEFAULT_BOLD);
        titleTxt.setTextColor(textColor);
        titleTxt.setPadding((int) (14.0f * d), 0, 0, 0);
        hdr.addView(titleTxt);
        root.addView(hdr);
        final LinearLayout dayRow = new LinearLayout(ctx);
        dayRow.setOrientation(LinearLayout.HORIZONTAL);
        dayRow.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (36.0f * d)));
        // Seven labels, one per grid column, so they line up with the seven-span calendar below.
        final String[] DAY = new String[]{"\u041f", "\u0412", "\u0421", "\u0427", "\u041f", "\u0421", "\u0412"};
        for (final String label : DAY) {
            final TextView dayLabel = new TextView(ctx);
            dayLabel.setText((CharSequence) label);
            dayLabel.setTextSize(13.0f);
            dayLabel.setTypeface(Typeface.DEFAULT_BOLD);
            dayLabel.setGravity(Gravity.CENTER);
            dayLabel.setTextColor(textColor);
            // Zero width with weight 1 gives each label an equal seventh of the row.
            dayLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            dayRow.addView(dayLabel);
        }
        root.addView(dayRow);
        final View divider = new View(ctx);
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (1.0f * d)));
        divider.setBackgroundColor(-1644049);
        root.addView(divider);
        final ProgressBar spinner = new ProgressBar(ctx);
        // Gravity.CENTER puts the spinner in the middle of the frame, and because it is added
        // after the grid it draws on top of it.
        spinner.setLayoutParams(new FrameLayout.LayoutParams((int) (36.0f * d), (int) (36.0f * d), Gravity.CENTER));
        final RecyclerView calRv = new RecyclerView(ctx);
        calRv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        calRv.setClipToPadding(false);
        calRv.setPadding(0, 0, 0, (int) (20.0f * d));
        final FrameLayout calContainer = new FrameLayout(ctx);
        // Zero height with weight 1 lets the frame take all the height left after the header,
        // weekday row and divider.
        calContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        calContainer.addView(calRv);
        calContainer.addView(spinner);
        root.addView(calContainer);
        // Starts empty; the loader fills it, and the adapter and span lookup read it.
        final ArrayList items = new ArrayList();
        // One seventh of the screen width, with a 60 px floor: a 1080 px screen gives 154, while a
        // 400 px screen gives 57, which is raised to 60.
        int cellSize = ctx.getResources().getDisplayMetrics().widthPixels / 7;
        if (cellSize < 60) cellSize = 60;
        // Twelve labels, passed to the loader along with the other pieces.
        final String[] MON = new String[]{"\u042f\u043d\u0432\u0430\u0440\u044c", "\u0424\u0435\u0432\u0440\u0430\u043b\u044c", "\u041c\u0430\u0440\u0442", "\u0410\u043f\u0440\u0435\u043b\u044c", "\u041c\u0430\u0439", "\u0418\u044e\u043d\u044c", "\u0418\u044e\u043b\u044c", "\u0410\u0432\u0433\u0443\u0441\u0442", "\u0421\u0435\u043d\u0442\u044f\u0431\u0440\u044c", "\u041e\u043a\u0442\u044f\u0431\u0440\u044c", "\u041d\u043e\u044f\u0431\u0440\u044c", "\u0414\u0435\u043a\u0430\u0431\u0440\u044c"};
        final OptionAdapter calAdapter = new OptionAdapter(items, ctx, textColor, d, cellSize, userAgent, accent, dlg, scrollToDay);
        // Seven spans per row match the seven weekday labels, and the span lookup reads the same
        // items list to size each position.
        final GridLayoutManager calLm = new GridLayoutManager(ctx, 7);
        calLm.setSpanSizeLookup(new ListSpanLookup(items, (byte) 0));
        calRv.setLayoutManager(calLm);
        calRv.setAdapter(calAdapter);
        dlg.setContentView(root);
        final Window win = dlg.getWindow();
        if (win != null) {
            // Passing -1 for both sides stretches the window to full size, so the white background
            // covers all of it.
            win.setLayout(-1, -1);
            win.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // The compat controller picks its implementation by SDK level. Dark bar icons are
            // requested because the window background is white.
            final WindowInsetsControllerCompat ctrl = new WindowInsetsControllerCompat(win, root);
            ctrl.setAppearanceLightStatusBars(true);
            ctrl.setAppearanceLightNavigationBars(true);
        }
        ViewCompat.setOnApplyWindowInsetsListener(root, new SystemBarsPaddingListener((byte) 8));
        // The dialog is shown before the load starts, so the spinner is already on screen while
        // data arrives.
        dlg.show();

        final String url = "https://chat.example/im/ajax/dialog_media.php?peer=" + userId + "&tab=" + tabKey + "&days=1";
        // The request runs on the shared executor, off the click thread, and the loader receives
        // the dialog, spinner, items list, month labels, adapter and grid.
        ViewUtils.executor.execute(new MediaLoader(url, userAgent, dlg, spinner, ctx, items, MON, calAdapter, calRv));
    }
}
