package unnamed;

import android.app.Dialog;

/**
 * Action-row buttons that leave the info screen for a page of the chat: kind 0 its notification
 * settings (the page then opens the native sheet through openNotify), kind 1 the search in the
 * chat. The screen closes at once, without its return animation (actionTaken).
 */
public final class MuteAction implements Processor {
    public final PageOpenAction handler;
    public final int peerId;
    public final BooleanHolder actionTaken;
    public final Dialog dialog;
    public final byte kind;

    public MuteAction(PageOpenAction handler, int peerId, BooleanHolder actionTaken, Dialog dialog, byte kind) {
        this.handler = handler;
        this.peerId = peerId;
        this.actionTaken = actionTaken;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final Object process(Object icon) {
        this.actionTaken.value = true;
        this.dialog.dismiss();
        this.handler.process("https://main.example/im/" + this.peerId + (this.kind == 0 ? "?act=notify" : "?act=search"));
        return Unit.INSTANCE;
    }
}
