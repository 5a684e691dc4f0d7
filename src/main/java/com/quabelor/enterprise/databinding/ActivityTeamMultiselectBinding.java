/*
 * Binds the team multiselect layout. The root LinearLayout is exposed as infoActivity, alongside
 * an info-icon container, a start image, a users text view and a toolbar. Both inflate overloads
 * hand the inflated root to bind, which resolves the children in a fixed order and throws on the
 * first one missing.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityTeamMultiselectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because the layout's root itself carries this id.
   */
  @NonNull
  public final LinearLayout infoActivity;

  @NonNull
  public final LinearLayout linearLayoutInfoIcon;

  @NonNull
  public final ImageView multiselectStartImageView;

  @NonNull
  public final TextView multiselectUsersTextView;

  @NonNull
  public final View toolbar;

  private ActivityTeamMultiselectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoActivity, @NonNull LinearLayout linearLayoutInfoIcon,
      @NonNull ImageView multiselectStartImageView, @NonNull TextView multiselectUsersTextView,
      @NonNull View toolbar) {
    this.rootView = rootView;
    this.infoActivity = infoActivity;
    this.linearLayoutInfoIcon = linearLayoutInfoIcon;
    this.multiselectStartImageView = multiselectStartImageView;
    this.multiselectUsersTextView = multiselectUsersTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamMultiselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamMultiselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself rather than the parent.
    // Attachment happens afterwards only when requested, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_team_multiselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamMultiselectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The child lookup searches only inside rootView, never rootView itself, so the view bound
      // to the root is taken by casting. No id is assigned before this step, so it can never
      // trigger the missing-view branch.
      LinearLayout infoActivity = (LinearLayout) rootView;

      // From here on, each id is assigned before its lookup, so a break leaves id pointing at the
      // absent view.
      id = R.id.linearLayout_info_icon;
      LinearLayout linearLayoutInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutInfoIcon == null) {
        break missingId;
      }

      id = R.id.multiselect_start_image_view;
      ImageView multiselectStartImageView = ViewBindings.findChildViewById(rootView, id);
      if (multiselectStartImageView == null) {
        break missingId;
      }

      id = R.id.multiselect_users_text_view;
      TextView multiselectUsersTextView = ViewBindings.findChildViewById(rootView, id);
      if (multiselectUsersTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityTeamMultiselectBinding((LinearLayout) rootView, infoActivity,
          linearLayoutInfoIcon, multiselectStartImageView, multiselectUsersTextView, toolbar);
    }
    // The resource name in the message, rather than the raw integer, identifies which required
    // child was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
