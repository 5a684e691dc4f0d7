/*
 * Binds the team screen layout: a LinearLayout root holding four filter TextViews, the
 * LinearLayout that wraps them, and a toolbar. Callers inflate through either inflate overload or
 * hand an already inflated root to bind. Both paths end in bind, which resolves all six views in a
 * fixed order and fails on the first one missing.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityTeamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filterTeamActive;

  @NonNull
  public final TextView filterTeamAll;

  @NonNull
  public final TextView filterTeamBreak;

  @NonNull
  public final TextView filterTeamInactive;

  @NonNull
  public final LinearLayout filterWrapperLinearLayout;

  /**
   * Kept as a plain View, so callers must cast it themselves before using anything specific to the
   * toolbar's real widget type.
   */
  @NonNull
  public final View toolbar;

  private ActivityTeamBinding(@NonNull LinearLayout rootView, @NonNull TextView filterTeamActive,
      @NonNull TextView filterTeamAll, @NonNull TextView filterTeamBreak,
      @NonNull TextView filterTeamInactive, @NonNull LinearLayout filterWrapperLinearLayout,
      @NonNull View toolbar) {
    this.rootView = rootView;
    this.filterTeamActive = filterTeamActive;
    this.filterTeamAll = filterTeamAll;
    this.filterTeamBreak = filterTeamBreak;
    this.filterTeamInactive = filterTeamInactive;
    this.filterWrapperLinearLayout = filterWrapperLinearLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's root, which bind needs.
    // The parent, if given, only supplies layout parameters until addView attaches it on request.
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in the order below. If, for example, filter_team_break and toolbar are both
      // missing, the break happens at filter_team_break, and that is the id reported.
      id = R.id.filter_team_active;
      TextView filterTeamActive = ViewBindings.findChildViewById(rootView, id);
      if (filterTeamActive == null) {
        break missingId;
      }

      id = R.id.filter_team_all;
      TextView filterTeamAll = ViewBindings.findChildViewById(rootView, id);
      if (filterTeamAll == null) {
        break missingId;
      }

      id = R.id.filter_team_break;
      TextView filterTeamBreak = ViewBindings.findChildViewById(rootView, id);
      if (filterTeamBreak == null) {
        break missingId;
      }

      id = R.id.filter_team_inactive;
      TextView filterTeamInactive = ViewBindings.findChildViewById(rootView, id);
      if (filterTeamInactive == null) {
        break missingId;
      }

      id = R.id.filter_wrapper_linear_layout;
      LinearLayout filterWrapperLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterWrapperLinearLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A different root type would raise
      // ClassCastException here, after all six lookups have succeeded.
      return new ActivityTeamBinding((LinearLayout) rootView, filterTeamActive, filterTeamAll,
          filterTeamBreak, filterTeamInactive, filterWrapperLinearLayout, toolbar);
    }
    // Reached only through a break, so id holds the last id assigned, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
