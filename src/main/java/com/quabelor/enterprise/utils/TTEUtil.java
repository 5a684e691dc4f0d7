/*
 * Static helpers used across the app's screens and sync code. They parse "client###project"
 * strings and turn minutes and rates into display text and earnings using the user's settings.
 * They also start the timer, selector and photo screens, write clock-in/out records through TTDAO,
 * and store values and lists in shared preferences. The sync helpers map entity names and
 * instances to model classes and fill declared fields by reflection from JSONObjects keyed by
 * field name. Most methods read singletons such as TTUserSettings, TTDAO, TimerProcess and
 * TTLocationManager, or the application context, so they assume the app is already initialised.
 */
package com.quabelor.enterprise.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.ObjectSelectableElement;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.lastusedcount.LastUsedCount;
import com.quabelor.core.utils.memory.MemoryKey;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.model.scheduler.AppointmentModel;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTHashtag;
import com.quabelor.enterprise.db.model.TTNotification;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanExpense;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTProjectUser;
import com.quabelor.enterprise.db.model.TTSettings;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.db.model.enums.WeekStartDay;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.selector.image.PhotosActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.settings.sidemenu.SideMenuOptionModel;
import com.quabelor.enterprise.timer.TimerActivity;
import com.quabelor.enterprise.timer.TimerProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for general stuff in TimeTrack
 */
public class TTEUtil
{
	private static final String TAG = "TTEUtil";

	/**
	 * Expects "client###project" and returns the part after the first separator, e.g.
	 * "Acme###Website" gives "Website". A string without the separator gives null, a null input
	 * throws, and any third part is ignored.
	 */
	public static String parseProjectName(String projectClientString)
	{
		// split takes a regex, but '#' has no special meaning there, so the separator is matched
		// literally.
		String[] split = projectClientString.split("###");

		TTLog.d(TAG, "parseProjectName -> " + projectClientString + " " + split.length);

		// String.split drops trailing empty strings, so "Acme###" splits into one element and also
		// yields null.
		if (split.length > 1) return split[1];

		return null;
	}

	/**
	 * Uses the same split as parseProjectName but returns the client part. The client is returned
	 * only when a project part exists too, so "Acme" alone gives null.
	 */
	public static String parseClientName(String projectClientString)
	{
		String[] split = projectClientString.split("###");

		TTLog.d(TAG, "parseClientName -> " + projectClientString + " " + split.length);

		if (split.length > 1) return split[0];

		return null;
	}

	/**
	 * Looks up the project by client and project name through TTDAO.getProject(client, project)
	 * and returns whatever the DAO returns. An input without a project part returns null without
	 * querying.
	 */
	public static TTProject getProject(String projectClientString)
	{
		String[] split = projectClientString.split("###");

		TTLog.d(TAG, "getProject -> input: " + projectClientString + " " + split.length);

		if (split.length > 1)
		{
			TTProject output = TTDAO.getInstance().getProject(split[0], split[1]);

			TTLog.d(TAG, "getProject -> output: " + output);

			return output;
		}

		return null;
	}

	/**
	 * this method will format the minutes into hours and allow the selection of the hours format.
	 * values are H(format) or H:MMh(format)
	 * 
	 * @param minutes
	 * @return
	 */
	public static String formatTime(int minutes)
	{
		String formatTime;

		// The user's hours format decides the output. HOURS_MINUTES uses DateUtil's H:MM display.
		// Any other format passes decimal hours, 2 digits and an "h" suffix to NumberUtil, e.g. 90
		// minutes becomes 90 / 60.0 = 1.5 hours.
		if (HoursFormat.HOURS_MINUTES.equals(TTUserSettings.getInstance().getSettings().getHoursFormat()))
		{
			// formatTime [H:MM]
			formatTime = DateUtil.getTimeDisplayHours(minutes);
		}
		else
		{
			// minutesAsHoursHh should be no minutes : MM but Hs Ex: 1h
			formatTime = NumberUtil.getStringFromNumber(new BigDecimal(minutes / 60.0), 2) + "h";
		}

		return formatTime;
	}

	/**
	 * this method will format the minutes into hours in the hours format development set and also the Amount is added if the HourRate view is enabled.
	 * ex: H(format) 'newLine' AmountFormatted or H:MMh(format) 'newLine' AmountFormatted reference to DateUtil.getTimeDisplayHours(totalMinutes);
	 * 
	 * @param minutes
	 * @return
	 */
	public static String formatTimeAndPrice(int minutes, BigDecimal amount)
	{
		String formatTime = formatTime(minutes);
		// The amount line is appended only when the user has the hour-rate view enabled and also
		// holds the AMOUNT_READ right. Otherwise the result equals formatTime(minutes). The amount
		// gets two decimals and the user's currency.
		formatTime += (TTUserSettings.getInstance().getSettings().isHourRateViewEnabledForUser() && TTUserSettings.getInstance()
			.hasRight("AMOUNT_READ"))
				? "\n" + NumberUtil.getStringFromNumber(amount, 2, true, TTUserSettings.getInstance().getCurrency())
				: "";
		return formatTime;
	}

	/**
	 * this method will generate the "photos attached" label
	 * 
	 * @param photos
	 * @return
	 */
	public static String getPhotosLabel(List<TTPhoto> photos, Context context)
	{
		String lablel = "";

		// A null or empty list gives an empty label. One photo selects the singular resource, more
		// select the plural, and the count is passed as the format argument either way.
		if (photos != null && photos.size() > 0)
		{
			lablel = String.format(photos.size() > 1 ? context.getString(R.string.photos_attached) : context.getString(R.string.photo_attached), photos.size());
		}

		return lablel;
	}

	@Deprecated
	public static void startTaskSelectorActivity(AppCompatActivity parentActivity, Object[] elements, Boolean plusButtonEnabled)
	{
		// Opens SelectorActivity to pick a task, with the search box on and the given plus-button
		// state. The choice returns to parentActivity's onActivityResult with request code 1.
		Intent intent = new Intent(parentActivity, SelectorActivity.class);
		intent.putExtra("title", parentActivity.getString(R.string.activity));
		intent.putExtra("elements", elements);
		intent.putExtra("source", "Task");
		intent.putExtra("hint", parentActivity.getString(R.string.new_info_activity));
		intent.putExtra("searchBoxEnabled", true);
		intent.putExtra("plusButtonEnabled", plusButtonEnabled);
		parentActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Moves the elements whose title is one of the last used names to the top, in the order of
	 * those names, under a "last used" label, and puts the others after an "all others" label.
	 * Without a last used element the list is returned unchanged. allWithSameTitle moves every
	 * element of a last used name (projects of several clients may share one), else only the
	 * first.
	 */
	@Deprecated
	public static List<SelectableElement> alterListWithLastUsed(List<SelectableElement> selectableList, List<String> lastUsedNames, boolean allWithSameTitle)
	{
		List<SelectableElement> lastUsed = new ArrayList<SelectableElement>();
		// LinkedHashSet drops repeated names but keeps their first order, so a name listed twice
		// does not add its elements twice. E.g. names [B, A, B] over elements A, B, C give
		// lastUsed [B, A].
		for (String name : new LinkedHashSet<String>(lastUsedNames))
		{
			for (SelectableElement element : selectableList)
			{
				// The null check skips null names. An element with a null title never matches,
				// because equals(null) is false.
				if (name != null && name.equals(element.getTitle()))
				{
					lastUsed.add(element);
					if (!allWithSameTitle) break;
				}
			}
		}
		// Returns a copy even when nothing moved, so the caller may change the result without
		// touching selectableList.
		if (lastUsed.isEmpty()) return new ArrayList<SelectableElement>(selectableList);

		List<SelectableElement> result = new ArrayList<SelectableElement>(lastUsed);
		for (SelectableElement element : selectableList)
		{
			// contains relies on the elements' equals. Continuing the example, the result becomes
			// [B, A, C], and the elements not moved keep their original relative order.
			if (!lastUsed.contains(element)) result.add(element);
		}
		// The size tells LastUsedCount how many leading elements form the last used block before
		// the labels are added.
		return LastUsedCount.getSelectableSelectableElementsWithLastUsedLabelAndAllLabel(result, lastUsed.size());
	}

	/**
	 * Splits the pause text on ':' and treats the first part as hours and the second as minutes,
	 * e.g. "1:30" gives 90. Any exception (null pause, no colon, non-number) is swallowed, and
	 * parts parsed before it are kept. So "2" alone gives 120, because the hours parse before
	 * split[1] fails.
	 */
	public static int getEntryPauseMinutes(TTEntry entry)
	{
		int pauseHour = 0;
		int pauseMin = 0;
		try
		{
			String[] split = entry.getPause().split(":");

			String hours = split[0];

			// Compound assignment narrows the double to int, so fractions are truncated, e.g.
			// "1.5:00" counts as one hour and gives 60.
			pauseHour += Double.parseDouble(hours);

			String minutes = split[1];

			pauseMin += Double.parseDouble(minutes);
		}
		catch (Exception e)
		{
		}

		return pauseHour * 60 + pauseMin;
	}

	public static void toggleSoftInput(Context context)
	{
		// Toggles the keyboard from its current state, so calling it twice shows and then hides
		// it.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static boolean isFileNameExtensionImageExtension(String extension)
	{
		// Matches substrings of the lowercased text rather than whole extensions, so "JPG",
		// ".jpeg" and "image/png" all return true. A null argument throws.
		extension = extension.toLowerCase();

		if (extension.contains("png") || extension.contains("jpeg") || extension.contains("jpg") || extension.contains("gif")) return true;

		return false;
	}

	/**
	 * getParentFile() returns null for a File built from a bare name, which makes this overload
	 * throw before anything is opened.
	 */
	public static void openDocumentIntent(AppCompatActivity activity, File file)
	{
		// A file of the app's downloads folder, e.g. .../TimeTrackEnterprise/docs/a.pdf, opens as
		// "a.pdf" from "docs/".
		openDocumentIntent(activity, file.getName(), file.getParentFile().getName() + "/");
	}

	public static void openDocumentIntent(AppCompatActivity activity, String fileName, String folderName)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);

			// DownloadsUtilKt resolves the file inside the app's downloads folder to a Uri. Any
			// exception here or while starting the chooser ends in the catch, which logs it and
			// shows a long toast instead of failing the caller.
			Uri uri = DownloadsUtilKt.getUriFromDownloadsAppFolder(activity, fileName, folderName);

			intent.setData(uri);
			Intent chooser = Intent.createChooser(intent, "Choose an application to open with:");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			activity.startActivity(chooser);
		}
		catch (Exception e)
		{
			TTLog.d(TAG, "FLOW_LD_ openDocumentIntent exception: " + e);
			Toast.makeText(activity, R.string.unable_to_open_document, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only a timer that is working or pausing is stopped and reported, and the stop location is
	 * recorded right after stop(). Inside TimerActivity processTimerStopped handles the stop; from
	 * any other screen the foreign-activity variant also receives that activity. Every exception
	 * is logged and swallowed, so callers cannot tell whether the stop succeeded.
	 */
	public static void stopTimer(TTTimer timer, AppCompatActivity parentActivity)
	{
		try
		{
			final TimerProcess timerProcess = TimerProcess.getInstance();

			if (timer.isWorking() || timer.isPausing())
			{
				timer.stop();
				timerProcess.updateTimerStopLocation();

				if (parentActivity instanceof TimerActivity)
				{
					timerProcess.processTimerStopped(timer);
				}
				else
				{
					timerProcess.proccessTimerStoppedWithForeignActivity(parentActivity, timer);
				}
			}

			// Runs for an already stopped timer too, so persisting and the reset below happen on
			// every call that gets this far.
			timerProcess.persistTimerState();

			// clear the temporary selection before reinitialising the timer
			timerProcess.setSelectedTempClient(null);
			timerProcess.setSelectedTempProject(null);
			timerProcess.setSelectedTempTask(null);
			timerProcess.reinitTimer(true);

		}
		catch (Exception e)
		{
			TTLog.e(TAG, "FLOW_TS4_ catch: " + e);
		}
	}

	/**
	 * The project/client and task titles are set on TimerProcess's temporary selection first.
	 * start() is then called on whichever timer getSelectedTimer() reports after those two calls.
	 * A null task title is passed on as an empty string.
	 */
	public static void startTimer(String taskTitle, String projectTitle, String clientTitle)
	{
		final TimerProcess timerProcess = TimerProcess.getInstance();

		timerProcess.setSelectedTempProjectAndClient(projectTitle, clientTitle);

		timerProcess.setSelectedTempTaskAndPerformSelection(taskTitle == null ? "" : taskTitle);
		timerProcess.getSelectedTimer().start();
		TimerProcess.getInstance().persistTimerState();
		TimerProcess.getInstance().reinitTimer(true);

	}

	/**
	 * Totals earnings in double arithmetic. A flat-rate (isPauschal) entry adds its hour rate
	 * once, and any other entry adds minutes / 60 × rate. E.g. a 90-minute entry at 40 adds 60.0
	 * and a flat entry at 25 adds 25, giving 85. Non-calculable entries are skipped unless
	 * ignoreIsNocCalculable is true. An empty list gives 0.
	 */
	public static BigDecimal calculateEarning(List<TTEntry> selectedList, TTProject optionalProject, boolean ignoreIsNocCalculable)
	{
		double earning = 0.0;
		TTProject project = optionalProject;

		for (TTEntry entry : selectedList)
		{
			if (!ignoreIsNocCalculable && entry.isNonCalculable()) continue;

			if (project == null)
			{
				project = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
			}

			double hourRate = entry.getHourRate().doubleValue();

			if (entry.isPauschal())
			{
				earning += hourRate;
			}
			else
			{
				double minutes = entry.getAnzahlMinuten();
				earning += ((minutes / 60.0) * hourRate);
			}
		}

		// new BigDecimal(double) keeps the exact binary value of the sum, so callers round it for
		// display, as formatTimeAndPrice does with two decimals.
		BigDecimal bigDecimalEarning = new BigDecimal(earning);
		return bigDecimalEarning;
	}

	/**
	 * Sums the stored minutes of the entries and always skips non-calculable ones, since there is
	 * no flag like calculateEarning's. An empty list gives 0.
	 */
	public static int berechneAnzahlMinutenFuerEintraege(List<TTEntry> tempHackList)
	{
		int sumMinutes = 0;
		for (TTEntry entry : tempHackList)
		{
			if (entry.isNonCalculable()) continue;
			sumMinutes += entry.getAnzahlMinuten();
		}

		return sumMinutes;
	}

	public static int berechneAnzahlMinutenFuerAppointment(AppointmentModel appointmentModel)
	{
		return DateUtil.getDifferenceInMinutes(appointmentModel.getStart_date(), appointmentModel.getEnd_date());
	}

	/**
	 * Takes the span from getVon to getBis and subtracts the pause as parsed by
	 * getMinutesFromTime, which needs exactly "HH:MM". So 08:00 to 12:00 with "00:30" gives 210,
	 * while "0:30" counts as no pause and gives 240.
	 */
	public static int berechneAnzahlMinutenFuerEintrag(TTEntry entry)
	{
		return DateUtil.getDifferenceInMinutes(entry.getVon(), entry.getBis()) - getMinutesFromTime(entry.getPause());
	}

	/**
	 * Here the pause is already an int number of minutes and is subtracted as it is.
	 */
	public static int berechneAnzahlMinutenFuerClockInOut(TTClockInOut clockInOut)
	{
		return DateUtil.getDifferenceInMinutes(clockInOut.getDateStart(), clockInOut.getDateEnd()) - clockInOut.getPause();
	}

	/**
	 * Resolves the resource through the application context, so it needs no Activity and works
	 * from any thread or helper.
	 */
	public static String getString(int stringId)
	{
		return QuabeLor.getAppContext().getString(stringId);
	}

	/**
	 * File.delete returns false rather than throwing when the file cannot be removed. Both
	 * outcomes are only logged, so callers get no result. A null file throws inside the try and is
	 * logged as well.
	 */
	public static void deleteFile(File file)
	{
		try
		{
			if (file.delete())
			{
				TTLog.i(TAG, "file " + file.getPath() + " removed");
			}
			else
			{
				TTLog.i(TAG, "file " + file.getPath() + " can not be removed");
			}
		}
		catch (Exception e)
		{
			TTLog.e(TAG, "ERROR: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * commit() writes synchronously and finishes before returning. storeListToSharedPreferences
	 * uses the asynchronous apply() instead.
	 */
	public static void writeSharedPreference(String key, String value)
	{
		SharedPreferences preferences = QuabeLor.getSharedPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * Serialises the list with Gson and stores the JSON under the key's preference name. apply()
	 * writes to disk in the background, but later reads in this process see the new value at once.
	 */
	public static void storeListToSharedPreferences(List<?> items, MemoryKey key)
	{
		SharedPreferences.Editor editor = QuabeLor.getSharedPreferences().edit();
		Gson gson = new Gson();
		TTLog.e(TAG, "FLOW_storeList: " + gson.toJson(items));
		String json = gson.toJson(items);
		editor.putString(key.getPrefName(), json);
		editor.apply();
	}

	/**
	 * Reads back what storeListToSharedPreferences stored. key.getClassObject() must be an array
	 * class, because the result is cast to Object[]. A missing key gives null JSON, which Gson
	 * turns into null and this method into an empty list. Parse and cast failures also return an
	 * empty list. The result is always a new mutable ArrayList.
	 */
	public static List<?> getStoredListFromSharedPreferences(MemoryKey key)
	{
		SharedPreferences sp = QuabeLor.getSharedPreferences();

		List<?> outputList = new ArrayList<>();
		Gson gson = new Gson();
		String json = sp.getString(key.getPrefName(), null);

		Object[] roles;

		try
		{
			roles = (Object[]) gson.fromJson(json, key.getClassObject());
		}
		catch (Exception e)
		{
			TTLog.e(TAG, "FLOW_getStoredListFromSharedPrefs: catch: " + e.toString());
			return new ArrayList<>();
		}

		if (roles != null)
		{
			List<Object> asList = Arrays.asList(roles);
			outputList = new ArrayList<>(asList);

			TTLog.d(TAG, "FLOW_getStoredListFromSharedPrefs: " + asList);
		}
		else
		{
			TTLog.d(TAG, "FLOW_getStoredListFromSharedPrefs: null return empty list: ");
			outputList = new ArrayList<>();

		}

		return outputList;
	}

	/**
	 * Returns null when the key was never written.
	 */
	public static String readSharedPreference(String key)
	{
		SharedPreferences preferences = QuabeLor.getSharedPreferences();
		return preferences.getString(key, null);
	}

	/**
	 * Compares only the language part of the default locale, so de_DE, de_AT and de_CH all count
	 * as German.
	 */
	public static boolean isLocaleGerman()
	{
		TTLog.i(TAG, "Language: " + Locale.getDefault().getLanguage());
		return "German".equals(Locale.getDefault().getLanguage()) || "de".equals(Locale.getDefault().getLanguage());
	}

	/**
	 * 
	 * @return device information for auth params
	 */
	public static JSONObject getDeviceInfoParams(Context context)
	{
		// These fixed version and platform values are passed with the context to TTCoreUtils,
		// which builds the returned JSON.
		String applicationVersion = "8.3.1";
		int platformId = 115;
		return TTCoreUtils.getDeviceInfoParam(applicationVersion, platformId, context);
	}

	/**
	 * Sets the declared fields of the entity's class from the matching values of the dictionary
	 * 
	 * @param object
	 * @param dictionary
	 * @param dateFormatters
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws JSONException
	 */
	public static void safeSetValuesForKeysWithDictionary(TTEntityCloudSyncable object, JSONObject dictionary, List<DateFormat> dateFormatters)
		throws InvocationTargetException, IllegalAccessException,
		JSONException
	{

		// Only fields declared on the class from getClassForEntity are visited; inherited fields
		// stay untouched. The JSONObject getter matching each field type coerces where org.json
		// can, e.g. the string "5" into an int. A value that cannot be coerced throws
		// JSONException out of this method, and fields set before it stay set.
		Class cls = getClassForEntity(object);
		Field[] fields = cls.getDeclaredFields();

		for (Field field : fields)
		{
			// The "id" field is never overwritten. isNull is true for a missing key as well as for
			// JSON null, so both leave the field unchanged.
			if (!field.getName().equals("id") && !dictionary.isNull(field.getName()))
			{
				// The text "<null>" is treated like a missing value as well.
				if (!dictionary.get(field.getName()).toString().equals("<null>"))
				{
					Object parameter = null;
					// Lets field.set below write the field even when it is private.
					field.setAccessible(true);

					// Field types outside these branches, such as other enums, lists or nested
					// objects, leave parameter null and are skipped below.
					if (String.class.equals(field.getType()))
					{
						// we'll get a String even if the json contains
						// another object type
						parameter = dictionary.getString(field.getName());
					}
					else if (int.class.equals(field.getType()) || Integer.class.equals(field.getType()))
					{
						parameter = dictionary.getInt(field.getName());
					}
					else if (long.class.equals(field.getType()) || Long.class.equals(field.getType()))
					{
						parameter = dictionary.getLong(field.getName());
					}
					else if (BigDecimal.class.equals(field.getType()))
					{
						// Built from a double, so a value such as 0.1 is stored as its binary
						// expansion 0.1000000000000000055... rather than exactly 0.1.
						parameter = new BigDecimal(dictionary.getDouble(field.getName()));
					}
					else if (boolean.class.equals(field.getType()) || Boolean.class.equals(field.getType()))
					{
						parameter = dictionary.getBoolean(field.getName());
					}
					else if (EntryType.class.equals(field.getType()))
					{
						// The JSON carries the enum's int value, which EntryType.getForValue maps
						// back to a constant.
						parameter = EntryType.getForValue(dictionary.getInt(field.getName()));
					}
					else if (Date.class.equals(field.getType()))
					{
						// try every dateFormatter; the last one that parses
						// the date is used
						for (DateFormat dateFormatter : dateFormatters)
						{
							try
							{
								// With an empty dateFormatters list the loop never runs and the
								// Date field is left unchanged.
								String value = dictionary.getString(field.getName());

								parameter = dateFormatter.parse(value);
							}
							catch (ParseException e)
							{
								TTLog.i(TAG, "Parse exception, will try another date formatter");
							}

						}
					}

					// only set the value if a parameter could be resolved
					if (parameter != null)
					{
						field.set(object, parameter);
					}
				}
			}
		}
	}

	/**
	 * Builds the bean getter name from the field. Boolean and boolean fields get "is" plus the
	 * capitalised name, e.g. "active" becomes "isActive"; all others get "get", e.g. "hourRate"
	 * becomes "getHourRate". Only methods declared directly on cls are searched, the first with
	 * that name is returned whatever its parameters, and null means none was found.
	 */
	public static Method guessGetMethodForReflection(Field field, Class cls)
	{
		String methodName = "get";

		if (boolean.class.equals(field.getType()) || Boolean.class.equals(field.getType()))
		{
			methodName = "is";
		}

		methodName += field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1, field.getName().length());

		for (Method method : cls.getDeclaredMethods())
		{
			if (method.getName().equals(methodName))
			{
				return method;
			}
		}

		return null;
	}

	/**
	 * Uses the same naming with "set" for every type. Overloads are not told apart: the first
	 * match in getDeclaredMethods order wins, and the JVM does not specify that order.
	 */
	public static Method guessSetMethodForReflection(Field field, Class cls)
	{
		String methodName = "set";

		methodName += field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1, field.getName().length());

		for (Method method : cls.getDeclaredMethods())
		{
			if (method.getName().equals(methodName))
			{
				return method;
			}
		}

		return null;
	}

	/**
	 * Accepts only exactly five characters containing ':', reading characters 0–1 as hours and 3–4
	 * as minutes, e.g. "01:30" gives 90 and "23:59" gives 1439. "1:30", "01:30:00", null and empty
	 * give 0. Parse failures such as "1:234" (hours "1:") are printed and also give 0.
	 */
	public static int getMinutesFromTime(String time)
	{
		int minutes = 0;

		if (TextUtils.isEmpty(time) == false && time.length() == 5 && time.contains(":"))
		{
			try
			{
				String hours = time.substring(0, 2);
				String mins = time.substring(3, 5);

				minutes = Integer.parseInt(hours) * 60 + Integer.parseInt(mins);
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}

		return minutes;
	}

	/**
	 * Maps the sync entity names to model classes; an unknown name returns null, which callers
	 * must handle. Unlike getClassForEntity, this mapping has no name for TTWorkspace or
	 * TTHashtag.
	 */
	public static Class getClassForEntityName(String entityName)
	{

		if ("SLEintrag".equals(entityName))
		{
			return TTEntry.class;
		}
		else if ("SLClient".equals(entityName))
		{
			return TTClient.class;
		}
		else if ("SLProject".equals(entityName))
		{
			return TTProject.class;
		}
		else if ("SLClockInOut".equals(entityName))
		{
			return TTClockInOut.class;
		}
		else if ("SLTask".equals(entityName))
		{
			return TTTask.class;
		}
		else if ("SLExpense".equals(entityName))
		{
			return TTExpense.class;
		}
		else if ("SLKeyValueStore".equals(entityName))
		{
			return TTSettings.class;
		}
		else if ("SLTimer".equals(entityName))
		{
			return TTTimer.class;
		}
		else if ("SLClockInOut".equals(entityName))
		{
			return TTClockInOut.class;
		}
		else if ("SLPhoto".equals(entityName))
		{
			return TTPhoto.class;
		}
		else if ("SLNotification".equals(entityName))
		{
			return TTNotification.class;
		}
		else if ("SLProjectUser".equals(entityName))
		{
			return TTProjectUser.class;
		}
		else if ("SLProjectPlanTask".equals(entityName))
		{
			return TTProjectPlanTask.class;
		}
		else if ("SLProjectPlanExpense".equals(entityName))
		{
			return TTProjectPlanExpense.class;
		}

		return null;
	}

	/**
	 * Tests instanceof in a fixed order and returns the first match, so a subclass of one of these
	 * models maps to that model's class. Anything else gives null.
	 * safeSetValuesForKeysWithDictionary takes its declared fields from this class.
	 */
	public static Class getClassForEntity(TTEntityCloudSyncable entity)
	{
		if (entity instanceof TTEntry) return TTEntry.class;
		if (entity instanceof TTClient) return TTClient.class;
		if (entity instanceof TTProject) return TTProject.class;
		if (entity instanceof TTTask) return TTTask.class;
		if (entity instanceof TTExpense) return TTExpense.class;
		if (entity instanceof TTSettings) return TTSettings.class;
		if (entity instanceof TTClockInOut) return TTClockInOut.class;
		if (entity instanceof TTTimer) return TTTimer.class;
		if (entity instanceof TTPhoto) return TTPhoto.class;
		if (entity instanceof TTNotification) return TTNotification.class;
		if (entity instanceof TTProjectUser) return TTProjectUser.class;
		if (entity instanceof TTProjectPlanTask) return TTProjectPlanTask.class;
		if (entity instanceof TTProjectPlanExpense) return TTProjectPlanExpense.class;
		if (entity instanceof TTWorkspace) return TTWorkspace.class;
		if (entity instanceof TTHashtag) return TTHashtag.class;

		return null;
	}

	/**
	 * Parses records separated by ';', each shaped like "<name>value</name>", into a JSONObject of
	 * string values. Only names matching a field declared on cls are kept. Null or empty input
	 * gives an empty object.
	 */
	public static JSONObject dictionaryForChangedProperties(Class cls, String changedKeyValues) throws JSONException
	{
		JSONObject dictionary = new JSONObject();

		if (TextUtils.isEmpty(changedKeyValues) == false)
		{
			// form > department</department;>owner_id</owner_id>
			String[] split = changedKeyValues.split(";");
			for (String changedRecord : split)
			{
				try
				{
					// A record without '>' is skipped silently. One without "</" makes indexOf
					// return -1, so substring throws and the catch logs and skips it.
					if (changedRecord.length() > 0 && changedRecord.contains(">"))
					{
						int indexOfFirstLessThan = changedRecord.indexOf(">");
						int indexOfFirstLessThanSlash = changedRecord.indexOf("</");

						// The first character is skipped whatever it is. For
						// "<department>Sales</department>", '>' is at index 11, giving name
						// "department", and "</" is at index 17, giving value substring(12, 17) =
						// "Sales".
						String propertyName = changedRecord.substring(1, indexOfFirstLessThan);
						String propertyValue = changedRecord.substring(indexOfFirstLessThan + 1, indexOfFirstLessThanSlash);

						Field[] fields = cls.getDeclaredFields();

						// The field list is looked up again for every record. A property that
						// appears twice keeps its last value, because put overwrites.
						for (Field field : fields)
						{
							if (field.getName().equals(propertyName))
							{
								// because all the objects that is received from
								// the
								// changed key values doesn't care about
								// datatype, we just put any inside the resulted
								// object
								// any object that will need special treatment
								// will be dealt with later on

								dictionary.put(propertyName, propertyValue);
							}
						}
					}
				}
				catch (Exception e)
				{
					TTLog.w(TAG, "can't parse changed KeyValue: " + changedRecord);
					e.printStackTrace();
				}
			}

			TTLog.i(TAG, "dictionaryForChangedProperties for " + changedKeyValues + " returns " + dictionary.toString());
		}
		return dictionary;
	}

	/**
	 * 
	 * @return Cloud server address based on the stored TTSyncServer preference
	 */
	public static String getCloudServerAddress()
	{
		String serverAddress = readSharedPreference("TTSyncServer");
		
		
		TTLog.i(TAG, "FLOR_REST_ getCloudServerAddress: " + serverAddress);

		if (serverAddress == null)
		{
			serverAddress = "";
		}
		else if (serverAddress.startsWith("http") == false)
		{
			serverAddress = serverAddress.contains(".dev") ? "http://" + serverAddress : "https://" + serverAddress;
		}

		

		return serverAddress;
	}

	public static String getCloudBaseUrl()
	{
		return getCloudServerAddress() + "/api/v2/";
	}

	/**
	 * this method will check first by task and then by project and return it
	 * 
	 * @param tempEntry
	 * @return
	 */
	public static BigDecimal findHourRateForEntry(TTEntry tempEntry)
	{

		// The task's rate wins when it is positive. Otherwise the project found by client and
		// project name supplies its rate when positive, and otherwise the result is 0. E.g. task
		// rate 0 with project rate 50 gives 50, while task rate 30 gives 30 without looking up the
		// project. A null entry returns 0 at once.
		BigDecimal hourRate = new BigDecimal(0);

		if (tempEntry == null)
		{
			TTLog.d(TAG, "findHourRate null");
			return hourRate;
		}
		TTTask task = TTDAO.getInstance().getTask(tempEntry.getTask());

		// 1 check by task
		if (task != null && task.getHourRate().floatValue() > 0)
		{

			hourRate = task.getHourRate();
			TTLog.d(TAG, "findHourRate else if: " + task.getHourRate());
		}
		else
		{

			// 2 check by project
			TTProject project = TTDAO.getInstance().getProject(tempEntry.getClientName(), tempEntry.getProjectName());

			if (project != null && project.getHourRate().floatValue() > 0)
			{

				hourRate = project.getHourRate();
				TTLog.d(TAG, "findHourRate if 2 " + project.getHourRate());

			}

		}

		return hourRate;
	}

	public static boolean isLastKnowClockInOutNotExistingOrClockedOut()
	{
		TTClockInOut lastKnownClockInOut = TTDAO.getInstance().getLastKnownClockInOut();

		// True when no clock-in/out record exists yet or the latest one reports itself clocked
		// out.
		return lastKnownClockInOut == null || lastKnownClockInOut.isClockedOut();
	}

	public static TTClockInOut updateClockInOutWithLatestCachedLocation()
	{
		// Stamps a new record with the current time and the last cached location. It returns the
		// instance that saveOrUpdate gives back, not the one built here.
		TTClockInOut clockInOut = new TTClockInOut(new Date(), TTLocationManager.getInstance().getLastCachedLocation());

		clockInOut = (TTClockInOut) TTDAO.getInstance().saveOrUpdate(clockInOut);

		TTLog.d(TAG, "FLOW_CIO_ createNewClockInOutEntry: " + clockInOut);

		return clockInOut;
	}

	/**
	 * Closes the latest record only when it is clocked in. It sets the end time to now and the
	 * state to STOPPED, stores the cached coordinates as strings when a location exists, and
	 * saves. Returns whether a record was closed; otherwise nothing changes.
	 */
	public static boolean clockOut()
	{
		TTLog.d("TTEUtil", "FLOW_performClockOut: ");
		boolean hasClockedOut = false;
		TTClockInOut lastClockInOut = TTDAO.getInstance().getLastKnownClockInOut();

		if (lastClockInOut != null && lastClockInOut.isClockedIn())
		{
			lastClockInOut.setDateEnd(new Date());
			lastClockInOut.setState(TimerState.STOPPED);

			Location lastKnownlocation = TTLocationManager.getInstance().getLastCachedLocation();

			if (lastKnownlocation != null)
			{
				lastClockInOut.setLatitudeEnd(lastKnownlocation.getLatitude() + "");
				lastClockInOut.setLongitudeEnd(lastKnownlocation.getLongitude() + "");
			}
			TTClockInOut clockInOut = (TTClockInOut) TTDAO.getInstance().saveOrUpdate(lastClockInOut);

			hasClockedOut = true;
		}

		return hasClockedOut;
	}

	public static void stopActiveTimer()
	{
		List<TTTimer> allWorkingTimers = TTDAO.getInstance().getAllWorkingTimers();

		// Does nothing unless the DAO reports at least one working timer. Unlike
		// stopTimer(TTTimer, ...), it stops through TimerProcess instead of a given timer object.
		if (allWorkingTimers.size() > 0)
		{
			TimerProcess.getInstance().reinitTimer(true);
			TimerProcess.getInstance().stopTimer();
		}
	}

	/**
	 * 
	 * @param ctx
	 * @param message
	 */
	public static void showSyncMessageInStatusBar(Context ctx, String message)
	{

		// Tapping the notification fires the PendingIntent, and setAutoCancel removes the
		// notification afterwards. The fixed request code 0 and notification id 0 make each call
		// replace the previous sync notification rather than add another.
		Intent notificationIntent = new Intent(ctx, QuabeLor.class);

		int requestCode = 0;
		// now create the pending intent with this
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, requestCode, notificationIntent, 0);

		// now set the intent in the notification builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx.getApplicationContext())
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
			.setContentTitle("Test Title")
			.setContentText(message);

		NotificationManager m = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		int notificationId = 0;
		m.notify(notificationId, builder.build());

	}

	public static void hideKeyboard(View view)
	{
		// Uses the application context's input method service with the view's window token. A null
		// view is ignored.
		if (view != null) ((InputMethodManager) QuabeLor.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
			view.getWindowToken(),
			0);
	}

	public static void finishActivity(Activity activity)
	{
		// setResult must come before finish for RESULT_OK to reach the caller's onActivityResult.
		// The empty Intent carries no extras.
		activity.setResult(Activity.RESULT_OK, new Intent());
		activity.finish();
	}

	public static boolean isCurrentActivity(TTEAppCompatActivity activity)
	{
		// Compares with equals against the activity the application class records as current. When
		// none is recorded the result is false.
		Activity currentActivity = ((QuabeLor) (QuabeLor.getAppContext())).getCurrentActivity();

		if (currentActivity != null && currentActivity.equals(activity))
		{
			TTLog.i(TAG, "isCurrentActivity returns TRUE");
			return true;
		}
		TTLog.i(TAG, "isCurrentActivity returns FALSE");
		return false;
	}

	public static List<SelectableElement> getCountryList()
	{
		List<SelectableElement> countryList = new ArrayList<SelectableElement>();
		// Creates one element per ISO country code, titled with the country's display name and
		// carrying the two-letter code. Sorting uses String.compareTo, which orders by char
		// values, so a name such as "Österreich" sorts after "Z".
		String[] countries = Locale.getISOCountries();
		for (String country : countries)
		{
			Locale locale = new Locale("", country);
			countryList.add(new ObjectSelectableElement(locale.getDisplayCountry(), country));
		}
		Collections.sort(countryList, new Comparator<SelectableElement>()
		{

			@Override
			public int compare(SelectableElement item1, SelectableElement item2)
			{
				return item1.getTitle().compareTo(item2.getTitle());
			}
		});
		return countryList;

	}

	public static String getCountryDisplay(String countryCode)
	{
		// Returns the country name in the default display locale, e.g. "DE" gives "Germany" on an
		// English device. A null code gives an empty string.
		if (countryCode == null) return "";

		Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
		return locale.getDisplayCountry();
	}

	public static BigDecimal calculateHourlyRate(TTProject optionalProject, String durationString)
	{
		BigDecimal amount = new BigDecimal(0);

		return amount;
	}

	public static String replaceGrouppingSepparator(String string)
	{
		String output = "";
		// DecimalFormat takes its symbols from the default locale. Every grouping separator is
		// replaced by the decimal separator: German symbols turn "1.5" into "1,5", and English
		// symbols turn "1,5" into "1.5". Existing decimal separators stay, so German "1.234,5"
		// becomes "1,234,5".
		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		output = string.replace(String.valueOf(dfs.getGroupingSeparator()), String.valueOf(dfs.getDecimalSeparator()));

		TTLog.d(TAG, "FLOW_NF_grouppingSeparator: " + dfs.getGroupingSeparator() + " decimal: " + dfs.getDecimalSeparator() + " output: " + output);

		return output;
	}

	/**
	 * This will start the PhotosActivity for showing a selection or single photo
	 * 
	 * @param source
	 * @param activity
	 */
	public static void startPhotosPreviewActivity(String source, AppCompatActivity activity)
	{
		Intent intent = new Intent(activity, PhotosActivity.class);
		// The title resolves through the application context via getString, and the screen starts
		// without expecting a result.
		intent.putExtra("image_source", source);
		intent.putExtra("title", getString(R.string.attached_photos));
		activity.startActivity(intent);
	}

	/**
	 * This will start the PhotosActivity for showing the given project documents
	 * 
	 * @param documents
	 * @param activity
	 */
	public static void startDocumentsPreviewActivity(ArrayList<TTPhoto> documents, AppCompatActivity activity)
	{
		Intent intent = new Intent(activity, PhotosActivity.class);
		// The documents travel as an Object[] extra under "elements" together with the
		// "source_documents" source. getDocumentsPreviewActivity builds the same Intent without
		// starting it.
		intent.putExtra("image_source", "source_documents");
		intent.putExtra("elements", documents.toArray());
		intent.putExtra("title", getString(R.string.project_documents));
		activity.startActivity(intent);
	}

	public static Intent getDocumentsPreviewActivity(ArrayList<TTPhoto> documents, AppCompatActivity activity)
	{
		Intent intent = new Intent(activity, PhotosActivity.class);
		intent.putExtra("image_source", "source_documents");
		intent.putExtra("elements", documents.toArray());
		intent.putExtra("title", getString(R.string.project_documents));
		return intent;
	}

	public static boolean isSignedIn()
	{
		if (TTUserSettings.getInstance().isLoggedIn())
		{
			return true;
		}
		return false;
	}

	public static String getTimerStateString(TimerState timerState)
	{
		// Returns fixed English text rather than localised resources. A null state throws
		// NullPointerException at the switch.
		switch (timerState)
		{
			case WORKING:
				return "working..";
			case PAUSING:
				return "pausing..";
			case STOPPED:
				return "stopped..";
			default:
				return "unknown";
		}
	}

	public static List<SideMenuOptionModel> getSideMenuOptionsOrderedList()
	{
		List<SideMenuOptionModel> mList = new ArrayList<SideMenuOptionModel>();
		// Builds the twelve side-menu options in a fixed order. Each id equals its list index and
		// each option carries its own "#...#" key.
		mList.add(0, new SideMenuOptionModel(0, TTEUtil.getString(R.string.team), "#team#"));
		mList.add(1, new SideMenuOptionModel(1, TTEUtil.getString(R.string.clockInClockOut), "#clock#"));
		mList.add(2, new SideMenuOptionModel(2, TTEUtil.getString(R.string.timer), "#timer#"));
		mList.add(3, new SideMenuOptionModel(3, TTEUtil.getString(R.string.hours_and_vacation), "#hoursNvacation#"));
		mList.add(4, new SideMenuOptionModel(4, TTEUtil.getString(R.string.duty_roster), "#dutyroster#"));
		mList.add(5, new SideMenuOptionModel(5, TTEUtil.getString(R.string.appointment_scheduling), "#appointmentscheduling#"));
		mList.add(6, new SideMenuOptionModel(6, TTEUtil.getString(R.string.overview), "#overview#"));
		mList.add(7, new SideMenuOptionModel(7, TTEUtil.getString(R.string.leave_management), "#leave#"));
		mList.add(8, new SideMenuOptionModel(8, TTEUtil.getString(R.string.expenses), "#exp#"));
		mList.add(9, new SideMenuOptionModel(9, TTEUtil.getString(R.string.projects), "#projects#"));
		mList.add(10, new SideMenuOptionModel(10, TTEUtil.getString(R.string.clients), "#clients#"));
		mList.add(11, new SideMenuOptionModel(11, TTEUtil.getString(R.string.workspaces), "#workspaces#"));
		return mList;
	}

	public static List<SelectableElement> getStringSelectableElementsList(List<String> mList)
	{
		List<SelectableElement> mListSelectableElements = new ArrayList<SelectableElement>();
		for (String title : mList)
		{
			// The anonymous subclass makes each element's selectable id its title, so equal
			// strings share an id.
			mListSelectableElements.add(new StringSelectableElement(title)
			{

				@Override
				public String getSelectableId()
				{
					return getTitle();
				}
			});
		}
		return mListSelectableElements;
	}

	public static int getLastUsedCount()
	{
		int lastUsedCount = TTUserSettings.getInstance().getSettings().getLastUsedCount();
		// Zero or negative settings fall back to 3, so callers always receive a positive count.
		if (lastUsedCount <= 0)
		{
			lastUsedCount = 3;
		}
		return lastUsedCount;
	}

	public static WeekStartDay getWeekStartDay()
	{
		return TTUserSettings.getInstance().getSettings().getWeekStartDay();
	}

	public static String getDateFormat()
	{
		return TTUserSettings.getInstance().getSettings().getDateFormat();
	}

	public static int getWeekStartIndex() {
		// Returns the index that WeekStartDay assigns to the configured start day.
		return TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition();
	}
	
	public static Object getValueFromJsonStringForKey(String jsonString, String keyName)
	{
		Object value = null;

		try
		{
			// Null, empty or unparsable text, a missing key and an explicit JSON null all give
			// null. Otherwise the raw value is returned as org.json holds it, e.g. a String,
			// Integer, Boolean or JSONObject.
			if ( jsonString != null ) {
				if ( jsonString.length() != 0 ) {
					JSONObject json = new JSONObject(jsonString);
					if (json.isNull(keyName) == false) {
						value = json.get(keyName);
					}
				}
			}
		}
		catch (Exception e)
		{
			TTLog.e(TAG,"Can't parse " + jsonString + " as json");
		}

		return value;
	}

	public static boolean isExistKeyInJsonString(String jsonString, String keyName)
	{
		boolean exist = false;

		try
		{
			// Uses the same checks as getValueFromJsonStringForKey, so a key present with a JSON
			// null value counts as not existing.
			if ( jsonString != null ) {
				if ( jsonString.length() != 0 ) {
					JSONObject json = new JSONObject(jsonString);
					if (json.isNull(keyName) == false) {
						exist = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			TTLog.e(TAG,"Can't parse " + jsonString + " as json");
		}

		return exist;
	}

	public static Toast createBlueToast(Context context, String message) {
		// Inflates the tt_toast layout and returns the Toast without showing it, so the caller
		// must call show(). It sits at the bottom, 250 pixels up, for the long duration.
		View toastView = LayoutInflater.from(context).inflate(R.layout.tt_toast, null);
		TextView textView = (TextView) toastView.findViewById(R.id.text);
		textView.setText(message);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, 250);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		return toast;
	}
}
