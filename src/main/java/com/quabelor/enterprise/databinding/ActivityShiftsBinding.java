/*
 * Gives typed access to a layout whose root is a LinearLayout with two RecyclerView children, one
 * for allocated items and one for available ones. Both inflate overloads end in bind, which looks
 * up each child by id and builds the binding only when both are found.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivityShiftsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewAllocated;

  @NonNull
  public final RecyclerView recyclerViewAvailable;

  private ActivityShiftsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewAllocated, @NonNull RecyclerView recyclerViewAvailable) {
    this.rootView = rootView;
    this.recyclerViewAllocated = recyclerViewAllocated;
    this.recyclerViewAvailable = recyclerViewAvailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShiftsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root instead of the parent, so bind
    // gets the right view while the parent still supplies layout parameters. When attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_shifts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShiftsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The id is stored before each lookup so that an early break leaves id naming the missing
      // view. The lookup searches inside rootView only, not rootView itself.
      id = R.id.recyclerViewAllocated;
      RecyclerView recyclerViewAllocated = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAllocated == null) {
        break missingId;
      }

      id = R.id.recyclerViewAvailable;
      RecyclerView recyclerViewAvailable = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAvailable == null) {
        break missingId;
      }

      return new ActivityShiftsBinding((LinearLayout) rootView, recyclerViewAllocated,
          recyclerViewAvailable);
    }
    // getResourceName turns the numeric id into its readable resource name for the message. With
    // two lookups, the message names recyclerViewAllocated if it is absent, even when both views
    // are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
