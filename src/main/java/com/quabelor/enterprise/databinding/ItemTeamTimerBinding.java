/*
 * Binds one team timer list item to its views. inflate builds the item_team_timer layout and
 * passes the root to bind, which finds eight required child views and stores them in final public
 * fields for callers to fill in. A caller that already has an inflated root can call bind
 * directly. If any child cannot be found, binding stops with an exception that names that view's
 * resource ID, so a binding that is returned always has every field set.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ItemTeamTimerBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the root to FrameLayout, so other root
   * types are rejected there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView clockStartPauseImageView;

  @NonNull
  public final ImageView clockStopImageView;

  @NonNull
  public final TextView timerClientProjectTextView;

  @NonNull
  public final TextView timerDateTextView;

  @NonNull
  public final TextView timerTaskTextView;

  @NonNull
  public final TextView timerTimeTextView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final ImageView userStatusImageView;

  /**
   * Private, so instances come only from bind, after every child view has been found.
   */
  private ItemTeamTimerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView clockStartPauseImageView, @NonNull ImageView clockStopImageView,
      @NonNull TextView timerClientProjectTextView, @NonNull TextView timerDateTextView,
      @NonNull TextView timerTaskTextView, @NonNull TextView timerTimeTextView,
      @NonNull TextView userNameTextView, @NonNull ImageView userStatusImageView) {
    this.rootView = rootView;
    this.clockStartPauseImageView = clockStartPauseImageView;
    this.clockStopImageView = clockStopImageView;
    this.timerClientProjectTextView = timerClientProjectTextView;
    this.timerDateTextView = timerDateTextView;
    this.timerTaskTextView = timerTaskTextView;
    this.timerTimeTextView = timerTimeTextView;
    this.userNameTextView = userNameTextView;
    this.userStatusImageView = userStatusImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The parent is still passed so that the root's layout
    // params are built for that container, and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_team_timer, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamTimerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, so reaching the return means
    // all eight views exist. The lookup order only decides which ID is reported: if two views are
    // missing, the first one checked is named.
    missingId: {
      id = R.id.clock_start_pause_image_view;
      ImageView clockStartPauseImageView = ViewBindings.findChildViewById(rootView, id);
      if (clockStartPauseImageView == null) {
        break missingId;
      }

      id = R.id.clock_stop_image_view;
      ImageView clockStopImageView = ViewBindings.findChildViewById(rootView, id);
      if (clockStopImageView == null) {
        break missingId;
      }

      id = R.id.timer_client_project_text_view;
      TextView timerClientProjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerClientProjectTextView == null) {
        break missingId;
      }

      id = R.id.timer_date_text_view;
      TextView timerDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerDateTextView == null) {
        break missingId;
      }

      id = R.id.timer_task_text_view;
      TextView timerTaskTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTaskTextView == null) {
        break missingId;
      }

      id = R.id.timer_time_text_view;
      TextView timerTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTimeTextView == null) {
        break missingId;
      }

      id = R.id.user_name_text_view;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.user_status_image_view;
      ImageView userStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (userStatusImageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ItemTeamTimerBinding((FrameLayout) rootView, clockStartPauseImageView,
          clockStopImageView, timerClientProjectTextView, timerDateTextView, timerTaskTextView,
          timerTimeTextView, userNameTextView, userStatusImageView);
    }
    // id still holds the ID of the lookup that failed. For example, a missing stop icon leaves id
    // at R.id.clock_stop_image_view, and the message carries its full name in the form
    // package:id/clock_stop_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
