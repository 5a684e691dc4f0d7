/*
 * Binds a duty roster swipe-options row. Inside a LinearLayout root, also exposed as rowBG, three
 * FrameLayout options (apply for shift, create time entry, swap shift) each carry an icon
 * ImageView and a TextView. Both inflate overloads inflate the layout and call bind. bind resolves
 * the nine children in a fixed order, takes rowBG from the root, and either builds the binding
 * with all ten views or throws naming the first missing child.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class CompDutyRosterSwipeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout applyForShift;

  @NonNull
  public final ImageView applyForShiftIcon;

  @NonNull
  public final TextView applyForShiftText;

  @NonNull
  public final FrameLayout createTimeEntry;

  @NonNull
  public final ImageView createTimeEntryIcon;

  @NonNull
  public final TextView createTimeText;

  /**
   * Same object as rootView, because the layout's root carries this id.
   */
  @NonNull
  public final LinearLayout rowBG;

  @NonNull
  public final FrameLayout swapShift;

  @NonNull
  public final ImageView swapShiftIcon;

  @NonNull
  public final TextView swapShiftText;

  private CompDutyRosterSwipeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout applyForShift, @NonNull ImageView applyForShiftIcon,
      @NonNull TextView applyForShiftText, @NonNull FrameLayout createTimeEntry,
      @NonNull ImageView createTimeEntryIcon, @NonNull TextView createTimeText,
      @NonNull LinearLayout rowBG, @NonNull FrameLayout swapShift,
      @NonNull ImageView swapShiftIcon, @NonNull TextView swapShiftText) {
    this.rootView = rootView;
    this.applyForShift = applyForShift;
    this.applyForShiftIcon = applyForShiftIcon;
    this.applyForShiftText = applyForShiftText;
    this.createTimeEntry = createTimeEntry;
    this.createTimeEntryIcon = createTimeEntryIcon;
    this.createTimeText = createTimeText;
    this.rowBG = rowBG;
    this.swapShift = swapShift;
    this.swapShiftIcon = swapShiftIcon;
    this.swapShiftText = swapShiftText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompDutyRosterSwipeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompDutyRosterSwipeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root, which bind requires. The view
    // is added to the parent only on request, and a null parent would then fail.
    View root = inflater.inflate(R.layout.comp_duty_roster_swipe_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompDutyRosterSwipeOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Before each lookup, id is set to the view being searched for. After a break, id therefore
      // identifies the missing child. Only rootView's descendants are searched.
      id = R.id.apply_for_shift;
      FrameLayout applyForShift = ViewBindings.findChildViewById(rootView, id);
      if (applyForShift == null) {
        break missingId;
      }

      id = R.id.apply_for_shift_icon;
      ImageView applyForShiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (applyForShiftIcon == null) {
        break missingId;
      }

      id = R.id.apply_for_shift_text;
      TextView applyForShiftText = ViewBindings.findChildViewById(rootView, id);
      if (applyForShiftText == null) {
        break missingId;
      }

      id = R.id.create_time_entry;
      FrameLayout createTimeEntry = ViewBindings.findChildViewById(rootView, id);
      if (createTimeEntry == null) {
        break missingId;
      }

      id = R.id.create_time_entry_icon;
      ImageView createTimeEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (createTimeEntryIcon == null) {
        break missingId;
      }

      id = R.id.create_time_text;
      TextView createTimeText = ViewBindings.findChildViewById(rootView, id);
      if (createTimeText == null) {
        break missingId;
      }

      // The child search never matches rootView itself, so rowBG is taken by casting the root. id
      // is left untouched here, so a later failure, such as a missing swap_shift, still reports
      // its own id.
      LinearLayout rowBG = (LinearLayout) rootView;

      id = R.id.swap_shift;
      FrameLayout swapShift = ViewBindings.findChildViewById(rootView, id);
      if (swapShift == null) {
        break missingId;
      }

      id = R.id.swap_shift_icon;
      ImageView swapShiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (swapShiftIcon == null) {
        break missingId;
      }

      id = R.id.swap_shift_text;
      TextView swapShiftText = ViewBindings.findChildViewById(rootView, id);
      if (swapShiftText == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the root is of another type. That can
      // happen only after all nine child lookups have succeeded.
      return new CompDutyRosterSwipeOptionsBinding((LinearLayout) rootView, applyForShift,
          applyForShiftIcon, applyForShiftText, createTimeEntry, createTimeEntryIcon, createTimeText,
          rowBG, swapShift, swapShiftIcon, swapShiftText);
    }
    // With several views missing, only the first in lookup order is named. For example, if
    // create_time_entry and swap_shift_text are both absent, create_time_entry is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
