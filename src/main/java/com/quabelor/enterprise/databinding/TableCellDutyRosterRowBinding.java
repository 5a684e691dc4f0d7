/*
 * Binds a row cell of the duty roster table. inflate builds table_cell_duty_roster_row and hands
 * the root to bind. bind requires a FrameLayout root and eight children, including rowFG as a
 * CardView. It looks the children up in a fixed order, and the first one that is missing ends
 * binding with an exception naming its ID.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class TableCellDutyRosterRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout color;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final CardView rowFG;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final LinearLayout tableCellExpenseLinearLayoutTitle;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView title;

  private TableCellDutyRosterRowBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout color,
      @NonNull ImageView indicator, @NonNull CardView rowFG, @NonNull TextView subtitle1,
      @NonNull TextView subtitle2, @NonNull LinearLayout tableCellExpenseLinearLayoutTitle,
      @NonNull TextView text1, @NonNull TextView title) {
    this.rootView = rootView;
    this.color = color;
    this.indicator = indicator;
    this.rowFG = rowFG;
    this.subtitle1 = subtitle1;
    this.subtitle2 = subtitle2;
    this.tableCellExpenseLinearLayoutTitle = tableCellExpenseLinearLayoutTitle;
    this.text1 = text1;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableCellDutyRosterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCellDutyRosterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent only gives the root matching layout
    // params.
    View root = inflater.inflate(R.layout.table_cell_duty_roster_row, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCellDutyRosterRowBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A null lookup leaves the block at once, so later views are not searched and only the first
    // missing ID reaches the message.
    missingId: {
      id = R.id.color;
      LinearLayout color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.rowFG;
      // The value is cast to CardView on assignment, so a view with this ID of another type throws
      // ClassCastException instead of being reported as missing.
      CardView rowFG = ViewBindings.findChildViewById(rootView, id);
      if (rowFG == null) {
        break missingId;
      }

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

      // The ID constant is shared with other table cells, but the search is confined to this
      // root's view tree.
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views; the root cast fails with
      // ClassCastException unless the layout root is a FrameLayout.
      return new TableCellDutyRosterRowBinding((FrameLayout) rootView, color, indicator, rowFG,
          subtitle1, subtitle2, tableCellExpenseLinearLayoutTitle, text1, title);
    }
    // id still holds the failed lookup's ID. For example, a missing indicator yields a name of the
    // form package:id/indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
