/*
 * Binds the activity_new_entry layout to typed fields for its image views, check box, text inputs
 * and rows. The inflate overloads build the tree and pass it to bind. bind looks up thirteen
 * children by id in declaration order and reuses the root LinearLayout as newEntryRootLayout. Only
 * a fully resolved set produces an instance: the first absent id aborts bind with a
 * NullPointerException naming it, and a root that is not a LinearLayout fails the cast.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityNewEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addExpense;

  @NonNull
  public final ImageView addPicture;

  @NonNull
  public final ImageView addSignature;

  @NonNull
  public final CheckBox billableCheckbox;

  @NonNull
  public final LinearLayout billableWrapperLinearLayout;

  @NonNull
  public final EditText date;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final EditText etHourRate;

  @NonNull
  public final LinearLayout etHourRateRow;

  @NonNull
  public final TextView hourRateCurrency;

  /**
   * Not looked up: this field refers to the root view, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout newEntryRootLayout;

  @NonNull
  public final EditText project;

  @NonNull
  public final EditText tagsEditText;

  @NonNull
  public final EditText task;

  /**
   * The constructor is private and bind is its only caller, so each of the fifteen stored
   * references is non-null.
   */
  private ActivityNewEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageView addExpense,
      @NonNull ImageView addPicture, @NonNull ImageView addSignature,
      @NonNull CheckBox billableCheckbox, @NonNull LinearLayout billableWrapperLinearLayout,
      @NonNull EditText date, @NonNull ImageView deleteIcon, @NonNull EditText etHourRate,
      @NonNull LinearLayout etHourRateRow, @NonNull TextView hourRateCurrency,
      @NonNull LinearLayout newEntryRootLayout, @NonNull EditText project,
      @NonNull EditText tagsEditText, @NonNull EditText task) {
    this.rootView = rootView;
    this.addExpense = addExpense;
    this.addPicture = addPicture;
    this.addSignature = addSignature;
    this.billableCheckbox = billableCheckbox;
    this.billableWrapperLinearLayout = billableWrapperLinearLayout;
    this.date = date;
    this.deleteIcon = deleteIcon;
    this.etHourRate = etHourRate;
    this.etHourRateRow = etHourRateRow;
    this.hourRateCurrency = hourRateCurrency;
    this.newEntryRootLayout = newEntryRootLayout;
    this.project = project;
    this.tagsEditText = tagsEditText;
    this.task = task;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters, while false stops it from
    // attaching, so the returned view is the layout root. Attachment then happens here only if
    // requested, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup ends the block on null before the next one runs, so no later views are
      // searched once one is missing.
      id = R.id.add_expense;
      ImageView addExpense = ViewBindings.findChildViewById(rootView, id);
      if (addExpense == null) {
        break missingId;
      }

      id = R.id.add_picture;
      ImageView addPicture = ViewBindings.findChildViewById(rootView, id);
      if (addPicture == null) {
        break missingId;
      }

      id = R.id.add_signature;
      ImageView addSignature = ViewBindings.findChildViewById(rootView, id);
      if (addSignature == null) {
        break missingId;
      }

      id = R.id.billable_checkbox;
      CheckBox billableCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (billableCheckbox == null) {
        break missingId;
      }

      id = R.id.billable_wrapper_linear_layout;
      LinearLayout billableWrapperLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (billableWrapperLinearLayout == null) {
        break missingId;
      }

      id = R.id.date;
      EditText date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      // et_hour_rate and et_hour_rate_row are separate ids. If the row exists but the field does
      // not, the exception names et_hour_rate.
      id = R.id.et_hour_rate;
      EditText etHourRate = ViewBindings.findChildViewById(rootView, id);
      if (etHourRate == null) {
        break missingId;
      }

      id = R.id.et_hour_rate_row;
      LinearLayout etHourRateRow = ViewBindings.findChildViewById(rootView, id);
      if (etHourRateRow == null) {
        break missingId;
      }

      id = R.id.hour_rate_currency;
      TextView hourRateCurrency = ViewBindings.findChildViewById(rootView, id);
      if (hourRateCurrency == null) {
        break missingId;
      }

      // This step needs no lookup or null check, so it never ends the block.
      LinearLayout newEntryRootLayout = (LinearLayout) rootView;

      id = R.id.project;
      EditText project = ViewBindings.findChildViewById(rootView, id);
      if (project == null) {
        break missingId;
      }

      id = R.id.tags_edit_text;
      EditText tagsEditText = ViewBindings.findChildViewById(rootView, id);
      if (tagsEditText == null) {
        break missingId;
      }

      id = R.id.task;
      EditText task = ViewBindings.findChildViewById(rootView, id);
      if (task == null) {
        break missingId;
      }

      // Every local here is known to be non-null, so the constructor's @NonNull contracts hold.
      return new ActivityNewEntryBinding((LinearLayout) rootView, addExpense, addPicture,
          addSignature, billableCheckbox, billableWrapperLinearLayout, date, deleteIcon, etHourRate,
          etHourRateRow, hourRateCurrency, newEntryRootLayout, project, tagsEditText, task);
    }
    // Reached only via a break. For example, with project and task both missing, id still holds
    // project's value and the message names only that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
