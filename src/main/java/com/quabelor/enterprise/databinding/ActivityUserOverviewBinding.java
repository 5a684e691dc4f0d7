/*
 * Binds the user overview layout: a LinearLayout root with a text view for an hours difference, a
 * SwipeRefreshLayout, and a text view for remaining vacation. Either inflate overload inflates the
 * layout and passes its root to bind. bind resolves the three children in order and throws naming
 * the first missing one.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityUserOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hoursOverviewDifference;

  @NonNull
  public final SwipeRefreshLayout swiperefreshLayout;

  @NonNull
  public final TextView vacationOverviewRemaining;

  private ActivityUserOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hoursOverviewDifference, @NonNull SwipeRefreshLayout swiperefreshLayout,
      @NonNull TextView vacationOverviewRemaining) {
    this.rootView = rootView;
    this.hoursOverviewDifference = hoursOverviewDifference;
    this.swiperefreshLayout = swiperefreshLayout;
    this.vacationOverviewRemaining = vacationOverviewRemaining;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns this layout's root, not the parent. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_user_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the labeled block report the
      // exact view that was missing. The search covers rootView's descendants only.
      id = R.id.hours_overview_difference;
      TextView hoursOverviewDifference = ViewBindings.findChildViewById(rootView, id);
      if (hoursOverviewDifference == null) {
        break missingId;
      }

      id = R.id.swiperefreshLayout;
      // The SwipeRefreshLayout is found by id like any other child. This works as long as its id
      // sits on a view inside the root and not on the root itself.
      SwipeRefreshLayout swiperefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshLayout == null) {
        break missingId;
      }

      id = R.id.vacation_overview_remaining;
      TextView vacationOverviewRemaining = ViewBindings.findChildViewById(rootView, id);
      if (vacationOverviewRemaining == null) {
        break missingId;
      }

      // Requires the inflated root to be a LinearLayout; otherwise the cast fails after every
      // lookup has succeeded.
      return new ActivityUserOverviewBinding((LinearLayout) rootView, hoursOverviewDifference,
          swiperefreshLayout, vacationOverviewRemaining);
    }
    // For example, if vacation_overview_remaining is absent, id still holds that value here, and
    // the message shows its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
