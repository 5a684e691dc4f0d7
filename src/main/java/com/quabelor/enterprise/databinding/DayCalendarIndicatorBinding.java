/*
 * Binds a layout made of one TextView, exposed both as the root and as indicatorImageView, even
 * though that field is a TextView. inflate hands the inflated view to bind, which rejects null and
 * casts it without any id lookup.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quabelor.enterprise.R;

public final class DayCalendarIndicatorBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView indicatorImageView;

  private DayCalendarIndicatorBinding(@NonNull TextView rootView,
      @NonNull TextView indicatorImageView) {
    this.rootView = rootView;
    this.indicatorImageView = indicatorImageView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DayCalendarIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayCalendarIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the TextView root itself for bind to cast. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.day_calendar_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayCalendarIndicatorBinding bind(@NonNull View rootView) {
    // A null root fails here, before the cast, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The single view is both the root and the indicator, so both fields refer to the same object.
    // A root that is not a TextView throws ClassCastException.
    TextView indicatorImageView = (TextView) rootView;

    return new DayCalendarIndicatorBinding((TextView) rootView, indicatorImageView);
  }
}
