/*
 * Binds a row cell of the appointment scheduling table. inflate builds
 * table_cell_appointment_scheduling_row, and bind finds eight required children under a
 * FrameLayout root. The IDs rowFG and title are also used by the header cell, but here rowFG must
 * be a CardView, not a FrameLayout. Children are looked up one at a time, and the first one
 * missing ends binding with an exception naming its ID.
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

public final class TableCellAppointmentSchedulingRowBinding implements ViewBinding {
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

  private TableCellAppointmentSchedulingRowBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout color, @NonNull ImageView indicator, @NonNull CardView rowFG,
      @NonNull TextView subtitle1, @NonNull TextView subtitle2,
      @NonNull LinearLayout tableCellExpenseLinearLayoutTitle, @NonNull TextView text1,
      @NonNull TextView title) {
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
  public static TableCellAppointmentSchedulingRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCellAppointmentSchedulingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the parent only shapes the layout params, and
    // attaching is handled just below.
    View root = inflater.inflate(R.layout.table_cell_appointment_scheduling_row, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCellAppointmentSchedulingRowBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each break skips the remaining lookups and the constructor, so the throw after this block
    // always reports the first missing ID in the order below.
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
      // The declared type is CardView, so a view with this ID of any other type throws
      // ClassCastException on assignment.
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

      // The same ID constant is used by the clock and duty roster cells; findChildViewById
      // searches only under this root, so views from other layouts do not interfere.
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

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new TableCellAppointmentSchedulingRowBinding((FrameLayout) rootView, color, indicator,
          rowFG, subtitle1, subtitle2, tableCellExpenseLinearLayoutTitle, text1, title);
    }
    // getResourceName turns the leftover id into a readable name, for example package:id/subtitle2
    // when subtitle2 is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
