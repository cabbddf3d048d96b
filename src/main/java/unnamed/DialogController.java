/*
 * Shows, dismisses and reports a dialog, and exposes its PopupController.
 */
package unnamed;

public interface DialogController{
    boolean isShowing();

    void show();

    void dismiss();

    PopupController getController();
}
