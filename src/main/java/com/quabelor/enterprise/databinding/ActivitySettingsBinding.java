/*
 * Binds the views of the activity_settings layout to typed final fields. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up forty views by id and uses the root
 * itself as settingsView, building the binding only if every lookup succeeds. Otherwise it throws
 * a NullPointerException that names the first id it could not find. The lookups run in the
 * alphabetical order of the field names, so when several views are missing, the one reported is
 * the first in that order, not the first in the layout.
 */
package com.quabelor.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelor.enterprise.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Same object as settingsView; the private constructor receives the root twice, once for each
   * field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and the other TextView fields are each found by their own id anywhere beneath the root.
   * No lookup is tied to a particular CardView, so bind does not check that a value view sits
   * inside the card whose name it shares.
   */
  @NonNull
  public final TextView currencyValue;

  @NonNull
  public final TextView defaultEndTimeValue;

  @NonNull
  public final TextView defaultPauseValue;

  @NonNull
  public final TextView defaultProjectValue;

  @NonNull
  public final TextView defaultStartTimeValue;

  @NonNull
  public final TextView defaultTaskValue;

  @NonNull
  public final TextView languageValue;

  @NonNull
  public final TextView lastUsedCountValue;

  @NonNull
  public final TextView selectionModeValue;

  /**
   * Each CardView is a separate required lookup, independent of any TextView or CheckBox placed
   * inside it in the layout. If an id is used twice under the root, the view returned is whichever
   * match the library's search reaches first.
   */
  @NonNull
  public final CardView settingsCurrency;

  @NonNull
  public final CardView settingsDefaultEndTime;

  @NonNull
  public final CardView settingsDefaultPause;

  @NonNull
  public final CardView settingsDefaultProject;

  @NonNull
  public final CardView settingsDefaultStartTime;

  @NonNull
  public final CardView settingsDefaultTask;

  @NonNull
  public final CardView settingsLanguage;

  @NonNull
  public final CardView settingsLastUsedCount;

  @NonNull
  public final CardView settingsResetSettings;

  @NonNull
  public final CardView settingsSelectionMode;

  @NonNull
  public final CardView settingsShowClientName;

  /**
   * The CheckBox and label fields that go with a card are also separate required lookups. Losing
   * any one of the three ids fails the whole bind, even if the card itself is present.
   */
  @NonNull
  public final CheckBox settingsShowClientNameCheckbox;

  @NonNull
  public final TextView settingsShowClientNameLabel;

  @NonNull
  public final CardView settingsShowEarnings;

  @NonNull
  public final CheckBox settingsShowEarningsCheckbox;

  @NonNull
  public final TextView settingsShowEarningsLabel;

  @NonNull
  public final CardView settingsSideMenuOptionCardView;

  @NonNull
  public final CardView settingsStartScreen;

  @NonNull
  public final CardView settingsTimeFormat;

  @NonNull
  public final CardView settingsTimePickerIncrement;

  @NonNull
  public final CardView settingsUseLastEntry;

  @NonNull
  public final CheckBox settingsUseLastEntryCheckbox;

  @NonNull
  public final TextView settingsUseLastEntryLabel;

  /**
   * Not found by id; this is the root view given to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout settingsView;

  @NonNull
  public final CardView settingsWeekStartsOn;

  @NonNull
  public final TextView sideMenuOptionValue;

  @NonNull
  public final TextView startScreenValue;

  /**
   * Declared as SwipeRefreshLayout, so the view under this id must be that class or a subclass. A
   * view of any other class throws ClassCastException during bind rather than being reported as
   * missing.
   */
  @NonNull
  public final SwipeRefreshLayout swiperefreshLayout;

  @NonNull
  public final TextView timeFormatValue;

  @NonNull
  public final TextView timePickerIncrementValue;

  /**
   * Typed as a plain View, so any view class under this id is accepted; bind only checks that one
   * exists.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView weekStartValue;

  /**
   * Private, so instances come only from bind, and only after all forty lookups returned non-null
   * views.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView currencyValue,
      @NonNull TextView defaultEndTimeValue, @NonNull TextView defaultPauseValue,
      @NonNull TextView defaultProjectValue, @NonNull TextView defaultStartTimeValue,
      @NonNull TextView defaultTaskValue, @NonNull TextView languageValue,
      @NonNull TextView lastUsedCountValue, @NonNull TextView selectionModeValue,
      @NonNull CardView settingsCurrency, @NonNull CardView settingsDefaultEndTime,
      @NonNull CardView settingsDefaultPause, @NonNull CardView settingsDefaultProject,
      @NonNull CardView settingsDefaultStartTime, @NonNull CardView settingsDefaultTask,
      @NonNull CardView settingsLanguage, @NonNull CardView settingsLastUsedCount,
      @NonNull CardView settingsResetSettings, @NonNull CardView settingsSelectionMode,
      @NonNull CardView settingsShowClientName, @NonNull CheckBox settingsShowClientNameCheckbox,
      @NonNull TextView settingsShowClientNameLabel, @NonNull CardView settingsShowEarnings,
      @NonNull CheckBox settingsShowEarningsCheckbox,
      @NonNull TextView settingsShowEarningsLabel,
      @NonNull CardView settingsSideMenuOptionCardView, @NonNull CardView settingsStartScreen,
      @NonNull CardView settingsTimeFormat, @NonNull CardView settingsTimePickerIncrement,
      @NonNull CardView settingsUseLastEntry, @NonNull CheckBox settingsUseLastEntryCheckbox,
      @NonNull TextView settingsUseLastEntryLabel, @NonNull LinearLayout settingsView,
      @NonNull CardView settingsWeekStartsOn, @NonNull TextView sideMenuOptionValue,
      @NonNull TextView startScreenValue, @NonNull SwipeRefreshLayout swiperefreshLayout,
      @NonNull TextView timeFormatValue, @NonNull TextView timePickerIncrementValue,
      @NonNull View toolbar, @NonNull TextView weekStartValue) {
    this.rootView = rootView;
    this.currencyValue = currencyValue;
    this.defaultEndTimeValue = defaultEndTimeValue;
    this.defaultPauseValue = defaultPauseValue;
    this.defaultProjectValue = defaultProjectValue;
    this.defaultStartTimeValue = defaultStartTimeValue;
    this.defaultTaskValue = defaultTaskValue;
    this.languageValue = languageValue;
    this.lastUsedCountValue = lastUsedCountValue;
    this.selectionModeValue = selectionModeValue;
    this.settingsCurrency = settingsCurrency;
    this.settingsDefaultEndTime = settingsDefaultEndTime;
    this.settingsDefaultPause = settingsDefaultPause;
    this.settingsDefaultProject = settingsDefaultProject;
    this.settingsDefaultStartTime = settingsDefaultStartTime;
    this.settingsDefaultTask = settingsDefaultTask;
    this.settingsLanguage = settingsLanguage;
    this.settingsLastUsedCount = settingsLastUsedCount;
    this.settingsResetSettings = settingsResetSettings;
    this.settingsSelectionMode = settingsSelectionMode;
    this.settingsShowClientName = settingsShowClientName;
    this.settingsShowClientNameCheckbox = settingsShowClientNameCheckbox;
    this.settingsShowClientNameLabel = settingsShowClientNameLabel;
    this.settingsShowEarnings = settingsShowEarnings;
    this.settingsShowEarningsCheckbox = settingsShowEarningsCheckbox;
    this.settingsShowEarningsLabel = settingsShowEarningsLabel;
    this.settingsSideMenuOptionCardView = settingsSideMenuOptionCardView;
    this.settingsStartScreen = settingsStartScreen;
    this.settingsTimeFormat = settingsTimeFormat;
    this.settingsTimePickerIncrement = settingsTimePickerIncrement;
    this.settingsUseLastEntry = settingsUseLastEntry;
    this.settingsUseLastEntryCheckbox = settingsUseLastEntryCheckbox;
    this.settingsUseLastEntryLabel = settingsUseLastEntryLabel;
    this.settingsView = settingsView;
    this.settingsWeekStartsOn = settingsWeekStartsOn;
    this.sideMenuOptionValue = sideMenuOptionValue;
    this.startScreenValue = startScreenValue;
    this.swiperefreshLayout = swiperefreshLayout;
    this.timeFormatValue = timeFormatValue;
    this.timePickerIncrementValue = timePickerIncrementValue;
    this.toolbar = toolbar;
    this.weekStartValue = weekStartValue;
  }

  /**
   * Returns the root passed to bind, as ViewBinding requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is neither attached nor given parent-specific layout
   * params.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view yet. Adding is left to the next step, and only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after a possible addView, so a bind failure leaves the inflated root already inside
    // parent.
    return bind(root);
  }

  /**
   * Walks the ids in a fixed order and stops at the first failure. Each lookup overwrites id
   * before the null check, so id always holds the id of the lookup that failed when control leaves
   * the block.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out and is reported by name.
    int id;
    // Every break in this block follows an assignment to id, which makes id definitely assigned on
    // the error path after the block. The only other exit is the return at the end, so the code
    // after the block runs only on failure.
    missingId: {
      id = R.id.currency_value;
      // The library call returns a generic view type that is cast on assignment to TextView. A
      // missing id gives null and a break; a view of the wrong class gives ClassCastException
      // instead.
      TextView currencyValue = ViewBindings.findChildViewById(rootView, id);
      if (currencyValue == null) {
        break missingId;
      }

      id = R.id.default_end_time_value;
      TextView defaultEndTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultEndTimeValue == null) {
        break missingId;
      }

      id = R.id.default_pause_value;
      TextView defaultPauseValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultPauseValue == null) {
        break missingId;
      }

      id = R.id.default_project_value;
      TextView defaultProjectValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultProjectValue == null) {
        break missingId;
      }

      id = R.id.default_start_time_value;
      TextView defaultStartTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultStartTimeValue == null) {
        break missingId;
      }

      id = R.id.default_task_value;
      TextView defaultTaskValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultTaskValue == null) {
        break missingId;
      }

      id = R.id.language_value;
      TextView languageValue = ViewBindings.findChildViewById(rootView, id);
      if (languageValue == null) {
        break missingId;
      }

      id = R.id.last_used_count_value;
      TextView lastUsedCountValue = ViewBindings.findChildViewById(rootView, id);
      if (lastUsedCountValue == null) {
        break missingId;
      }

      id = R.id.selection_mode_value;
      TextView selectionModeValue = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeValue == null) {
        break missingId;
      }

      id = R.id.settings_currency;
      // Worked case: if both settings_currency and week_start_value are missing, the break happens
      // here with id set to settings_currency. The week_start_value lookup is never reached, so
      // only settings_currency appears in the message.
      CardView settingsCurrency = ViewBindings.findChildViewById(rootView, id);
      if (settingsCurrency == null) {
        break missingId;
      }

      id = R.id.settings_default_end_time;
      CardView settingsDefaultEndTime = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultEndTime == null) {
        break missingId;
      }

      id = R.id.settings_default_pause;
      CardView settingsDefaultPause = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultPause == null) {
        break missingId;
      }

      id = R.id.settings_default_project;
      CardView settingsDefaultProject = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultProject == null) {
        break missingId;
      }

      id = R.id.settings_default_start_time;
      CardView settingsDefaultStartTime = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultStartTime == null) {
        break missingId;
      }

      id = R.id.settings_default_task;
      CardView settingsDefaultTask = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultTask == null) {
        break missingId;
      }

      id = R.id.settings_language;
      CardView settingsLanguage = ViewBindings.findChildViewById(rootView, id);
      if (settingsLanguage == null) {
        break missingId;
      }

      id = R.id.settings_last_used_count;
      CardView settingsLastUsedCount = ViewBindings.findChildViewById(rootView, id);
      if (settingsLastUsedCount == null) {
        break missingId;
      }

      id = R.id.settings_reset_settings;
      CardView settingsResetSettings = ViewBindings.findChildViewById(rootView, id);
      if (settingsResetSettings == null) {
        break missingId;
      }

      id = R.id.settings_selection_mode;
      CardView settingsSelectionMode = ViewBindings.findChildViewById(rootView, id);
      if (settingsSelectionMode == null) {
        break missingId;
      }

      id = R.id.settings_show_client_name;
      CardView settingsShowClientName = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowClientName == null) {
        break missingId;
      }

      id = R.id.settings_show_client_name_checkbox;
      // The checkbox under a card is checked only for presence and class here; its checked state
      // is left as the layout inflated it.
      CheckBox settingsShowClientNameCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowClientNameCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_show_client_name_label;
      TextView settingsShowClientNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowClientNameLabel == null) {
        break missingId;
      }

      id = R.id.settings_show_earnings;
      CardView settingsShowEarnings = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowEarnings == null) {
        break missingId;
      }

      id = R.id.settings_show_earnings_checkbox;
      CheckBox settingsShowEarningsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowEarningsCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_show_earnings_label;
      TextView settingsShowEarningsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowEarningsLabel == null) {
        break missingId;
      }

      id = R.id.settings_side_menu_option_card_view;
      CardView settingsSideMenuOptionCardView = ViewBindings.findChildViewById(rootView, id);
      if (settingsSideMenuOptionCardView == null) {
        break missingId;
      }

      id = R.id.settings_start_screen;
      CardView settingsStartScreen = ViewBindings.findChildViewById(rootView, id);
      if (settingsStartScreen == null) {
        break missingId;
      }

      id = R.id.settings_time_format;
      CardView settingsTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (settingsTimeFormat == null) {
        break missingId;
      }

      id = R.id.settings_time_picker_increment;
      CardView settingsTimePickerIncrement = ViewBindings.findChildViewById(rootView, id);
      if (settingsTimePickerIncrement == null) {
        break missingId;
      }

      id = R.id.settings_use_last_entry;
      CardView settingsUseLastEntry = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseLastEntry == null) {
        break missingId;
      }

      id = R.id.settings_use_last_entry_checkbox;
      CheckBox settingsUseLastEntryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseLastEntryCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_use_last_entry_label;
      TextView settingsUseLastEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseLastEntryLabel == null) {
        break missingId;
      }

      // Placed between the lookups only to follow field-name order; it neither reads nor changes
      // id. The cast throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout settingsView = (LinearLayout) rootView;

      id = R.id.settings_week_starts_on;
      CardView settingsWeekStartsOn = ViewBindings.findChildViewById(rootView, id);
      if (settingsWeekStartsOn == null) {
        break missingId;
      }

      id = R.id.side_menu_option_value;
      TextView sideMenuOptionValue = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuOptionValue == null) {
        break missingId;
      }

      id = R.id.start_screen_value;
      TextView startScreenValue = ViewBindings.findChildViewById(rootView, id);
      if (startScreenValue == null) {
        break missingId;
      }

      id = R.id.swiperefreshLayout;
      // Unlike settingsView, this is a lookup beneath the root, so the SwipeRefreshLayout is a
      // descendant and not the root view itself.
      SwipeRefreshLayout swiperefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshLayout == null) {
        break missingId;
      }

      id = R.id.time_format_value;
      TextView timeFormatValue = ViewBindings.findChildViewById(rootView, id);
      if (timeFormatValue == null) {
        break missingId;
      }

      id = R.id.time_picker_increment_value;
      TextView timePickerIncrementValue = ViewBindings.findChildViewById(rootView, id);
      if (timePickerIncrementValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Only existence is checked; with the declared type View, no cast can fail here.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.week_start_value;
      TextView weekStartValue = ViewBindings.findChildViewById(rootView, id);
      if (weekStartValue == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; arguments are passed positionally, so their
      // order must match the constructor's parameters one for one.
      return new ActivitySettingsBinding((LinearLayout) rootView, currencyValue,
          defaultEndTimeValue, defaultPauseValue, defaultProjectValue, defaultStartTimeValue,
          defaultTaskValue, languageValue, lastUsedCountValue, selectionModeValue, settingsCurrency,
          settingsDefaultEndTime, settingsDefaultPause, settingsDefaultProject,
          settingsDefaultStartTime, settingsDefaultTask, settingsLanguage, settingsLastUsedCount,
          settingsResetSettings, settingsSelectionMode, settingsShowClientName,
          settingsShowClientNameCheckbox, settingsShowClientNameLabel, settingsShowEarnings,
          settingsShowEarningsCheckbox, settingsShowEarningsLabel, settingsSideMenuOptionCardView,
          settingsStartScreen, settingsTimeFormat, settingsTimePickerIncrement, settingsUseLastEntry,
          settingsUseLastEntryCheckbox, settingsUseLastEntryLabel, settingsView, settingsWeekStartsOn,
          sideMenuOptionValue, startScreenValue, swiperefreshLayout, timeFormatValue,
          timePickerIncrementValue, toolbar, weekStartValue);
    }
    // getResourceName expands the numeric id to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that full name, for example one ending in
    // id/settings_currency for the worked case above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
