/*
 * On each click, reads the link and title from the activity's WebView and shows a three-item popup
 * anchored on the button. Each item's action captures the link read at click time, so a later
 * navigation does not change what an already open popup copies, encodes or shares. The items are
 * built with the dialog's context. The QR item reuses DialogActionListener kind 0 and hands it the
 * same button as its view.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

/**
 * The info screen's share button (kind 0): a popup with copy link, QR code and share, all for the
 * chat page open in the WebView.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final ImageView button;
    public final ForwardAction forwardAction;
    public final BooleanHolder actionTaken;
    public final Dialog dialog;
    public final byte kind;

    public ShareClickListener(ImageView button, ForwardAction forwardAction, BooleanHolder actionTaken, Dialog dialog, byte kind) {
        this.button = button;
        this.forwardAction = forwardAction;
        this.actionTaken = actionTaken;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = (MainActivity) this.forwardAction.second;
        WebView web = activity.web;
        final String link = web != null ? web.getUrl() : null;
        // A URL that is empty or all whitespace shows no popup at all.
        if (StringUtils.isBlank(link)) {
            return;
        }
        // A missing page title becomes the empty string before it reaches the QR dialog.
        final String title = web.getTitle() != null ? web.getTitle() : "";
        final Context context = this.dialog.getContext();
        ArrayList<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(R.drawable.ic_ci_copy, context.getString(R.string.ci_copy_link), false, () -> ViewUtils.copyToClipboard(context, link)));
        items.add(new PopupMenuItem(R.drawable.ic_ci_qr, context.getString(R.string.ci_qr_code), false, () -> new DialogActionListener(context, title, link, (byte) 0).onClick(this.button)));
        // Shares the link as plain text through the system chooser, started from the dialog's
        // context, so the user picks the target app each time.
        items.add(new PopupMenuItem(2131230971, context.getString(R.string.ci_share_via), true, () -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(send, context.getString(2131820677)));
        }));
        ViewUtils.showPopupMenu(this.button, items);
    }
}
