/*
 * Binds a clock table cell whose root is a CardView. inflate builds table_cell_clock and passes
 * the root to bind, which finds seven required child views. The root itself is also exposed as
 * tableCellExpenseCellContainer. A child that is missing stops binding with an exception naming
 * the ID that failed.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class TableCellClockBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind requires it to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView subtitle2;

  /**
   * Refers to the same CardView object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final CardView tableCellExpenseCellContainer;

  @NonNull
  public final LinearLayout tableCellExpenseLinearLayoutTitle;

  @NonNull
  public final TextView text1;

  @NonNull
  public final ImageView text1Icon;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView title;

  private TableCellClockBinding(@NonNull CardView rootView, @NonNull TextView subtitle1,
      @NonNull TextView subtitle2, @NonNull CardView tableCellExpenseCellContainer,
      @NonNull LinearLayout tableCellExpenseLinearLayoutTitle, @NonNull TextView text1,
      @NonNull ImageView text1Icon, @NonNull TextView text2, @NonNull TextView title) {
    this.rootView = rootView;
    this.subtitle1 = subtitle1;
    this.subtitle2 = subtitle2;
    this.tableCellExpenseCellContainer = tableCellExpenseCellContainer;
    this.tableCellExpenseLinearLayoutTitle = tableCellExpenseLinearLayoutTitle;
    this.text1 = text1;
    this.text1Icon = text1Icon;
    this.text2 = text2;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TableCellClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCellClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done below when requested, and a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.table_cell_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCellClockBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the throw after this block while id still names the view that was
    // not found; the first missing view in the order below is the one reported.
    missingId: {
      id = R.id.subtitle1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      // The container is the root itself rather than a child, so it is taken by cast instead of
      // looked up. It cannot be missing, and this step leaves id unchanged.
      CardView tableCellExpenseCellContainer = (CardView) rootView;

      id = R.id.table_cell_expense_linearLayoutTitle;
      LinearLayout tableCellExpenseLinearLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableCellExpenseLinearLayoutTitle == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text1_icon;
      // The declared ImageView type means a view with this ID of another type throws
      // ClassCastException instead of breaking out.
      ImageView text1Icon = ViewBindings.findChildViewById(rootView, id);
      if (text1Icon == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast repeats the one for the container, and both fields receive the same object.
      return new TableCellClockBinding((CardView) rootView, subtitle1, subtitle2,
          tableCellExpenseCellContainer, tableCellExpenseLinearLayoutTitle, text1, text1Icon, text2,
          title);
    }
    // For example, if text1 exists but text1_icon does not, id holds R.id.text1_icon and the
    // message shows it in the form package:id/text1_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
