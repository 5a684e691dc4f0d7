/*
 * Binds a swipe-options row layout for appointment scheduling. The root LinearLayout, also exposed
 * as rowBG, holds two FrameLayout options, two ImageViews and a timer TextView. Either inflate
 * overload inflates the layout and hands its root to bind. bind resolves the children in a fixed
 * order, takes rowBG from the root, and throws naming the first missing child.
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

public final class CompAppointmentSchedulingSwipeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout driving;

  @NonNull
  public final ImageView ivSchedulingOptionNavigate;

  @NonNull
  public final ImageView ivSchedulingOptionTimer;

  @NonNull
  public final FrameLayout onSite;

  /**
   * Refers to the same view as rootView, since the layout's root carries this id.
   */
  @NonNull
  public final LinearLayout rowBG;

  @NonNull
  public final TextView tvSchedulingOptionTimer;

  private CompAppointmentSchedulingSwipeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout driving, @NonNull ImageView ivSchedulingOptionNavigate,
      @NonNull ImageView ivSchedulingOptionTimer, @NonNull FrameLayout onSite,
      @NonNull LinearLayout rowBG, @NonNull TextView tvSchedulingOptionTimer) {
    this.rootView = rootView;
    this.driving = driving;
    this.ivSchedulingOptionNavigate = ivSchedulingOptionNavigate;
    this.ivSchedulingOptionTimer = ivSchedulingOptionTimer;
    this.onSite = onSite;
    this.rowBG = rowBG;
    this.tvSchedulingOptionTimer = tvSchedulingOptionTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompAppointmentSchedulingSwipeOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompAppointmentSchedulingSwipeOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's root for bind. The parent, when given,
    // only supplies layout parameters, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.comp_appointment_scheduling_swipe_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompAppointmentSchedulingSwipeOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before every lookup so that a break leaves it on the view that was not
      // found. Lookups search rootView's descendants, never rootView itself.
      id = R.id.driving;
      FrameLayout driving = ViewBindings.findChildViewById(rootView, id);
      if (driving == null) {
        break missingId;
      }

      id = R.id.ivSchedulingOptionNavigate;
      ImageView ivSchedulingOptionNavigate = ViewBindings.findChildViewById(rootView, id);
      if (ivSchedulingOptionNavigate == null) {
        break missingId;
      }

      id = R.id.ivSchedulingOptionTimer;
      ImageView ivSchedulingOptionTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivSchedulingOptionTimer == null) {
        break missingId;
      }

      id = R.id.on_site;
      FrameLayout onSite = ViewBindings.findChildViewById(rootView, id);
      if (onSite == null) {
        break missingId;
      }

      // The root can't be found through the child search, so rowBG is obtained by casting
      // rootView. This step does not touch id, so a failure on the next lookup still reports
      // tvSchedulingOptionTimer correctly.
      LinearLayout rowBG = (LinearLayout) rootView;

      id = R.id.tvSchedulingOptionTimer;
      TextView tvSchedulingOptionTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedulingOptionTimer == null) {
        break missingId;
      }

      // rootView and rowBG are passed as the same object. The LinearLayout cast fails if the
      // inflated root has another type.
      return new CompAppointmentSchedulingSwipeOptionsBinding((LinearLayout) rootView, driving,
          ivSchedulingOptionNavigate, ivSchedulingOptionTimer, onSite, rowBG,
          tvSchedulingOptionTimer);
    }
    // Only reachable through a break, so id names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
