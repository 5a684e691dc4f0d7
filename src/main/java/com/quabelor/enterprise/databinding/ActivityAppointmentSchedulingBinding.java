/*
 * Gives typed access to the root of the activity_appointment_scheduling layout, which binds no
 * child views. The inflate overloads build the tree, and bind only null-checks the root and casts
 * it to LinearLayout.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quabelor.enterprise.R;

public final class ActivityAppointmentSchedulingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityAppointmentSchedulingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmentSchedulingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmentSchedulingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflation, so a true value with a null parent throws
    // from addView.
    View root = inflater.inflate(R.layout.activity_appointment_scheduling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppointmentSchedulingBinding bind(@NonNull View rootView) {
    // The check is explicit because casting null succeeds, so without it the constructor would
    // store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityAppointmentSchedulingBinding((LinearLayout) rootView);
  }
}
