/*
 * Binds the workspace map layout: a LinearLayout root with a range label, a range SeekBar, and a
 * search AutoCompleteTextView. The inflate overloads inflate the layout and pass its root to bind.
 * bind resolves the three views in a fixed order and either returns a binding holding all of them
 * or throws.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityWorkspaceMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rangeLabelTextView;

  @NonNull
  public final SeekBar rangeSeekbar;

  @NonNull
  public final AutoCompleteTextView searchAutoCompleteTextView;

  private ActivityWorkspaceMapBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rangeLabelTextView, @NonNull SeekBar rangeSeekbar,
      @NonNull AutoCompleteTextView searchAutoCompleteTextView) {
    this.rootView = rootView;
    this.rangeLabelTextView = rangeLabelTextView;
    this.rangeSeekbar = rangeSeekbar;
    this.searchAutoCompleteTextView = searchAutoCompleteTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkspaceMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkspaceMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, is returned and bound.
    // Attaching is a separate, optional step that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_workspace_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkspaceMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is set before its lookup, so the failure path knows which one was absent. Only
      // views inside rootView are searched.
      id = R.id.range_label_text_view;
      TextView rangeLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (rangeLabelTextView == null) {
        break missingId;
      }

      id = R.id.range_seekbar;
      SeekBar rangeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekbar == null) {
        break missingId;
      }

      id = R.id.search_auto_complete_text_view;
      AutoCompleteTextView searchAutoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchAutoCompleteTextView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views. The root must be a
      // LinearLayout for the cast to succeed.
      return new ActivityWorkspaceMapBinding((LinearLayout) rootView, rangeLabelTextView,
          rangeSeekbar, searchAutoCompleteTextView);
    }
    // getResourceName converts the stored id into a readable name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
