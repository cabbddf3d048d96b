/*
 * Mutable set of settings for building an alert dialog: icon, title or custom title view, message,
 * two buttons, list items or adapter, custom view, check state and listeners. Only the context and
 * inflater are fixed at construction; callers assign everything else afterwards.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertParams {
  public final ContextThemeWrapper context;

  public final LayoutInflater inflater;

  public Drawable icon;

  public CharSequence title;

  public View customTitleView;

  public String message;

  public CharSequence positiveButtonText;

  public DialogInterface.OnClickListener positiveButtonListener;

  public CharSequence negativeButtonText;

  public DialogInterface.OnClickListener negativeButtonListener;

  public DialogInterface.OnCancelListener cancelListener;

  public DismissHandler dismissListener;

  public CharSequence[] items;

  public ListAdapter adapter;

  public DialogInterface.OnClickListener itemClickListener;

  public View customView;

  public boolean checkable;

  /**
   * Minus one means no item is checked, since it can never be a list index.
   */
  public int checkedItem = -1;

  public AlertParams(ContextThemeWrapper context) {
    this.context = context;
    // The inflater comes from the themed context, so views inflated with it pick up that theme.
    this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
  }
}
