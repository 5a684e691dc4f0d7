/*
 * Binds the activity_settings_sidemenu layout, whose root LinearLayout is also exposed as
 * infoActivity, together with one required child found by the toolbar id. The inflate overloads
 * inflate the layout and hand the root to bind. bind either builds the binding or throws a
 * NullPointerException naming the missing id.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivitySettingsSidemenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind casts the view it receives instead of looking this up by id.
   */
  @NonNull
  public final LinearLayout infoActivity;

  @NonNull
  public final View toolbar;

  private ActivitySettingsSidemenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoActivity, @NonNull View toolbar) {
    this.rootView = rootView;
    this.infoActivity = infoActivity;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsSidemenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsSidemenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_sidemenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsSidemenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before any id is assigned and cannot break the block; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout infoActivity = (LinearLayout) rootView;

      id = R.id.toolbar;
      // The only lookup, so a failure here is the only way to reach the error code, and id then
      // always holds R.id.toolbar.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySettingsSidemenuBinding((LinearLayout) rootView, infoActivity, toolbar);
    }
    // The message names the toolbar id's full resource name after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
