/*
 * Binds the views of the activity_new_workspace layout to typed final fields, so callers can reach
 * them without repeating id lookups. Both inflate overloads inflate the layout and pass its root
 * to bind. bind looks up eleven child views by id and treats the root itself as the twelfth. It
 * either returns a fully populated instance or throws, so no field of a constructed binding is
 * ever null.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityNewWorkspaceBinding implements ViewBinding {
  /**
   * Same object as newEntryRootLayout: both are the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox enabledCheckbox;

  @NonNull
  public final TextView enabledDescTextView;

  @NonNull
  public final EditText gpsLocationEditText;

  @NonNull
  public final EditText nameEditText;

  /**
   * Not found by id; bind assigns the root view itself to this field.
   */
  @NonNull
  public final LinearLayout newEntryRootLayout;

  @NonNull
  public final EditText projectEditText;

  @NonNull
  public final LinearLayout projectWrapperLinearLayout;

  @NonNull
  public final CheckBox startTimerCheckbox;

  @NonNull
  public final TextView startTimerDescTextView;

  @NonNull
  public final CheckBox stopTimerCheckbox;

  @NonNull
  public final TextView stopTimerDescTextView;

  @NonNull
  public final EditText worskpaceTypeEditText;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private ActivityNewWorkspaceBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox enabledCheckbox, @NonNull TextView enabledDescTextView,
      @NonNull EditText gpsLocationEditText, @NonNull EditText nameEditText,
      @NonNull LinearLayout newEntryRootLayout, @NonNull EditText projectEditText,
      @NonNull LinearLayout projectWrapperLinearLayout, @NonNull CheckBox startTimerCheckbox,
      @NonNull TextView startTimerDescTextView, @NonNull CheckBox stopTimerCheckbox,
      @NonNull TextView stopTimerDescTextView, @NonNull EditText worskpaceTypeEditText) {
    this.rootView = rootView;
    this.enabledCheckbox = enabledCheckbox;
    this.enabledDescTextView = enabledDescTextView;
    this.gpsLocationEditText = gpsLocationEditText;
    this.nameEditText = nameEditText;
    this.newEntryRootLayout = newEntryRootLayout;
    this.projectEditText = projectEditText;
    this.projectWrapperLinearLayout = projectWrapperLinearLayout;
    this.startTimerCheckbox = startTimerCheckbox;
    this.startTimerDescTextView = startTimerDescTextView;
    this.stopTimerCheckbox = stopTimerCheckbox;
    this.stopTimerDescTextView = stopTimerDescTextView;
    this.worskpaceTypeEditText = worskpaceTypeEditText;
  }

  /**
   * Meets the ViewBinding contract by handing back the root view that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the inflated root gets no layout params from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityNewWorkspaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted; passing parent still lets
    // the inflater build layout params for the root that suit that parent. If attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_new_workspace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root may already be added to parent, so a missing view throws with the
    // root still attached.
    return bind(root);
  }

  @NonNull
  public static ActivityNewWorkspaceBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out and is reported by name.
    int id;
    // The labelled block ends in only two ways: the return, or a break to the error code. At each
    // break, id still holds the id whose lookup just failed. For example, if enabled_checkbox is
    // found but enabled_desc_text_view is not, the break happens with id equal to
    // R.id.enabled_desc_text_view, and the message names that entry.
    missingId: {
      id = R.id.enabled_checkbox;
      // The library's generic return is cast to the declared type on assignment. A view of a
      // different class under this id therefore throws ClassCastException instead of being
      // reported as missing.
      CheckBox enabledCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (enabledCheckbox == null) {
        break missingId;
      }

      id = R.id.enabled_desc_text_view;
      TextView enabledDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (enabledDescTextView == null) {
        break missingId;
      }

      id = R.id.gps_location_edit_text;
      EditText gpsLocationEditText = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocationEditText == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      // No lookup and no change to id here; the cast throws ClassCastException if the layout's
      // root is not a LinearLayout.
      LinearLayout newEntryRootLayout = (LinearLayout) rootView;

      id = R.id.project_edit_text;
      EditText projectEditText = ViewBindings.findChildViewById(rootView, id);
      if (projectEditText == null) {
        break missingId;
      }

      id = R.id.project_wrapper_linear_layout;
      LinearLayout projectWrapperLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (projectWrapperLinearLayout == null) {
        break missingId;
      }

      id = R.id.start_timer_checkbox;
      CheckBox startTimerCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (startTimerCheckbox == null) {
        break missingId;
      }

      id = R.id.start_timer_desc_text_view;
      TextView startTimerDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (startTimerDescTextView == null) {
        break missingId;
      }

      id = R.id.stop_timer_checkbox;
      CheckBox stopTimerCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (stopTimerCheckbox == null) {
        break missingId;
      }

      id = R.id.stop_timer_desc_text_view;
      TextView stopTimerDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (stopTimerDescTextView == null) {
        break missingId;
      }

      id = R.id.worskpace_type_edit_text;
      EditText worskpaceTypeEditText = ViewBindings.findChildViewById(rootView, id);
      if (worskpaceTypeEditText == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the order of these arguments must match the
      // private constructor's parameter list.
      return new ActivityNewWorkspaceBinding((LinearLayout) rootView, enabledCheckbox,
          enabledDescTextView, gpsLocationEditText, nameEditText, newEntryRootLayout,
          projectEditText, projectWrapperLinearLayout, startTimerCheckbox, startTimerDescTextView,
          stopTimerCheckbox, stopTimerDescTextView, worskpaceTypeEditText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing name field gives the prefix followed by a name ending in
    // id/nameEditText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
