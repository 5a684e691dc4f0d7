/*
 * Binds the layout_item_places layout, whose root is its only bound view: a TextView exposed both
 * as the root and as searchFullText.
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

public final class LayoutItemPlacesBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView searchFullText;

  private LayoutItemPlacesBinding(@NonNull TextView rootView, @NonNull TextView searchFullText) {
    this.rootView = rootView;
    this.searchFullText = searchFullText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and with
    // attachToParent true a null parent fails there.
    View root = inflater.inflate(R.layout.layout_item_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemPlacesBinding bind(@NonNull View rootView) {
    // Rejects a null root at run time despite the annotation, and names the parameter in the
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the text view. Both fields hold the same
    // object, and a root of any other type throws ClassCastException.
    TextView searchFullText = (TextView) rootView;

    return new LayoutItemPlacesBinding((TextView) rootView, searchFullText);
  }
}
