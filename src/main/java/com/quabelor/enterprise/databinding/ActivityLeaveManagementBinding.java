/*
 * Binds the activity_leave_management layout, including a CalendarView and an AndroidX
 * SwipeRefreshLayout, to typed fields. The inflate overloads create the tree and call bind. bind
 * looks up six children by id and reuses the root LinearLayout as a seventh field. It returns a
 * binding only when every lookup succeeds; otherwise it throws a NullPointerException naming the
 * first missing id.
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

import com.kizitonwose.calendarview.CalendarView;
import com.quabelor.enterprise.R;

public final class ActivityLeaveManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final LinearLayout filterWrapperLinearLayout;

  /**
   * The same object as rootView: bind assigns the root here rather than looking up a child.
   */
  @NonNull
  public final LinearLayout infoActivity;

  @NonNull
  public final TextView navigationSmallTitle;

  @NonNull
  public final SwipeRefreshLayout swiperefreshLayout;

  @NonNull
  public final TextView tabCalendarTextView;

  @NonNull
  public final TextView tabLeaveManagementTextView;

  /**
   * Only bind calls this constructor, and only after all lookups succeed, so no field is null.
   */
  private ActivityLeaveManagementBinding(@NonNull LinearLayout rootView,
      @NonNull CalendarView calendarView, @NonNull LinearLayout filterWrapperLinearLayout,
      @NonNull LinearLayout infoActivity, @NonNull TextView navigationSmallTitle,
      @NonNull SwipeRefreshLayout swiperefreshLayout, @NonNull TextView tabCalendarTextView,
      @NonNull TextView tabLeaveManagementTextView) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.filterWrapperLinearLayout = filterWrapperLinearLayout;
    this.infoActivity = infoActivity;
    this.navigationSmallTitle = navigationSmallTitle;
    this.swiperefreshLayout = swiperefreshLayout;
    this.tabCalendarTextView = tabCalendarTextView;
    this.tabLeaveManagementTextView = tabLeaveManagementTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeaveManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeaveManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps the returned view as the layout's root. A true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_leave_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeaveManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If a view with this id exists but is of another class, the assignment fails with
      // ClassCastException rather than through the missing-view path.
      id = R.id.calendar_view;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.filter_wrapper_linear_layout;
      LinearLayout filterWrapperLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterWrapperLinearLayout == null) {
        break missingId;
      }

      // This step needs no null check, so it cannot end the block.
      LinearLayout infoActivity = (LinearLayout) rootView;

      id = R.id.navigation_small_title;
      TextView navigationSmallTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationSmallTitle == null) {
        break missingId;
      }

      id = R.id.swiperefreshLayout;
      SwipeRefreshLayout swiperefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshLayout == null) {
        break missingId;
      }

      id = R.id.tab_calendar_text_view;
      TextView tabCalendarTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabCalendarTextView == null) {
        break missingId;
      }

      id = R.id.tab_leave_management_text_view;
      TextView tabLeaveManagementTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabLeaveManagementTextView == null) {
        break missingId;
      }

      return new ActivityLeaveManagementBinding((LinearLayout) rootView, calendarView,
          filterWrapperLinearLayout, infoActivity, navigationSmallTitle, swiperefreshLayout,
          tabCalendarTextView, tabLeaveManagementTextView);
    }
    // id is the last value assigned before the break. For example, if only swiperefreshLayout is
    // missing, the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
