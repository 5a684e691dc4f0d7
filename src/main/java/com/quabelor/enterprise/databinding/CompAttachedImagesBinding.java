/*
 * Binds a layout that consists of a single TextView, exposed both as the root and as
 * attachedImagesTextView. inflate inflates the layout and passes the view to bind, which only
 * checks that it is non-null and casts it.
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

public final class CompAttachedImagesBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView attachedImagesTextView;

  private CompAttachedImagesBinding(@NonNull TextView rootView,
      @NonNull TextView attachedImagesTextView) {
    this.rootView = rootView;
    this.attachedImagesTextView = attachedImagesTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CompAttachedImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompAttachedImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the TextView itself, which bind then casts. A parent is
    // needed only when attachToParent is true.
    View root = inflater.inflate(R.layout.comp_attached_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompAttachedImagesBinding bind(@NonNull View rootView) {
    // A null root is rejected here with a NullPointerException, before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view in this layout, so no id lookup is done. Both fields refer to this
    // one TextView, and a root of any other type throws ClassCastException.
    TextView attachedImagesTextView = (TextView) rootView;

    return new CompAttachedImagesBinding((TextView) rootView, attachedImagesTextView);
  }
}
