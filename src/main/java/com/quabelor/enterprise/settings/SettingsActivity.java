/*
 * Shows and edits the user's settings. Each card opens a picker, a list dialog or another
 * activity, and each choice is written through TTDAO.updateSettings under a string key. After a
 * write, the shared TTUserSettings instance is reloaded, a sync is started through TTSyncManager,
 * and refreshAll redraws every value from the reloaded settings. The start screen and selection
 * mode tables are filled in onCreate before any refresh, because refreshAll and the dialog
 * callbacks translate stored keys and dialog positions through them. Time pickers report back
 * through the DateTimeSetHandler callback, routed by fragment tag. Project, task, currency and
 * side menu edits return through onActivityResult.
 */
package com.quabelor.enterprise.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NavUtils;

import com.quabelor.core.comp.inputer.InputerActivity;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.WeekStartDay;
import com.quabelor.enterprise.entries.date.PauseTimePickerFragment;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.settings.picker.StartEndTimePickerFragment;
import com.quabelor.enterprise.settings.sidemenu.SideMenuOptionActivity;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Binds each settings card to its handler and is its own DateTimeSetHandler, so the picker
 * fragments opened here call back into onDateTimeSet.
 */
public class SettingsActivity extends TTEAppCompatOverviewSyncActivity implements DateTimeSetHandler
{

	/**
	 * Value of the source extra sent to InputerActivity for the currency; onActivityResult
	 * recognises the currency result by this extra, not by a request code.
	 */
	public static final String INPUTER_CURRENCY = "INPUTER_CURRENCY";

	/**
	 * Fragment tags for the three time pickers; onDateTimeSet compares the returned tag against
	 * them to pick which setting key to write.
	 */
	private static final String	      TAG_START		   = "TAG_START";
	private static final String	      TAG_END		   = "TAG_END";
	private static final String	      TAG_PAUSE		   = "TAG_PAUSE";
	public static final  String	      TAG              = "SettingsActivity";
	/**
	 * Start screen codes; their numbers match the string keys 0, 1 and 2 of dialogStartScreenList
	 * and the values stored under startScreen.
	 */
	public static final  int	      START_SCREEN_OVERVIEW         = 0;
	public static final  int	      START_SCREEN_PROJECT_TRACKER  = 1;
	public static final  int	      START_SCREEN_ATTENDANCE       = 2;
	/**
	 * Shown by refreshAll when the stored last-used count is zero or negative.
	 */
	public static final  String      LAST_USED_COUNT_DEFAULT_VALUE = "3";
	/**
	 * Set to this activity in onCreate and used as the context for intents, string lookups and the
	 * fragment manager.
	 */
	AppCompatActivity activity;
	private CardView		 defaultProject;
	private CardView	     defaultTask;
	private CardView	     defaultStartTime;
	private CardView	     defaultEndTime;
	private CardView	     defaultPause;
	private CardView	     startScreen;
	private CardView	     selectionMode;

	private CardView weekStart;
	private CardView timePickerIncrement;
	private CardView currency;
	private CardView timeFormat;
	private CardView language;
	private CardView lastUsedCount;
	private CardView resetSettings;
	private CardView showEarnings;
	private CardView lastEntry;
	private CardView showClientName;

	private TextView defaultProjectValue;
	private TextView defaultTaskValue;
	private TextView defaultStartTimeValue;
	private TextView defaultEndTimeValue;
	private TextView defaultPauseValue;
	private TextView startScreenValue;
	private TextView weekStartsOnValue;
	private TextView timePickerIncrementValue;
	private TextView currencyValue;
	private TextView timeFormatValue;
	private TextView languageValue;
	private TextView showEarningsLabel;
	private TextView lastEntryLabel;
	private TextView showClientNameLabel;
	private TextView selectionModeValue;
	private TextView lastUsedCountValue;

	private CheckBox showEarningsCheckbox;
	private CheckBox lastEntryCheckbox;
	private CheckBox showClientNameCheckbox;

	/**
	 * Choices for the time picker increment. The dialog position indexes straight back into this
	 * list, so the stored value is the chosen string: position 2 stores 5.
	 */
	private final List<String> timePickerMinutesList = new ArrayList<>(Arrays.asList("1", "2", "5", "10", "15", "20", "30"));
	/**
	 * Choices for the last-used count, read back by dialog position: position 6 stores 10.
	 */
	private final List<String> lastUsedCountList = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "10", "15"));
	/**
	 * Maps each locale's display name to the locale. onLanguageClicked lists the key set and
	 * onLanguageDialogClick indexes the same key set, so a dialog position resolves to the name
	 * shown at that position as long as the map is not changed.
	 */
	private final Map<String, Locale> languageList = new HashMap<String, Locale>() {{
		put(Locale.ENGLISH.getDisplayName(), Locale.ENGLISH);
		put(Locale.GERMAN.getDisplayName(), Locale.GERMAN);
	}};
	/**
	 * Start screen code, as a string, mapped to its label; filled by initStartScreenValues and
	 * read by refreshAll and the start screen dialog.
	 */
	private final Map<String, String> dialogStartScreenList = new HashMap<>();
	/**
	 * Stored selection mode keys and their display labels, filled together by
	 * initSelectionModeValues; the code treats position i of both lists as the same mode.
	 */
	private final List<String> selectionModeListPrivate = new ArrayList<>();
	private final List<String> selectionModeListPublic = new ArrayList<>();

	/**
	 * Shared settings instance; refreshAll fetches it if it is still null and reloads it on every
	 * call.
	 */
	private TTUserSettings  userSettings;
	/**
	 * Always this activity; handed to the picker fragments as the receiver of their results.
	 */
	private DateTimeSetHandler dateTimeSetHandler;

	/**
	 * Request codes that onActivityResult uses to tell the project, task and side menu results
	 * apart.
	 */
	private static final int REQUEST_CODE_DEFAULT_PROJECT        = 8293;
	private static final int REQUEST_CODE_DEFAULT_TASK           = 7433;
	private static final int REQUEST_CODE_SIDE_MENU_OPTIONS      = 23431;

	private CardView    settings_side_menu_option_card_view;


	/**
	 * The lookup tables are filled before initUi so that they are ready for the first refreshAll
	 * in onResume; no values are drawn here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		activity = this;
		dateTimeSetHandler = this;


		initStartScreenValues();
		initSelectionModeValues();
		initUi();
	}

	/**
	 * Init Ui
	 */
	@Override
	public void initUi()
	{
		super.initUi();


		defaultProject = findViewById(R.id.settings_default_project);
		defaultProject.setOnClickListener(this::onDefaultProjectClicked);

		defaultTask = findViewById(R.id.settings_default_task);
		defaultTask.setOnClickListener(this::onDefaultTaskClicked);

		defaultStartTime = findViewById(R.id.settings_default_start_time);
		defaultStartTime.setOnClickListener(this::onDefaultStartTimeClicked);

		defaultEndTime = findViewById(R.id.settings_default_end_time);
		defaultEndTime.setOnClickListener(this::onDefaultEndTimeClicked);

		defaultPause = findViewById(R.id.settings_default_pause);
		defaultPause.setOnClickListener(this::onDefaultPauseClicked);

		selectionMode = findViewById(R.id.settings_selection_mode);
		selectionMode.setOnClickListener(this::onSelectionModeClicked);

		// Both this card and its label toggle the checkbox, so the setting itself is written only
		// by the checkbox's change listener.
		showEarnings = findViewById(R.id.settings_show_earnings);
		showEarnings.setOnClickListener(this::onShowEarningLabelClicked);

		weekStart = findViewById(R.id.settings_week_starts_on);
		weekStart.setOnClickListener(this::onWeekStartOnClicked);

		lastEntry = findViewById(R.id.settings_use_last_entry);
		lastEntry.setOnClickListener(this::onUseLastEntryLabelClicked);

		timePickerIncrement = findViewById(R.id.settings_time_picker_increment);
		timePickerIncrement.setOnClickListener(this::onPickerIncrementClicked);

		currency = findViewById(R.id.settings_currency);
		currency.setOnClickListener(this::onCurrencyClicked);

		timeFormat = findViewById(R.id.settings_time_format);
		timeFormat.setOnClickListener(this::onTimeFormatClicked);

		language = findViewById(R.id.settings_language);
		language.setOnClickListener(this::onLanguageClicked);

		lastUsedCount = findViewById(R.id.settings_last_used_count);
		lastUsedCount.setOnClickListener(this::onLastUsedCountClicked);

		resetSettings = findViewById(R.id.settings_reset_settings);
		resetSettings.setOnClickListener(this::onResetSettingsClicked);

		showClientName = findViewById(R.id.settings_show_client_name);
		showClientName.setOnClickListener(this::onShowClientNameLabelClicked);


		defaultProjectValue = findViewById(R.id.default_project_value);
		defaultTaskValue = findViewById(R.id.default_task_value);
		defaultStartTimeValue = findViewById(R.id.default_start_time_value);
		defaultEndTimeValue = findViewById(R.id.default_end_time_value);
		defaultPauseValue = findViewById(R.id.default_pause_value);
		weekStartsOnValue = findViewById(R.id.week_start_value);
		timePickerIncrementValue = findViewById(R.id.time_picker_increment_value);
		currencyValue = findViewById(R.id.currency_value);
		timeFormatValue = findViewById(R.id.time_format_value);
		languageValue = findViewById(R.id.language_value);
		selectionModeValue = findViewById(R.id.selection_mode_value);
		lastUsedCountValue = findViewById(R.id.last_used_count_value);

		showEarningsCheckbox = findViewById(R.id.settings_show_earnings_checkbox);
		showEarningsCheckbox.setOnCheckedChangeListener(this::onShowEarningsCheckChanged);

		showEarningsLabel = findViewById(R.id.settings_show_earnings_label);
		showEarningsLabel.setOnClickListener(this::onShowEarningLabelClicked);

		lastEntryCheckbox = findViewById(R.id.settings_use_last_entry_checkbox);
		lastEntryCheckbox.setOnCheckedChangeListener(this::onLastUsedCheckChanged);

		lastEntryLabel = findViewById(R.id.settings_use_last_entry_label);
		lastEntryLabel.setOnClickListener(this::onUseLastEntryLabelClicked);

		startScreen = findViewById(R.id.settings_start_screen);
		startScreen.setOnClickListener(this::onStartScreenClicked);
		startScreenValue = findViewById(R.id.start_screen_value);

		showClientNameCheckbox = findViewById(R.id.settings_show_client_name_checkbox);
		showClientNameCheckbox.setOnCheckedChangeListener(this::onShowClientNameCheckChanged);

		// This label gets no click handler; clicks on the surrounding card toggle the checkbox
		// instead.
		showClientNameLabel = findViewById(R.id.settings_show_client_name_label);

		settings_side_menu_option_card_view = findViewById(R.id.settings_side_menu_option_card_view);
		settings_side_menu_option_card_view.setOnClickListener(this::onSideMenuOptionsClicked);
	}

	/**
	 * Refresh all
	 */
	@Override
	public void refreshAll()
	{
		// refreshAll is the one place the screen reads settings: it reloads the shared instance
		// and redraws every value, and every write path ends in it.
		if (userSettings == null)
		{
			userSettings = TTUserSettings.getInstance();
		}
		userSettings.reload();

		TTSettingsWrapper userSettingsWrapper = userSettings.getSettings();

		// CompoundButton notifies its listener only on an actual change. A box that already shows
		// the stored value therefore triggers nothing. A box that differs writes the same value
		// back through its listener, and the refresh that follows finds nothing left to change.
		setCheckBox(showEarningsCheckbox, userSettingsWrapper.isShowHourRate());
		setCheckBox(lastEntryCheckbox, userSettingsWrapper.isExpensesUseLastEntry());
		setCheckBox(showClientNameCheckbox, userSettingsWrapper.isShowClientNameInOverview());

		// The default project shows as client and project joined by a comma, or blank when none is
		// set.
		TTProject project = TTUserSettings.getInstance().getDefaultProject();
		defaultProjectValue.setText(project != null ? project.getClientName() + ", " + project.getProjectName() : "");
		defaultTaskValue.setText(userSettingsWrapper.getDefaultActivity());
		// A null start or end time is shown blank instead of being formatted.
		defaultStartTimeValue.setText((userSettingsWrapper.getDefaultStartTime() == null) ? "" : DateUtil.getTime24Hours(userSettingsWrapper.getDefaultStartTime()));
		defaultEndTimeValue.setText((userSettingsWrapper.getDefaultEndTime() == null) ? "" : DateUtil.getTime24Hours(userSettingsWrapper.getDefaultEndTime()));
		defaultPauseValue.setText(userSettingsWrapper.getDefaultPause());
		// The week start is shown as the weekday name for the stored day's calendar position.
		weekStartsOnValue.setText(DateUtil.getWeekdayString(userSettings.getSettings().getWeekStartDay().getCalendarPosition()));
		timePickerIncrementValue.setText(userSettingsWrapper.getDatePickerMinutes() + "");
		currencyValue.setText(userSettingsWrapper.getCurrency());

		int hoursFormatInt = userSettings.getSettings().getHoursFormat().getProperty();
		// Property 0 shows the first format label and any other value the second;
		// onTimeFormatClicked lists the labels in that same order.
		timeFormatValue.setText(getString(hoursFormatInt == 0 ? R.string.set_hours_minutes_format_1 : R.string.set_hours_minutes_format_2));

		// A missing start screen falls back to the label under key 0, the overview entry.
		if (userSettingsWrapper.getStartScreen() != null)
		{
			startScreenValue.setText(dialogStartScreenList.get(userSettingsWrapper.getStartScreen()));
		}
		else
		{
			startScreenValue.setText(dialogStartScreenList.get("0"));
		}

		TTLog.d(TAG, "selection_mode_ : " + userSettingsWrapper.getSelectionMode());

		// A stored mode is shown by finding its key in the private list and taking the label at
		// the same position. An unknown key leaves the previous text in place. A missing mode
		// shows the ClientProjectTask label.
		if (userSettingsWrapper.getSelectionMode() != null)
		{
			int position = selectionModeListPrivate.indexOf(userSettingsWrapper.getSelectionMode());

			if (position >= 0)
			{
				selectionModeValue.setText(selectionModeListPublic.get(position));
			}
		}
		else
		{
			selectionModeValue.setText(selectionModeListPublic.get(selectionModeListPrivate.indexOf("ClientProjectTask")));
		}

		// A count of zero or below shows the default of 3 instead.
		if (userSettingsWrapper.getLastUsedCount() > 0)
		{
			lastUsedCountValue.setText(userSettingsWrapper.getLastUsedCount() + "");
		}
		else
		{
			lastUsedCountValue.setText(LAST_USED_COUNT_DEFAULT_VALUE + "");
		}

		// The language is shown as the stored value, which onLanguageDialogClick writes as a
		// language code.
		languageValue.setText(userSettingsWrapper.getLanguage());
	}

	/**
	 * On Fab button clicked
	 */
	@Override
	public void onFabButtonClicked()
	{
	}

	/**
	 * On Resume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		TTLog.i(TAG, "onResume");

		handleToolbarAndDrawer(R.string.settings);

		TTLog.i(TAG, TTUserSettings.getInstance().getSettings().toString());
		// The shared instance is taken fresh on each resume, and refreshAll then reloads it and
		// redraws.
		this.userSettings = TTUserSettings.getInstance();

		refreshAll();
	}

	/**
	 * On Options item selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The Up arrow reloads the shared settings before navigating to the parent activity; the
		// back key in onKeyDown does the same before the default handling.
		if (id == android.R.id.home)
		{
			TTUserSettings.getInstance().reload();

			NavUtils.navigateUpFromSameTask(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * On Key down
	 *
	 * @param keyCode KeyCode
	 * @param event KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			TTUserSettings.getInstance().reload();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On Activity result
	 *
	 * @param requestCode Request code
	 * @param resultCode Result code
	 * @param data Intent with data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are stored. Project and task are matched by request code. The
		// currency result comes back with request code 1 and is recognised by its source extra
		// instead. Every OK result ends with a reload and a redraw.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_DEFAULT_PROJECT)
			{
				// The project is stored as client name and project name joined by ###, for example
				// client A and project B become A###B. A selection without a project stores an
				// empty string.
				SelectorNewUtil.ClientProjectTaskResult result = SelectorNewUtil.handleClientProjectTaskSelection(data);

				if (result.getProject() != null)
				{
					TTProject project = result.getProject();
					TTDAO.getInstance().updateSettings("defaultProject", project.getClientName() + "###" + project.getProjectName());
				}
				else
				{
					TTDAO.getInstance().updateSettings("defaultProject", "");
				}

			}
			else if (requestCode == REQUEST_CODE_DEFAULT_TASK)
			{
				// A null task clears the default by storing an empty string.
				String task = SelectorNewUtil.handleClientProjectTaskSelection(data).getTask();

				String taskNew = task != null ? task : "";

				TTDAO.getInstance().updateSettings("defaultActivity", taskNew);
			}
			else if (data.getExtras().containsKey("value") && INPUTER_CURRENCY.equals(data.getExtras().getString("source")))
			{
				String value = data.getExtras().getString("value");
				TTDAO.getInstance().updateSettings("currency", value);
			}

			TTUserSettings.getInstance().reload();
			refreshAll();
		}
		else if (requestCode == REQUEST_CODE_SIDE_MENU_OPTIONS)
		{
			restartActivity();
		}
		else
		{
			TTLog.e(TAG, "onActivityResult WENT WRONG");
		}
	}

	// ***********************************************************************************************
	// onClicked
	// ***********************************************************************************************

	/**
	 * On Default project clicked
	 *
	 * @param v CardView
	 */
	public void onDefaultProjectClicked(View v)
	{
		// The selected project comes back in onActivityResult under REQUEST_CODE_DEFAULT_PROJECT.
		SelectorNewUtil.startProjectSelectionForSettings(this, REQUEST_CODE_DEFAULT_PROJECT);
	}

	/**
	 * On Default task clicked
	 *
	 * @param v CardView
	 */
	public void onDefaultTaskClicked(View v)
	{
		// The selected task comes back in onActivityResult under REQUEST_CODE_DEFAULT_TASK.
		SelectorNewUtil.startTaskSelectionForSettings(this, null, REQUEST_CODE_DEFAULT_TASK);
	}

	/**
	 * On Default start time clicked
	 *
	 * @param v CardView
	 */
	public void onDefaultStartTimeClicked(View v)
	{
		// With no stored start time, the picker opens at hour 8; the result returns to
		// onDateTimeSet tagged TAG_START.
		Date defaultTime = TTUserSettings.getInstance().getSettings().getDefaultStartTime();

		StartEndTimePickerFragment startEndTimePickerFragment = new StartEndTimePickerFragment();

		startEndTimePickerFragment.setTag(TAG_START);
		startEndTimePickerFragment.setHandler(dateTimeSetHandler);
		startEndTimePickerFragment.setTitle(getString(R.string.start_time))
		                          .setDate((defaultTime == null) ? DateUtil.getDateObjectForHour(8) : defaultTime);

		startEndTimePickerFragment.show(activity.getSupportFragmentManager(), TAG_START);
	}

	/**
	 * On Default end time clicked
	 *
	 * @param v CardView
	 */
	public void onDefaultEndTimeClicked(View v)
	{
		// With no stored end time, the picker opens at hour 17; the result returns to
		// onDateTimeSet tagged TAG_END.
		Date defaultTime = TTUserSettings.getInstance().getSettings().getDefaultEndTime();

		StartEndTimePickerFragment startEndTimePickerFragment = new StartEndTimePickerFragment();

		startEndTimePickerFragment.setTag(TAG_END);
		startEndTimePickerFragment.setHandler(dateTimeSetHandler);
		startEndTimePickerFragment.setTitle(getString(R.string.end_time))
		                          .setDate((defaultTime == null) ? DateUtil.getDateObjectForHour(17) : defaultTime);

		startEndTimePickerFragment.show(activity.getSupportFragmentManager(), TAG_END);
	}

	/**
	 * On Default pause clicked
	 *
	 * @param v CardView
	 */
	public void onDefaultPauseClicked(View v)
	{
		// The stored pause string is converted to minutes. These preselect the picker and, with
		// today's date, build its initial date. The result returns to onDateTimeSet tagged
		// TAG_PAUSE.
		int minutes = TTEUtil.getMinutesFromTime(TTUserSettings.getInstance().getSettings().getDefaultPause());

		new PauseTimePickerFragment()
				.setLastSelectionMinutes(minutes)
				.setTitle(getString(R.string.pause))
				.setHandler(dateTimeSetHandler)
				.setDate(DateUtil.getDateForDateAndMinutes(new Date(), minutes))
				.setTime24Hours(true)
				.setTag(TAG_PAUSE)
				.show(activity.getSupportFragmentManager(), TAG_PAUSE);
	}

	/**
	 * On Selection Mode clicked
	 *
	 * @param v CardView
	 */
	public void onSelectionModeClicked(View v)
	{
		// The dialog lists the display labels, and onSelectionModeDialogClick maps the chosen
		// position back through the private key list.
		alertDialog = DialogUtil.openListDialog("", R.string.settings_selection_mode, R.drawable.ic_settings_grey, selectionModeListPublic, this, this::onSelectionModeDialogClick);
	}

	/**
	 * On Week start on clicked
	 *
	 * @param v CardView
	 */
	public void onWeekStartOnClicked(View v)
	{
		// Labels are built in WeekStartDay.values() order, the same order onWeekStartDialogClick
		// indexes, so dialog position i is enum constant i.
		List<String> dialogWeekStart = new ArrayList<>();

		for (WeekStartDay weekStartDay : WeekStartDay.values())
		{
			TTLog.i(TAG, "Day: " + weekStartDay + "  " + weekStartDay.getPosition());

			dialogWeekStart.add(DateUtil.getWeekdayString(weekStartDay.getCalendarPosition()));
		}

		alertDialog = DialogUtil.openListDialog("", R.string.set_week_starts_on, R.drawable.ic_overview_cal, dialogWeekStart, this, this::onWeekStartDialogClick);
	}

	/**
	 * On Picker increment clicked
	 *
	 * @param v CardView
	 */
	public void onPickerIncrementClicked(View v)
	{
		// The list shown is timePickerMinutesList itself, so the chosen position indexes it
		// directly in the click handler.
		alertDialog = DialogUtil.openListDialog("", R.string.time_increment, R.drawable.ic_time, timePickerMinutesList, this, this::onTimePickerIncrementDialogClick);
	}

	/**
	 * On Last used count clicked
	 *
	 * @param v CardView
	 */
	public void onLastUsedCountClicked(View v)
	{
		// The list shown is lastUsedCountList itself, so the chosen position indexes it directly
		// in the click handler.
		alertDialog = DialogUtil.openListDialog("", R.string.last_used_count, R.drawable.ic_settings_white, lastUsedCountList, this, this::onLastUsedCountDialogClick);
	}

	/**
	 * On Start screen clicked
	 *
	 * @param v CardView
	 */
	public void onStartScreenClicked(View v)
	{
		// The dialog lists the labels of dialogStartScreenList, and onStartScreenOnDialogClick
		// stores the chosen position as the key. The list order must therefore follow the keys 0,
		// 1, 2.
		alertDialog = DialogUtil.openListDialog("", R.string.start_screen, R.drawable.ic_time, TTCoreUtils.convertMapToStringListOfValues(dialogStartScreenList), this, this::onStartScreenOnDialogClick);
	}

	/**
	 * On currency clicked
	 *
	 * @param v CardView
	 */
	public void onCurrencyClicked(View v)
	{
		// Opens the text input screen with request code 1. onActivityResult matches the result by
		// the INPUTER_CURRENCY source extra and reads the new currency from its value extra.
		Intent inputActivity = new Intent(activity, InputerActivity.class);
		inputActivity.putExtra("title", activity.getString(R.string.currency));
		inputActivity.putExtra("source", INPUTER_CURRENCY);
		inputActivity.putExtra("originalValue", TTUserSettings.getInstance().getSettings().getCurrency());
		inputActivity.putExtra("hint", activity.getString(R.string.currency));
		activity.startActivityForResult(inputActivity, 1);
	}

	/**
	 * On Time format clicked
	 *
	 * @param v CardView
	 */
	public void onTimeFormatClicked(View v)
	{
		// The two labels are added in the order that refreshAll maps from property 0 and other
		// values, and onHoursFormatDialogClick takes position i as HoursFormat.values()[i].
		List<String> dialogHoursFormat = new ArrayList<>();
		dialogHoursFormat.add(getString(R.string.set_hours_minutes_format_1));
		dialogHoursFormat.add(getString(R.string.set_hours_minutes_format_2));
		alertDialog = DialogUtil.openListDialog("", R.string.set_hours_minutes_format, R.drawable.ic_time, dialogHoursFormat, this, this::onHoursFormatDialogClick);
	}

	/**
	 * On Language clicked
	 *
	 * @param v CardView
	 */
	public void onLanguageClicked(View v)
	{
		// The dialog lists the map's display names in key set order, which onLanguageDialogClick
		// reproduces to resolve the chosen position.
		List<String> dialogLanguage = new ArrayList<>();
		dialogLanguage.addAll(languageList.keySet());

		alertDialog = DialogUtil.openListDialog("", R.string.language, R.drawable.web, dialogLanguage, this, this::onLanguageDialogClick);
	}

	/**
	 * On Reset settings clicked
	 *
	 * @param v CardView
	 */
	public void onResetSettingsClicked(View v)
	{
		// The reset goes through TTUserSettings rather than TTDAO and is followed only by
		// refreshAll, with no sync call here.
		DialogUtil.openConfirmDialog(-1, this, getLayoutInflater(), R.string.set_reset, R.string.set_reset_info, R.string.set_reset, android.R.string.cancel, R.drawable.refresh, which -> {

			// Only DIALOG_ACTION_YES resets. Any other value leaves the settings untouched.
			if (which == DialogUtil.DIALOG_ACTION_YES)
			{
				TTUserSettings.getInstance().resetSettingsToDefaults();
				refreshAll();
			}
		});
	}

	/**
	 * On Use last entry label clicked
	 *
	 * @param v View
	 */
	public void onUseLastEntryLabelClicked(View v)
	{
		// Toggling the box fires its change listener, which writes the setting; the label handler
		// itself stores nothing.
		lastEntryCheckbox.setChecked(!lastEntryCheckbox.isChecked());
	}

	/**
	 * On Show earning label clicked
	 *
	 * @param v View
	 */
	public void onShowEarningLabelClicked(View v)
	{
		// Only flips the checkbox; onShowEarningsCheckChanged does the write and the sync.
		showEarningsCheckbox.setChecked(!showEarningsCheckbox.isChecked());
	}

	/**
	 * On Show Client name label clicked
	 *
	 * @param v CardView
	 */
	public void onShowClientNameLabelClicked(View v)
	{
		// Only flips the checkbox; onShowClientNameCheckChanged does the write and the sync.
		showClientNameCheckbox.setChecked(!showClientNameCheckbox.isChecked());
	}

	/**
	 * Side menu options clicked
	 * @param v View
	 */
	public void onSideMenuOptionsClicked(View v)
	{
		// Opening the side menu editor requires the MA_CAN_EDIT_MENU_TEMPLATE right. Without it,
		// only a short toast is shown and nothing is started.
		boolean hasRightToEditSideMenuTemplates = TTUserSettings.getInstance().
				hasRight("MA_CAN_EDIT_MENU_TEMPLATE");

		if ( ! hasRightToEditSideMenuTemplates)
		{
			Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
		}
		else
		{
			startActivityForResult(new Intent(this, SideMenuOptionActivity.class), REQUEST_CODE_SIDE_MENU_OPTIONS);
		}
	}

	// ***********************************************************************************************
	// Listeners
	// ***********************************************************************************************

	/**
	 * On Date time set (DateTimeSetHandler)
	 *
	 * @param tag String Tag
	 * @param date Date
	 */
	@Override
	public void onDateTimeSet(String tag, Date date)
	{
		TTLog.i(TAG, "onDateTimeSet: " + tag + " " + date);

		// The pause is stored as a 24-hour time string built from the picked minutes. Start and
		// end times are stored as epoch milliseconds in a string, or as an empty string when the
		// date is null. Any tag, even an unmatched one, then leads to a reload, a sync and a
		// redraw.
		if (TAG_PAUSE.equals(tag))
		{
			TTDAO.getInstance().updateSettings("defaultPause", DateUtil.getTime24Hours(DateUtil.getMinutes(date)));
		}
		else if (TAG_START.equals(tag))
		{
			String lastMod = (date != null) ? "" + date.getTime() : "";
			TTDAO.getInstance().updateSettings("defaultStartTime", lastMod);
		}
		else if (TAG_END.equals(tag))
		{
			String lastMod = (date != null) ? "" + date.getTime() : "";
			TTDAO.getInstance().updateSettings("defaultEndTime", lastMod);
		}

		TTUserSettings.getInstance().reload();
		TTSyncManager.getInstance().sync();

		refreshAll();
	}

	/**
	 * On Show earning check changed
	 *
	 * @param view CompoundButton
	 * @param checked boolean Checked
	 */
	public void onShowEarningsCheckChanged(CompoundButton view, boolean checked)
	{
		// Boolean settings are stored as the strings 1 and 0.
		TTDAO.getInstance().updateSettings("showHourRate", checked ? "1" : "0");

		refreshOnCheckChanged();
	}

	/**
	 * On Last used check changed
	 *
	 * @param view CompoundButton
	 * @param checked boolean Checked
	 */
	public void onLastUsedCheckChanged(CompoundButton view, boolean checked)
	{
		TTDAO.getInstance().updateSettings("expensesUseLastEntry", checked ? "1" : "0");

		refreshOnCheckChanged();
	}

	/**
	 * On Show client name check changed
	 *
	 * @param view CompoundButton
	 * @param checked boolean Checked
	 */
	public void onShowClientNameCheckChanged(CompoundButton view, boolean checked)
	{
		TTDAO.getInstance().updateSettings("showClientNameInOverview", checked ? "1" : "0");

		refreshOnCheckChanged();
	}

	/**
	 * Refresh on check changed
	 */
	private void refreshOnCheckChanged()
	{
		// refreshAll reloads the settings itself before drawing, so the screen already shows the
		// new value. The reload and the sync that follow run on that same stored state.
		refreshAll();
		TTUserSettings.getInstance().reload();
		TTSyncManager.getInstance().sync();
	}

	/**
	 * Set checkBox
	 *
	 * @param checkBox CheckBox
	 * @param isChecked boolean
	 */
	public void setCheckBox(CheckBox checkBox, boolean isChecked)
	{
		// The box is also made visible each time its value is set.
		checkBox.setChecked(isChecked);
		checkBox.setVisibility(View.VISIBLE);
	}

	// ***********************************************************************************************
	// Dialogs
	// ***********************************************************************************************

	/**
	 * On Week start dialog click
	 *
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onWeekStartDialogClick(DialogInterface dialog, int selected)
	{
		// Stores the enum's own position number, not the dialog index; refreshAll displays it
		// through the calendar position of the reloaded WeekStartDay.
		TTDAO.getInstance().updateSettings("weekStartDay", "" + WeekStartDay.values()[selected].getPosition());

		refreshOnDialogClick();
	}

	/**
	 * On Time picker increment dialog click
	 *
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onTimePickerIncrementDialogClick(DialogInterface dialog, int selected)
	{
		// Stores the chosen list string, for example position 3 stores 10.
		TTDAO.getInstance().updateSettings("datePickerMinutes", timePickerMinutesList.get(selected));

		refreshOnDialogClick();
	}

	/**
	 * On Last used count dialog click
	 *
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onLastUsedCountDialogClick(DialogInterface dialog, int selected)
	{
		// Stores the chosen list string, for example position 7 stores 15.
		TTDAO.getInstance().updateSettings("lastUsedCount", lastUsedCountList.get(selected));

		refreshOnDialogClick();
	}

	/**
	 * On Hours format dialog click
	 *
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onHoursFormatDialogClick(DialogInterface dialog, int selected)
	{
		// The dialog position selects the enum constant, and its property is what gets stored;
		// refreshAll shows the first label only for property 0.
		HoursFormat hoursFormat = HoursFormat.values()[selected];
		TTDAO.getInstance().updateSettings("hoursFormat", "" + hoursFormat.getProperty());

		refreshOnDialogClick();
	}

	/**
	 * On Start screen on dialog click
	 *
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onStartScreenOnDialogClick(DialogInterface dialog, int selected)
	{
		// The position is stored as the key, for example the second entry stores 1, which
		// refreshAll looks up as key 1 of dialogStartScreenList.
		TTDAO.getInstance().updateSettings("startScreen", "" + selected);

		refreshOnDialogClick();
	}

	/**
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onSelectionModeDialogClick(DialogInterface dialog, int selected)
	{
		// The private key at the chosen position is stored; refreshAll later shows the label at
		// that same index of the public list.
		TTDAO.getInstance().updateSettings("selectionMode", selectionModeListPrivate.get(selected));
		startScreenValue.setText(selectionModeListPrivate.get(selected));

		refreshOnDialogClick();
	}

	/**
	 * On Language dialog click
	 *
	 * @param dialog DialogInterface
	 * @param selected int
	 */
	public void onLanguageDialogClick(DialogInterface dialog, int selected)
	{
		// keySet().toArray() on the unchanged map yields the order onLanguageClicked listed, so
		// the position finds the chosen display name. The locale's language code, not the display
		// name, is stored and applied through Lingver before the activity is restarted.
		Object k = languageList.keySet().toArray()[selected];
		TTLog.i(TAG, "FLOW_L_Dialog dialogLanguage: " + k);

		String locale = languageList.get(k).getLanguage();
		TTDAO.getInstance().updateSettings("language", locale);

		Lingver.getInstance().setLocale(getApplicationContext(), locale);

		restartActivity();

		refreshOnDialogClick();
	}

	/**
	 * Refresh on dialog click
	 */
	private void refreshOnDialogClick()
	{
		// Reloading first means refreshAll draws the new values; the sync is started between the
		// reload and the redraw.
		TTUserSettings.getInstance().reload();
		TTSyncManager.getInstance().sync();
		refreshAll();
	}

	/**
	 * Relaunches this activity from its own intent, after flagging this instance through
	 * setShouldFinish(true).
	 */
	private void restartActivity()
	{
		setShouldFinish(true);
		Intent intent = activity.getIntent();
		activity.startActivity(intent);
	}

	/**
	 * Init Start screen values
	 */
	public void initStartScreenValues()
	{
		// Keys are the start screen codes as strings, matching the START_SCREEN_* constants and
		// the value stored under startScreen.
		dialogStartScreenList.put("0", getString(R.string.overview));
		dialogStartScreenList.put("1", getString(R.string.timer));
		dialogStartScreenList.put("2", getString(R.string.clockInClockOut));
	}

	public void initSelectionModeValues()
	{
		// A temporary map pairs each stored mode key with its label. Its values fill the public
		// list and its keys the private list, which the rest of the class reads as parallel by
		// index.
		Map<String, String> selectionMode = new HashMap<>();
		selectionMode.put("ClientProjectTask", getString(R.string.client_project_task));
		selectionMode.put("Project", getString(R.string.project));
		selectionMode.put("ClientProject", getString(R.string.client_project));
		selectionMode.put("ProjectTask", getString(R.string.project_task));

		selectionModeListPublic.addAll(TTCoreUtils.convertMapToStringListOfValues(selectionMode));
		selectionModeListPrivate.addAll(TTCoreUtils.convertMapToStringListOfKeys(selectionMode));
	}
}
