/*
 * Binds the activity_new_time_attendence layout to typed fields: seven TextViews, one ImageView
 * and one tags EditText. The inflate overloads create the tree and call bind. bind resolves the
 * nine children by id in a fixed order and builds the binding only when all of them are found. The
 * first missing id aborts bind with a NullPointerException carrying its resource name.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityNewTimeAttendenceBinding implements ViewBinding {
  /**
   * The root LinearLayout. bind casts the incoming view to this type, so a layout with another
   * root class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView autoPause;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView endDateValue;

  @NonNull
  public final TextView endTimeValue;

  @NonNull
  public final TextView hoursWorkedValue;

  @NonNull
  public final TextView pause;

  @NonNull
  public final TextView startDateValue;

  @NonNull
  public final TextView startTimeValue;

  @NonNull
  public final EditText tagsEditText;

  /**
   * Reached only from bind after all nine lookups succeed, so every field is non-null.
   */
  private ActivityNewTimeAttendenceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView autoPause, @NonNull ImageView deleteIcon, @NonNull TextView endDateValue,
      @NonNull TextView endTimeValue, @NonNull TextView hoursWorkedValue,
      @NonNull TextView pause, @NonNull TextView startDateValue, @NonNull TextView startTimeValue,
      @NonNull EditText tagsEditText) {
    this.rootView = rootView;
    this.autoPause = autoPause;
    this.deleteIcon = deleteIcon;
    this.endDateValue = endDateValue;
    this.endTimeValue = endTimeValue;
    this.hoursWorkedValue = hoursWorkedValue;
    this.pause = pause;
    this.startDateValue = startDateValue;
    this.startTimeValue = startTimeValue;
    this.tagsEditText = tagsEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewTimeAttendenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewTimeAttendenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually keeps the returned view as the layout's own root rather than the parent.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_new_time_attendence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewTimeAttendenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id the exception reports. For example, with pause
      // and tags_edit_text both missing, the message names pause.
      id = R.id.autoPause;
      TextView autoPause = ViewBindings.findChildViewById(rootView, id);
      if (autoPause == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.end_date_value;
      TextView endDateValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      TextView endTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.hours_worked_value;
      TextView hoursWorkedValue = ViewBindings.findChildViewById(rootView, id);
      if (hoursWorkedValue == null) {
        break missingId;
      }

      id = R.id.pause;
      TextView pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.start_date_value;
      TextView startDateValue = ViewBindings.findChildViewById(rootView, id);
      if (startDateValue == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      TextView startTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startTimeValue == null) {
        break missingId;
      }

      id = R.id.tags_edit_text;
      EditText tagsEditText = ViewBindings.findChildViewById(rootView, id);
      if (tagsEditText == null) {
        break missingId;
      }

      return new ActivityNewTimeAttendenceBinding((LinearLayout) rootView, autoPause, deleteIcon,
          endDateValue, endTimeValue, hoursWorkedValue, pause, startDateValue, startTimeValue,
          tagsEditText);
    }
    // getResourceName expands the numeric id into its full resource name for the message. It
    // throws Resources.NotFoundException if the id is not defined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
