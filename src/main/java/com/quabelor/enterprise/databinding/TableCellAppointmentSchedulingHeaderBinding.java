/*
 * Binds a header cell of the appointment scheduling table. inflate builds
 * table_cell_appointment_scheduling_header and hands the root to bind. bind collects a title
 * TextView and four FrameLayout children and stores them in final fields. A child that is missing
 * aborts binding with an exception naming its resource ID, so no partly filled binding is ever
 * returned.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class TableCellAppointmentSchedulingHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout driving;

  @NonNull
  public final FrameLayout onSite;

  @NonNull
  public final FrameLayout rowBG;

  @NonNull
  public final FrameLayout rowFG;

  @NonNull
  public final TextView title;

  private TableCellAppointmentSchedulingHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout driving, @NonNull FrameLayout onSite, @NonNull FrameLayout rowBG,
      @NonNull FrameLayout rowFG, @NonNull TextView title) {
    this.rootView = rootView;
    this.driving = driving;
    this.onSite = onSite;
    this.rowBG = rowBG;
    this.rowFG = rowFG;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableCellAppointmentSchedulingHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCellAppointmentSchedulingHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params for that container
    // without adding it; with attachToParent true and a null parent, the addView call below fails.
    View root = inflater.inflate(R.layout.table_cell_appointment_scheduling_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCellAppointmentSchedulingHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Any lookup that comes back null leaves this block at once and skips the constructor, so id
    // is left holding the failed ID.
    missingId: {
      id = R.id.driving;
      // The generic result is cast to the declared type, so a view with this ID that is not a
      // FrameLayout throws ClassCastException here rather than breaking out.
      FrameLayout driving = ViewBindings.findChildViewById(rootView, id);
      if (driving == null) {
        break missingId;
      }

      id = R.id.on_site;
      FrameLayout onSite = ViewBindings.findChildViewById(rootView, id);
      if (onSite == null) {
        break missingId;
      }

      id = R.id.rowBG;
      FrameLayout rowBG = ViewBindings.findChildViewById(rootView, id);
      if (rowBG == null) {
        break missingId;
      }

      id = R.id.rowFG;
      FrameLayout rowFG = ViewBindings.findChildViewById(rootView, id);
      if (rowFG == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new TableCellAppointmentSchedulingHeaderBinding((FrameLayout) rootView, driving,
          onSite, rowBG, rowFG, title);
    }
    // For example, if on_site is the first view missing, id equals R.id.on_site and the message
    // names it in the form package:id/on_site.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
