/*
 * Holds typed references to the views of the activity_add_absence layout. Either inflate overload
 * builds the view tree and passes it to bind. bind looks up six required children by id and uses
 * the LinearLayout root itself as a seventh view. It returns an instance only when every lookup
 * succeeds. Otherwise it throws a NullPointerException naming the missing id, so a caller never
 * holds a half-filled binding.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityAddAbsenceBinding implements ViewBinding {
  /**
   * The outer LinearLayout that getRoot returns. bind casts the incoming view to this type, so a
   * layout with a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView absenceDaysTextView;

  @NonNull
  public final EditText dateEndEditText;

  @NonNull
  public final EditText dateStartEditText;

  @NonNull
  public final EditText leaveRequestAddTypeLabel;

  @NonNull
  public final Spinner leaveRequestAddTypeSpinner;

  /**
   * This is not a separate child: bind assigns the root view here, so this field and getRoot() are
   * the same object.
   */
  @NonNull
  public final LinearLayout projectsAddLayout;

  @NonNull
  public final EditText tagsEditText;

  /**
   * The constructor is private and bind is its only caller, so every field is non-null once an
   * instance exists.
   */
  private ActivityAddAbsenceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView absenceDaysTextView, @NonNull EditText dateEndEditText,
      @NonNull EditText dateStartEditText, @NonNull EditText leaveRequestAddTypeLabel,
      @NonNull Spinner leaveRequestAddTypeSpinner, @NonNull LinearLayout projectsAddLayout,
      @NonNull EditText tagsEditText) {
    this.rootView = rootView;
    this.absenceDaysTextView = absenceDaysTextView;
    this.dateEndEditText = dateEndEditText;
    this.dateStartEditText = dateStartEditText;
    this.leaveRequestAddTypeLabel = leaveRequestAddTypeLabel;
    this.leaveRequestAddTypeSpinner = leaveRequestAddTypeSpinner;
    this.projectsAddLayout = projectsAddLayout;
    this.tagsEditText = tagsEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddAbsenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddAbsenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the inflater can build layout parameters for the root, while false
    // leaves attaching to the next step. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_add_absence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddAbsenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Children are looked up in this fixed order, so the exception names the first missing one.
      // For example, with both date_end_edit_text and tags_edit_text absent, the message names
      // date_end_edit_text.
      id = R.id.absence_days_text_view;
      TextView absenceDaysTextView = ViewBindings.findChildViewById(rootView, id);
      if (absenceDaysTextView == null) {
        break missingId;
      }

      id = R.id.date_end_edit_text;
      EditText dateEndEditText = ViewBindings.findChildViewById(rootView, id);
      if (dateEndEditText == null) {
        break missingId;
      }

      id = R.id.date_start_edit_text;
      EditText dateStartEditText = ViewBindings.findChildViewById(rootView, id);
      if (dateStartEditText == null) {
        break missingId;
      }

      id = R.id.leave_request_add_type_label;
      EditText leaveRequestAddTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (leaveRequestAddTypeLabel == null) {
        break missingId;
      }

      id = R.id.leave_request_add_type_spinner;
      Spinner leaveRequestAddTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (leaveRequestAddTypeSpinner == null) {
        break missingId;
      }

      // Taken from the root itself without a lookup, so this step can never break out of the
      // block.
      LinearLayout projectsAddLayout = (LinearLayout) rootView;

      id = R.id.tags_edit_text;
      EditText tagsEditText = ViewBindings.findChildViewById(rootView, id);
      if (tagsEditText == null) {
        break missingId;
      }

      return new ActivityAddAbsenceBinding((LinearLayout) rootView, absenceDaysTextView,
          dateEndEditText, dateStartEditText, leaveRequestAddTypeLabel, leaveRequestAddTypeSpinner,
          projectsAddLayout, tagsEditText);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName turns
    // it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
