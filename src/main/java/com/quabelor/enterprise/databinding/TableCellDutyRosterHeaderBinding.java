/*
 * Binds a header cell of the duty roster table under a FrameLayout root. inflate builds
 * table_cell_duty_roster_header, and bind looks up five FrameLayout children and one title
 * TextView. It exposes the root a second time as rowUnswipable. The first child that cannot be
 * found aborts binding with an exception naming its ID.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class TableCellDutyRosterHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout applyForShift;

  @NonNull
  public final FrameLayout createTimeEntry;

  @NonNull
  public final FrameLayout rowBG;

  @NonNull
  public final FrameLayout rowFG;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root here instead of
   * looking up a child.
   */
  @NonNull
  public final FrameLayout rowUnswipable;

  @NonNull
  public final FrameLayout swapShift;

  @NonNull
  public final TextView title;

  private TableCellDutyRosterHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout applyForShift, @NonNull FrameLayout createTimeEntry,
      @NonNull FrameLayout rowBG, @NonNull FrameLayout rowFG,
      @NonNull FrameLayout rowUnswipable, @NonNull FrameLayout swapShift,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.applyForShift = applyForShift;
    this.createTimeEntry = createTimeEntry;
    this.rowBG = rowBG;
    this.rowFG = rowFG;
    this.rowUnswipable = rowUnswipable;
    this.swapShift = swapShift;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableCellDutyRosterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCellDutyRosterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only for layout params; attaching is done separately, and a
    // null parent with attachToParent true throws below.
    View root = inflater.inflate(R.layout.table_cell_duty_roster_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCellDutyRosterHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups run in the order shown, and the first null breaks out with id still naming that
    // view. The constructor below therefore runs only once all six children are found.
    missingId: {
      id = R.id.apply_for_shift;
      FrameLayout applyForShift = ViewBindings.findChildViewById(rootView, id);
      if (applyForShift == null) {
        break missingId;
      }

      id = R.id.create_time_entry;
      FrameLayout createTimeEntry = ViewBindings.findChildViewById(rootView, id);
      if (createTimeEntry == null) {
        break missingId;
      }

      id = R.id.rowBG;
      FrameLayout rowBG = ViewBindings.findChildViewById(rootView, id);
      if (rowBG == null) {
        break missingId;
      }

      id = R.id.rowFG;
      FrameLayout rowFG = ViewBindings.findChildViewById(rootView, id);
      if (rowFG == null) {
        break missingId;
      }

      // The root is used directly because it is not a child of itself. This step cannot fail, and
      // it leaves id as it was after the rowFG lookup.
      FrameLayout rowUnswipable = (FrameLayout) rootView;

      id = R.id.swap_shift;
      FrameLayout swapShift = ViewBindings.findChildViewById(rootView, id);
      if (swapShift == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; rowUnswipable and rootView end up
      // as the same object.
      return new TableCellDutyRosterHeaderBinding((FrameLayout) rootView, applyForShift,
          createTimeEntry, rowBG, rowFG, rowUnswipable, swapShift, title);
    }
    // For example, if swap_shift is missing, id equals R.id.swap_shift and the exception text ends
    // with a name of the form package:id/swap_shift.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
