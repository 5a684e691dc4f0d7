/*
 * Binds the activity_duty_roster layout to typed fields. The inflate overloads create the view
 * tree and pass it to bind. bind looks up ten required children by id in a fixed order and builds
 * the binding only when all ten are present. The first missing child stops the lookups and raises
 * a NullPointerException carrying its resource name, so no instance ever holds a null field. The
 * root must be a LinearLayout, since bind casts it and getRoot returns it.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityDutyRosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filterShiftsWrapperLinearLayout;

  @NonNull
  public final TextView tabAllShiftsTextView;

  @NonNull
  public final TextView tabMyShiftsTextView;

  @NonNull
  public final TextView tagsTextView;

  @NonNull
  public final TextView tvNotificationShiftSwapRequests;

  /**
   * Each notification TextView and its wrapper FrameLayout are found by their own ids, so either
   * one can be missing and fail bind on its own.
   */
  @NonNull
  public final FrameLayout tvNotificationShiftSwapRequestsWrapper;

  @NonNull
  public final TextView tvNotificationShiftSwaps;

  @NonNull
  public final FrameLayout tvNotificationShiftSwapsWrapper;

  @NonNull
  public final TextView tvNotificationShiftsApplied;

  @NonNull
  public final FrameLayout tvNotificationShiftsAppliedWrapper;

  /**
   * The constructor is private and called only from bind after every lookup succeeds, so the root
   * and all ten child fields are non-null.
   */
  private ActivityDutyRosterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterShiftsWrapperLinearLayout,
      @NonNull TextView tabAllShiftsTextView, @NonNull TextView tabMyShiftsTextView,
      @NonNull TextView tagsTextView, @NonNull TextView tvNotificationShiftSwapRequests,
      @NonNull FrameLayout tvNotificationShiftSwapRequestsWrapper,
      @NonNull TextView tvNotificationShiftSwaps,
      @NonNull FrameLayout tvNotificationShiftSwapsWrapper,
      @NonNull TextView tvNotificationShiftsApplied,
      @NonNull FrameLayout tvNotificationShiftsAppliedWrapper) {
    this.rootView = rootView;
    this.filterShiftsWrapperLinearLayout = filterShiftsWrapperLinearLayout;
    this.tabAllShiftsTextView = tabAllShiftsTextView;
    this.tabMyShiftsTextView = tabMyShiftsTextView;
    this.tagsTextView = tagsTextView;
    this.tvNotificationShiftSwapRequests = tvNotificationShiftSwapRequests;
    this.tvNotificationShiftSwapRequestsWrapper = tvNotificationShiftSwapRequestsWrapper;
    this.tvNotificationShiftSwaps = tvNotificationShiftSwaps;
    this.tvNotificationShiftSwapsWrapper = tvNotificationShiftSwapsWrapper;
    this.tvNotificationShiftsApplied = tvNotificationShiftsApplied;
    this.tvNotificationShiftsAppliedWrapper = tvNotificationShiftsAppliedWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDutyRosterBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut with no parent: the root is inflated detached and without layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDutyRosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards means the view returned here is the
    // layout's own root, not the parent. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_duty_roster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDutyRosterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order. For example, if tags_text_view and
      // tv_notification_shifts_applied are both absent, id holds tags_text_view's value when the
      // block is left, and the message names only that one.
      id = R.id.filter_shifts_wrapper_linear_layout;
      LinearLayout filterShiftsWrapperLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterShiftsWrapperLinearLayout == null) {
        break missingId;
      }

      id = R.id.tab_all_shifts_text_view;
      TextView tabAllShiftsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabAllShiftsTextView == null) {
        break missingId;
      }

      id = R.id.tab_my_shifts_text_view;
      TextView tabMyShiftsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabMyShiftsTextView == null) {
        break missingId;
      }

      id = R.id.tags_text_view;
      TextView tagsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagsTextView == null) {
        break missingId;
      }

      id = R.id.tv_notification_shift_swap_requests;
      TextView tvNotificationShiftSwapRequests = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationShiftSwapRequests == null) {
        break missingId;
      }

      id = R.id.tv_notification_shift_swap_requests_wrapper;
      FrameLayout tvNotificationShiftSwapRequestsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationShiftSwapRequestsWrapper == null) {
        break missingId;
      }

      id = R.id.tv_notification_shift_swaps;
      TextView tvNotificationShiftSwaps = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationShiftSwaps == null) {
        break missingId;
      }

      id = R.id.tv_notification_shift_swaps_wrapper;
      FrameLayout tvNotificationShiftSwapsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationShiftSwapsWrapper == null) {
        break missingId;
      }

      id = R.id.tv_notification_shifts_applied;
      TextView tvNotificationShiftsApplied = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationShiftsApplied == null) {
        break missingId;
      }

      id = R.id.tv_notification_shifts_applied_wrapper;
      FrameLayout tvNotificationShiftsAppliedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationShiftsAppliedWrapper == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ActivityDutyRosterBinding((LinearLayout) rootView,
          filterShiftsWrapperLinearLayout, tabAllShiftsTextView, tabMyShiftsTextView, tagsTextView,
          tvNotificationShiftSwapRequests, tvNotificationShiftSwapRequestsWrapper,
          tvNotificationShiftSwaps, tvNotificationShiftSwapsWrapper, tvNotificationShiftsApplied,
          tvNotificationShiftsAppliedWrapper);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
