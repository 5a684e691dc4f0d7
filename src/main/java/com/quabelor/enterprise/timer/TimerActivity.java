/*
 * Drives one shared work timer on screen. The timer itself, the temporary client, project and
 * task, and the ticker all live in the TimerProcess singleton; this activity reads and edits them,
 * then renders the task, client and project, start time, worked and paused time, tags and photo
 * count. onResume registers the activity with TimerProcess, requests a timer sync, reloads the
 * timer and, unless it is stopped, starts a one-second ticker whose ticks call refreshTimer to add
 * a second and redraw. onPause persists state and cancels the ticker. Button, menu, picker,
 * selector, scanner and permission results change the timer, persist it, and redraw.
 */
package com.quabelor.enterprise.timer;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quabelor.core.comp.inputer.InputerActivity;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.entries.date.StandardTimePickerFragment;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.DownloadsUtilKt;
import com.quabelor.enterprise.utils.ImageChooserUtil;
import com.quabelor.enterprise.utils.ImageChooserUtilKt;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.TagsUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DateTimeSetHandler receives the start-time picker result, the Volley ErrorListener handles
 * failed project-documentation fetches, and the two refresh interfaces connect swipe-to-refresh
 * and sync completion to the screen.
 */
public class TimerActivity extends TTEAppCompatActivity
		implements DateTimeSetHandler, Response.ErrorListener, TTCoreUtils.OnRefreshListener,
		TTSwipeRefreshListener {

	/**
	 * Fragment tag under which the start-time picker is shown; the dialog itself is kept in
	 * timeStartDialog so onDestroy can dismiss it.
	 */
	public static final String TAG_TIME_START = "TAG_TIME_START";
	/**
	 * Sent as the "source" extra to InputerActivity and compared on return, so a note result is
	 * recognised by its extras rather than by its request code.
	 */
	public static final String INPUTER_NOTES = "NOTES";
	/**
	 * Request codes tell apart which launched screen or permission request a callback belongs to;
	 * each constant here has its own value, and the note editor is started with plain code 1.
	 */
	private final static int REQUEST_CODE_SELECTOR = 1921;
	private final static int REQUEST_CODE_TAGS_SELECTOR = 7429;
	private static final int REQUEST_CODE_TASK_QR_SELECTOR = 7421;
	private static final int REQUEST_CODE_TASK_SWAP_SELECTOR = 2183;
	private static final int REQUEST_CODE_PICK_MEDIA = 2341;
	private static final int PERMISSION_REQUEST_CODE_PICK_MEDIA = 1035;
	private static final int PERMISSION_REQUEST_CODE_QR = 9823;
	private static final int PERMISSION_REQUEST_PROJECT_DOCUMENTS = 2234;
	private static final String TAG = "TimerActivity";

	protected List<String> mediaSources;
	private CardView cvProjectSelection;
	private TextView tvTask;
	private TextView tvClientAndProject;
	/**
	 * Created in onCreate and handed to startTicker, where it is only logged; ticks reach the UI
	 * thread through runOnUiThread instead.
	 */
	public Handler handler;
	private TextView tvStartTime;
	private TextView tvWorkTime;
	private TextView TvClockInTime;
	private ImageView ivNote;
	private ImageView ivStop;
	private ImageView ivPlayPause;
	private FrameLayout ffStartContainer;
	private ImageView ivCamera;
	private TextView tvAttachedImages;
	private TextView hashtagsLabel;
	private ImageView ivAddPause;
	private TextView tvPauseTime;
	private LinearLayout llTimerOptionsContainer;
	private TextView projectDocumentationTextView;

	/**
	 * Full permission set passed to the base onCreate; the three arrays below are narrower sets
	 * requested only when the matching feature is used.
	 */
	String[] REQUIRED_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	private final String[] REQUIRED_PERMISSIONS_FOR_PICK_MEDIA = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
	};
	private final String[] REQUIRED_PERMISSIONS_FOR_QR = { Manifest.permission.CAMERA };
	private final String[] REQUIRED_PERMISSIONS_FOR_PROJECT_DOCUMENTS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Cached copy taken in reinitTimer. Tags, the hashtag label and the options menu read this
	 * field, while most other handlers re-read process.getSelectedTimer(), so the two can differ
	 * until the next reinitTimer.
	 */
	private TTTimer selectedTimer;
	private StandardTimePickerFragment timeStartDialog;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Assigned in onResume and onActivityResult; handlers that read it depend on onResume having
	 * run first.
	 */
	private TimerProcess process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);
		TTLog.i(TAG, "onCreate");
		// When the user is not signed in, onCreate returns before the layout, views and handler
		// are set up.
		if (!checkSignedIn()) {
			return;
		}
		// The keep-awake service is started only when this shared preference has any value.
		if (TTEUtil.readSharedPreference("SHARED_TTE_WORKSPACE_REQUEST_PERMISSION") != null) {
			QuabeLor.startKeepAwakeService(getBaseContext());
		}
		setContentView(R.layout.activity_timer);
		initUi();
		handler = new Handler();

		mediaSources = new ArrayList<>();
		mediaSources.add(getString(R.string.media_source_gallery));
		mediaSources.add(getString(R.string.media_source_take_new_photo));

		// The refresh component is attached only if the inflated layout contains the swipe view;
		// otherwise refreshLayout stays null.
		SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
		if (swipeRefreshLayout != null) {
			refreshLayout = TTCoreUtils.initRefreshComponent(this, swipeRefreshLayout, this, this);
		}
	}

	/**
	 * Sync callbacks can reach an instance that is no longer the one TimerProcess holds; the
	 * equality check keeps such instances from reloading the timer or starting a ticker of their
	 * own.
	 */
	private void refreshAfterSync() {
		if (TimerActivity.this.equals(TimerProcess.getInstance().getActivity())) {
			reinitTimer();
			refreshTimer();
		}
	}

	/**
	 * Looks up every view and binds the click handlers; the clock-in label is hidden from the
	 * start.
	 */
	private void initUi() {
		handleToolbarAndDrawer(R.string.timer);
		TvClockInTime = findViewById(R.id.tvClockInTime);
		TvClockInTime.setVisibility(View.GONE);
		cvProjectSelection = findViewById(R.id.project_selection);
		cvProjectSelection.setOnClickListener(this::onProjectSelectionClicked);
		ivStop = findViewById(R.id.clock_stop);
		ivStop.setOnClickListener(this::onStopClicked);
		ivPlayPause = findViewById(R.id.clock_start_pause);
		ivPlayPause.setOnClickListener(this::onStartPauseClicked);
		tvTask = findViewById(R.id.task);
		tvClientAndProject = findViewById(R.id.client_and_project);
		ivNote = findViewById(R.id.note);
		ivNote.setOnClickListener(this::onNoteClicked);
		ivCamera = findViewById(R.id.camera);
		ivCamera.setOnClickListener(this::onCameraClicked);
		hashtagsLabel = findViewById(R.id.tvHashtags);
		tvStartTime = findViewById(R.id.tvStartTime);
		tvWorkTime = findViewById(R.id.tvWorkTime);
		tvPauseTime = findViewById(R.id.tvPause);
		ffStartContainer = findViewById(R.id.startContainer);
		ffStartContainer.setOnClickListener(this::onStartContainerClicked);
		TvClockInTime = findViewById(R.id.tvClockInTime);
		llTimerOptionsContainer = findViewById(R.id.options_container);
		ivAddPause = findViewById(R.id.addPause);
		ivAddPause.setOnClickListener(this::onAddPauseClicked);
		tvAttachedImages = findViewById(R.id.attached_images_text_view);
		tvAttachedImages.setOnClickListener(this::onAttachImagesClicked);
		projectDocumentationTextView = findViewById(R.id.project_documents_text_view);
	}


	@Override
	protected void onResume() {
		// process must be assigned before reinitTimer and refreshTimer, because both read the
		// selected timer from it.
		super.onResume();
		process = TimerProcess.getInstance();
		// Location updates run at the fast rate while the timer is visible; onPause switches them
		// back to the default rate.
		TTLocationManager.getInstance().startUpdatingLocationFast();
		TTSyncManager.getInstance().syncTimer();
		reinitTimer();
		refreshTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TTLocationManager.getInstance().startUpdatingLocationDefault();
		// State is persisted before the ticker is cancelled, so the worked and paused seconds
		// gathered from ticks up to now are saved.
		TimerProcess.getInstance().persistTimerState();
		cancelTicker();
	}

	/**
	 * Registers this activity with TimerProcess, asks it to reload the timer, and caches the
	 * result. The ticker runs for a working or a pausing timer, because only a stopped timer needs
	 * no per-second updates.
	 */
	private synchronized void reinitTimer() {
		TTLog.i(TAG, "FLOW_reinitTimer");
		TimerProcess.getInstance().setActivity(TimerActivity.this);
		TimerProcess.getInstance().reinitTimer(true);
		selectedTimer = process.getSelectedTimer();
		if (selectedTimer != null && !selectedTimer.isStopped()) {
			TTLog.i(TAG, "FLOW_reinitTimer working resume tick");
			startTicker(handler);
		}
	}

	/**
	 * Picks the names to display and advances the counters. With no timer and no temporary
	 * selection, the settings' default project and default activity are written into the temporary
	 * fields first. For example, a default project "Web" of client "Acme" plus default activity
	 * "Design" ends with "Web / Acme" and task "Design". Without a timer the task always comes
	 * from the temporary task, so a null temporary task leaves the start button hidden.
	 */
	private synchronized void refreshTimer() {
		TTTimer selectedTimer = process.getSelectedTimer();
		TTSettingsWrapper settings = TTUserSettings.getInstance().getSettings();
		TTProject defaultProject = null;
		boolean hasTempSelection = process.getSelectedTempClient() != null && process.getSelectedTempProject() != null;
		// Defaults apply only when no timer and no temp client and project exist.
		// selectDefaultProject also writes the temp client and project as a side effect.
		if (selectedTimer == null && !hasTempSelection) {
			defaultProject = selectDefaultProject(settings);
		}
		String defaultTask = null;
		if (selectedTimer == null && !hasTempSelection) {
			defaultTask = setupDefaultTask(settings.getDefaultActivity());
		}

		// The default project is passed only when there is no timer, so a running timer's own
		// names always win.
		String projectName = getProjectName(selectedTimer,
				selectedTimer == null ? defaultProject : null);
		String clientName = getClientName(selectedTimer,
				selectedTimer == null ? defaultProject : null);
		String taskName = getTaskName(selectedTimer, defaultTask);


		if (selectedTimer == null) {

			if (process.getSelectedTempClient() != null && process.getSelectedTempProject() != null) {
				clientName = process.getSelectedTempClient();
				projectName = process.getSelectedTempProject();
			}
			taskName = process.getSelectedTempTask();
		}
		// Counters are advanced before refreshView, so each tick shows its added second right
		// away.
		calculateWorkedAndPausedTime(selectedTimer);
		refreshView(selectedTimer, taskName, projectName, clientName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TTLog.i(TAG, "onDestroy");
		// Clearing the temporary client and project makes the next screen fall back to defaults;
		// the temporary task is not cleared here.
		TimerProcess.getInstance().setSelectedTempProject(null);
		TimerProcess.getInstance().setSelectedTempClient(null);
		cancelTicker();
		if (timeStartDialog != null) {
			timeStartDialog.dismiss();
			timeStartDialog = null;
		}
	}

	@Override
	public void onPermissionRequestFinished(boolean permissionGranted, int requestCode) {
		// Each granted permission resumes the action that asked for it; a denial does nothing.
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE_PICK_MEDIA:
			if (permissionGranted) {
				openImageChooser();
			}
			break;
		case PERMISSION_REQUEST_CODE_QR:
			if (permissionGranted) {
				startQrScanning();
			}
			break;
		case PERMISSION_REQUEST_PROJECT_DOCUMENTS:
			if (permissionGranted) {
				openProjectDocumentation();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan result is parsed before the branches below, so a QR result can be told apart
		// from selector results that share the same RESULT_OK path.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// Branch order matters. The photo request code is checked first, then any result carrying
		// a "value" extra (the note editor), then scanned QR content, and only then the selector
		// request codes. A cancelled result is only logged.
		if (resultCode == RESULT_OK) {
			process = TimerProcess.getInstance();
			TTTimer selectedTimer = TimerProcess.getInstance().getSelectedTimer();
			if (requestCode == REQUEST_CODE_PICK_MEDIA) {
				Uri uri = ImageChooserUtilKt.handleImageChooserOnActivityResult(data, getBaseContext());
				// The new photo is named by ImageChooserUtil and linked to the current timer's
				// unique identifier before it is added to the process's photo list.
				process.addPhoto(createNewTTPhoto(ImageChooserUtil.Companion.getPhotoName(), uri));
				setupAttachedPhotosView(process.getAllPhotosForCurrentTimer());
			} else if (data.hasExtra("value") && data.getExtras().containsKey("value")) {
				String source = data.getExtras().getString("source");
				if (INPUTER_NOTES.equals(source)) {
					String value = data.getExtras().getString("value");
					if (selectedTimer != null) {
						selectedTimer.setNote(value);
						selectedTimer.setUpdatedAt(new Date());
						TimerProcess.getInstance().persistTimerState();
					}
				}
			} else if (scanResult != null && scanResult.getContents() != null) {
				performQRCodeClockIn(scanResult.getContents());
			} else {
				String task = "";
				if (requestCode == REQUEST_CODE_SELECTOR) {
					SelectorNewUtil.ClientProjectTaskResult newResult = SelectorNewUtil.handleClientProjectTaskSelection(data);
					TTClient client = newResult.getClient();
					TTProject project = newResult.getProject();
					task = newResult.getTask();
					// A timer is started only when a project was chosen; a null task becomes an
					// empty string.
					if (project != null) {
						TTEUtil.startTimer(task != null ? task : "", project.getProjectName(), client.getName());
					}
				} else if (requestCode == REQUEST_CODE_TASK_SWAP_SELECTOR) {
					SelectorNewUtil.ClientProjectTaskResult newResult = SelectorNewUtil.handleClientProjectTaskSelection(data);
					task = newResult.getTask();
					// While swapping tasks, the running timer's client and project are copied into
					// the temporary fields so that the new task selection stays within the same
					// project.
					if (selectedTimer != null && selectedTimer.getProjectName() != null && selectedTimer.getClientName() != null) {
						process.setSelectedTempClient(selectedTimer.getClientName());
						process.setSelectedTempProject(selectedTimer.getProjectName());
					}
					// If the timer has an empty task, the chosen task is set directly on it and
					// persisted; in every other case, including when there is no timer, it goes
					// through the temporary-task selection.
					if (selectedTimer != null && selectedTimer.getTaskName().equals("")) {
						TimerProcess.getInstance().setSelectedTaskAndPersist(task);
					} else {
						TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection(task);
					}
				} else if (requestCode == REQUEST_CODE_TASK_QR_SELECTOR) {
					SelectorNewUtil.ClientProjectTaskResult newResult = SelectorNewUtil.handleClientProjectTaskSelection(data);
					task = newResult.getTask();
					process.setSelectedTempTask(task);
					process.setSelectedTempTaskAndPerformSelection(task);
				} else if (requestCode == REQUEST_CODE_TAGS_SELECTOR) {
					// Keeps only elements with a non-empty title and stores them joined by ";".
					// For example, titles "a", "" and "b" become "a;b". The tags are written to
					// the cached timer field, not a freshly read timer.
					Selection selection = (Selection) data.getSerializableExtra("selection");
					List<String> selectedValues = new ArrayList<>();
					List<SelectableElement> selectableValues = new ArrayList<>(selection.getSelectedValues().values());
					for (int i = 0; i < selectableValues.size(); i++) {
						SelectableElement element = selectableValues.get(i);
						if (element.getTitle() == null || element.getTitle().isEmpty()) {
							continue;
						}
						selectedValues.add(element.getTitle());
					}
					TTTimer ts = this.selectedTimer;
					if (ts != null) {
						ts.setTags(TextUtils.join(";", selectedValues));
						ts.setUpdatedAt(new Date());
						TimerProcess.getInstance().persistTimerState();
					}
				}
			}
		} else {
			TTLog.e(TAG, "onActivityResult WENT WRONG");
		}
	}

	/**
	 * Preselects the timer's current tags, parsed from its stored string. Creating new hashtags is
	 * allowed if the user has either of the two rights.
	 */
	public void onTagsClicked(View view) {
		List<String> selectedTags = new ArrayList<>();
		if (selectedTimer != null) {
			List<String> existingTagsStrings = TagsUtil.parseTags(selectedTimer.getTags());
			selectedTags.addAll(existingTagsStrings);
		}
		List<SelectableElement> elements = TTEUtil.getStringSelectableElementsList(selectedTags);
		boolean canCreateHashtagsOnMobile = TTUserSettings.getInstance().hasRight("HASHTAGS_ALL") ||
				TTUserSettings.getInstance().hasRight("HASHTAGS_CREATE");
		TagsUtil.startNewTagSelectorActivity(this, REQUEST_CODE_TAGS_SELECTOR,
				elements, TagsUtil.getSelectableHashtags(this), true,
				canCreateHashtagsOnMobile);
	}

	@Override
	public void onStop() {
		TTLog.i(TAG, "onStop: " + super.isShouldFinish());
		super.onStop();
		// Stopping the ticker here as well as in onPause keeps ticks from running while the screen
		// is not visible.
		cancelTicker();
	}

	public synchronized void tick() {
		TTLog.i(TAG, "tick()");
		refreshTimer();
	}

	public synchronized void startTicker(Handler handler) {
		// Any existing ticker is cancelled first, so at most one Timer is stored in the shared
		// process.ticker. Storing it on the singleton lets any activity instance cancel it.
		cancelTicker();
		process.ticker = new Timer();
		TTLog.i(TAG, "startTicker   Handler: " + handler + "  Ticker: " + process.ticker);
		// java.util.Timer runs its task on a background thread, so each tick is posted to the UI
		// thread before it touches views. The first tick runs immediately, then one runs every
		// 1000 ms at a fixed rate.
		process.ticker.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> tick());
			}
		}, 0, 1000);
		// Rebuilds the menu so the tags item, which is shown only for a timer that is not stopped,
		// appears.
		invalidateOptionsMenu();
	}

	public void cancelTicker() {
		TTLog.i(TAG, "cancelTicker: " + process.ticker);
		if (process.ticker != null) {
			process.ticker.cancel();
			process.ticker = null;
		}
	}

	public void onProjectSelectionClicked(View view) {
		startClientProjectTaskSelection();
	}

	public synchronized void onStartPauseClicked(View view) {
		TTTimer selectedTimer = process.getSelectedTimer();
		// With no timer but a temporary client and project, the temporary task (or "" when null)
		// is applied through the selection call. The method then calls itself to act on whatever
		// timer that produced. With no temporary selection, the client/project/task selector opens
		// instead.
		if (selectedTimer == null) {
			permissionsUtil.isAllPermissionsGrantedOrRequest();
			if (process.getSelectedTempClient() != null && process.getSelectedTempProject() != null) {
				if (process.getSelectedTempTask() == null) {
					TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection("");
				} else {
					TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection(process.getSelectedTempTask());
				}
				onStartPauseClicked(view);
			} else {
				startClientProjectTaskSelection();
			}
		} else {
			// A stopped timer has its old start date cleared before start(); a pausing timer is
			// resumed with start(); a working timer is paused. Persisting and then calling
			// reinitTimer restarts or keeps the ticker to match the new state.
			if (selectedTimer.isStopped() || selectedTimer.isPausing()) {
				if (selectedTimer.isStopped()) {
					selectedTimer.setStartDate(null);
				}
				selectedTimer.start();
			} else if (selectedTimer.isWorking()) {
				selectedTimer.pause();
			}
			TimerProcess.getInstance().persistTimerState();
			reinitTimer();
		}
	}

	public void onStopClicked(View view) {
		TTEUtil.stopTimer(process.getSelectedTimer(), this);
		refreshTimer();
	}

	/**
	 * The current note, or "" when it is null, is passed as the original value; the edited text
	 * comes back in onActivityResult.
	 */
	public void onNoteClicked(View view) {
		Intent intent = new Intent(TimerActivity.this, InputerActivity.class);
		intent.putExtra("title", getString(R.string.notes));
		intent.putExtra("source", INPUTER_NOTES);
		TTTimer ts = process.getSelectedTimer();
		if (ts != null) {
			intent.putExtra("originalValue",
					process.getSelectedTimer().getNote() == null ? "" : process.getSelectedTimer().getNote());
		}
		intent.putExtra("hint", getString(R.string.details));
		intent.putExtra("multiline", 4);
		startActivityForResult(intent, 1);
		TimerProcess.getInstance().persistTimerState();
	}

	public void onCameraClicked(View view) {
		if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_FOR_PICK_MEDIA,
				PERMISSION_REQUEST_CODE_PICK_MEDIA)) {
			openImageChooser();
		}
	}

	/**
	 * Checks the permissions again because this is also reached from the permission callback. It
	 * creates a timestamp-named JPEG entry under the Downloads app folder's "img/" path as the
	 * capture target.
	 */
	private void openImageChooser() {
		if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_FOR_PICK_MEDIA,
				PERMISSION_REQUEST_CODE_PICK_MEDIA)) {
			String fileName = DateUtil.getTimestamp() + ".jpeg";
			Uri targetUri = DownloadsUtilKt.createFileInDownloadsAppFolder(
					getBaseContext(),
					fileName,
					"image/jpeg",
					"img/"
			);
			ImageChooserUtilKt.startImageChoosingActivityForResult(this,
					REQUEST_CODE_PICK_MEDIA,
					targetUri,
					fileName
			);
		}
	}

	/**
	 * Without the start-time right a toast is shown and nothing else happens. Otherwise the picker
	 * opens at the timer's start date, or at now when there is none, and its result arrives in
	 * onDateTimeSet.
	 */
	public void onStartContainerClicked(View view) {
		TTTimer selectedTimer = process.getSelectedTimer();
		if (selectedTimer != null) {
			if (!TTUserSettings.getInstance().hasRight("TE_TIMER_START_TIME")) {
				Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
				return;
			}
			boolean is24HourFormat = DateFormat.is24HourFormat(getBaseContext());
			timeStartDialog = (StandardTimePickerFragment) new StandardTimePickerFragment()
					.setTitle(getString(R.string.start))
					.setDate((selectedTimer.getStartDate() == null) ? new Date() : selectedTimer.getStartDate())
					.setHandler(this);
			timeStartDialog.setTime24Hours(is24HourFormat);
			timeStartDialog.show(getSupportFragmentManager(), TAG_TIME_START);
			TimerProcess.getInstance().persistTimerState();
		}
	}

	public void onAddPauseClicked(View view) {
		alertDialog = DialogUtil.openEnterValuePopup(null, -1, TimerActivity.this,
				getLayoutInflater(), R.string.add_pause, R.string.enter_minutes,
				R.string.add, R.string.invalid_input, R.drawable.coffee, InputType.TYPE_CLASS_NUMBER,
				4, new DialogUtil.OnValueEnterListener() {
					@Override
					public void onValueEntered(String result, DialogUtil.Popupable source, int requestId) {
						// Read now, not on click: a sync finishing meanwhile reloads the selected timer.
						final TTTimer t = process.getSelectedTimer();
						TTLog.d(TAG, "FLOW_ pause text: " + result + " current pause " + t.getSecondsPaused());
						int secondsWorked = getSecondsSinceStart(t);
						int newPausedSeconds = Integer.parseInt(result) * 60;
						// Example: started 3600 s ago, 300 s already paused, 10 entered. That adds
						// 600 s, and 3600 − 300 − 600 = 2700 > 0, so paused becomes 900 and worked
						// becomes 2700. An entry of 55 gives 0, which is rejected with a toast.
						// State is persisted and redrawn either way.
						if (secondsWorked - t.getSecondsPaused() - newPausedSeconds > 0) {
							t.setSecondsPaused(newPausedSeconds + t.getSecondsPaused());
							t.setSecondsWorked(secondsWorked - t.getSecondsPaused());
						} else {
							Toast.makeText(getBaseContext(), getString(R.string.timer_break_greater_work_time), Toast.LENGTH_SHORT).show();
						}
						process.persistTimerState();
						refreshTimer();
					}

					@Override
					public void onCancel(int requestId) {}
				});
	}

	/**
	 * The photo preview opens only when the current timer has at least one photo.
	 */
	public void onAttachImagesClicked(View view) {
		if (process.getAllPhotosForCurrentTimer().size() > 0) {
			TTEUtil.startPhotosPreviewActivity("source_timer", this);
		}
	}

	private void startClientProjectTaskSelection() {
		SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECTOR, true);
	}

	@Override
	public void onDateTimeSet(String source, Date datetime) {
		TTLog.i(TAG, "FLOW_onDateTimeSet: " + source + "  " + datetime);
		TTTimer selectedTimer = process.getSelectedTimer();
		if (selectedTimer != null) {
			// Seconds are zeroed before worked time is recomputed as time since start minus pause.
			// For example, a start at 09:00:00 viewed at 09:30:15 with 120 s paused gives 1815 −
			// 120 = 1695. A start set in the future is reset to zero by the next
			// calculateWorkedAndPausedTime.
			selectedTimer.setStartDate(DateUtil.getDateWithNullSeconds(datetime));
			int secondsSinceStart = getSecondsSinceStart(selectedTimer);
			TTLog.d(TAG, "FLOW_onDateTimeSet BEFORE: secondsSinceStart: " + secondsSinceStart + " worked: " + selectedTimer.getSecondsWorked() + " , paused: " + selectedTimer.getSecondsPaused());
			selectedTimer.setSecondsWorked(secondsSinceStart - selectedTimer.getSecondsPaused());
			selectedTimer.setUpdatedAt(new Date());
			TimerProcess.getInstance().persistTimerState();
			TTLog.d(TAG, "FLOW_onDateTimeSet AFTER else: secondsSinceStart: " + secondsSinceStart + " worked: " + selectedTimer.getSecondsWorked() + " , paused: " + selectedTimer.getSecondsPaused());
		}
		refreshTimer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Items are identified later by their titles, not by item ids.
		MenuItem qrCodeMenuItem = menu.add(0, R.string.qr_code, 0, R.string.qr_code);
		qrCodeMenuItem.setIcon(R.drawable.ic_qr_white);
		qrCodeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		MenuItem tasksMenuItem = menu.add(0, R.string.tasks, 0, R.string.tasks);
		tasksMenuItem.setIcon(R.drawable.task_white);
		tasksMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (selectedTimer != null && !selectedTimer.isStopped()) {
			MenuItem tagsMenuItem = menu.add(0, R.string.tags, 0, R.string.tags);
			tagsMenuItem.setIcon(R.drawable.tag_white);
			tagsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	/**
	 * Uses the ZXing IntentIntegrator; the scanned text comes back through onActivityResult and is
	 * handled by performQRCodeClockIn.
	 */
	private void startQrScanning() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setPrompt("Scan a QR Code");
		integrator.setOrientationLocked(false);
		integrator.initiateScan();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TTLog.i(TAG, "onOptionsItemSelected: " + item.getTitle());
		// Menu items are matched by comparing titles with the same string resources used to create
		// them.
		if (item.getTitle().equals(getString(R.string.qr_code))) {
			if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_FOR_QR,
					PERMISSION_REQUEST_CODE_QR)) {
				startQrScanning();
			}
		} else if (item.getTitle().equals(getString(R.string.tasks))) {
			TTLog.i(TAG, "FLOW_ task -> " + process.getSelectedTempClient() + " " + process.getSelectedTempProject());
			TTTimer selectedTimer = process.getSelectedTimer();
			// With a timer that has a client and project, tasks of that project open in the swap
			// selector. With only a temporary selection, the temporary task is reset to "" and
			// that project's task list opens. With neither, the user is asked to choose a client
			// and project first.
			if (selectedTimer != null && selectedTimer.getClientName() != null && selectedTimer.getProjectName() != null) {
				TTLog.i(TAG, "FLOW_ task timer active");
				TTProject project = TTDAO.getInstance().getProject(selectedTimer.getClientName(), selectedTimer.getProjectName());
				if (project != null) {
					SelectorNewUtil.startTaskSelection(this, REQUEST_CODE_TASK_SWAP_SELECTOR, project.getProjectName(), true, TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
				}
			} else if (process.getSelectedTempClient() != null && process.getSelectedTempProject() != null) {
				TTLog.i(TAG, "FLOW_ task timer NOT active");
				TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection("");
				TTProject project = TTDAO.getInstance().getProject(process.getSelectedTempClient(), process.getSelectedTempProject());
				List<SelectableElement> tasksList = process.getSelectableTasksList(project);
				TTEUtil.startTaskSelectorActivity(this, tasksList.toArray(), TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
			} else {
				Toast.makeText(getBaseContext(), R.string.please_select_client_and_project_first, Toast.LENGTH_LONG).show();
			}
		} else if (item.getTitle().equals(getString(R.string.tags))) {
			onTagsClicked(item.getActionView());
		}
		return true;
	}

	/**
	 * Milliseconds since the start date, truncated to whole seconds; for example, 90999 ms gives
	 * 90. The timer must have a non-null start date.
	 */
	public int getSecondsSinceStart(TTTimer timer) {
		long diff = new Date().getTime() - timer.getStartDate().getTime();
		int retVal = (int) (diff / 1000);
		return retVal;
	}

	public void refreshView(TTTimer timer, String taskName, String projectName, String clientName) {
		setupTaskView(taskName);
		setupClientProjectView(projectName, clientName);
		updateWorkedAndPausedTime(timer);
		updateHashtagsLabel();
		setupStartTime(timer);
		TTLog.i(TAG, "FLOW_refreshView timer active:" + (timer != null) + " , task: " + taskName + " , project: " + projectName + ", client:" + clientName);
		// The start button and the documents link are shown only when the client, project and task
		// are all non-null; an empty task "" counts as present.
		if (clientName == null || projectName == null || taskName == null) {
			ffStartContainer.setVisibility(View.INVISIBLE);
			projectDocumentationTextView.setVisibility(View.GONE);
		} else {
			ffStartContainer.setVisibility(View.VISIBLE);
			projectDocumentationTextView.setVisibility(View.VISIBLE);
		}
		int drawableId = R.drawable.ic_timer_play;
		if (timer != null) {
			tvPauseTime.setVisibility(View.VISIBLE);
			// The photo count and options row are refreshed only while the timer is working or
			// pausing. The play icon is shown for paused, stopped or missing timers, and the pause
			// icon only while working.
			if (timer.isWorking() || timer.isPausing()) {
				setupAttachedPhotosView(process.getAllPhotosForCurrentTimer());
				ivStop.setVisibility(View.VISIBLE);
				llTimerOptionsContainer.setVisibility(View.VISIBLE);
			} else {
				ivStop.setVisibility(View.INVISIBLE);
			}
			ivPlayPause.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),
					((timer.isPausing() || timer.isStopped()) ? drawableId : R.drawable.ic_timer_pause)));
		} else {
			tvPauseTime.setVisibility(View.INVISIBLE);
			llTimerOptionsContainer.setVisibility(View.INVISIBLE);
			ivStop.setVisibility(View.INVISIBLE);
			ivPlayPause.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_timer_play));
		}
	}

	public void setupEarnedView() {}

	/**
	 * Reads the cached timer; the display string's ";" separators are shown as ", ".
	 */
	public void updateHashtagsLabel() {
		TTTimer ts = this.selectedTimer;
		if (ts != null && !TextUtils.isEmpty(ts.getTags())) {
			String tagsDisplay = ts.getTagsDisplay();
			hashtagsLabel.setText(tagsDisplay.replace(";", ", "));
			hashtagsLabel.setVisibility(View.VISIBLE);
		} else {
			hashtagsLabel.setText("");
			hashtagsLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * A null task shows the selection prompt in the lighter text colour instead.
	 */
	public void setupTaskView(String taskName) {
		if (taskName != null) {
			tvTask.setText(taskName);
			tvTask.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_color_default));
		} else {
			tvTask.setText(getString(R.string.click_for_project_selection));
			tvTask.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_color_default_lighter));
		}
	}

	public String getTaskName(TTTimer timer, String defaultTask) {
		String task = null;
		if (timer != null) {
			task = timer.getTaskName();
		} else if (defaultTask != null) {
			task = defaultTask;
		}
		return task;
	}

	/**
	 * With both names present this shows "project / client"; otherwise only the client name, which
	 * may be null and so empty.
	 */
	public void setupClientProjectView(String projectName, String clientName) {
		if (projectName != null && clientName != null) {
			tvClientAndProject.setText(projectName + " / " + clientName);
		} else {
			tvClientAndProject.setText("");
			tvClientAndProject.setText(clientName);
		}
	}

	/**
	 * Returns null when no default project id is set or the id matches no project. The temporary
	 * client and project are written only when a project is found.
	 */
	public TTProject selectDefaultProject(TTSettingsWrapper settings) {
		String defaultProjectId = settings.getDefaultProject();
		if (defaultProjectId != null) {
			TTProject defaultProject = TTEUtil.getProject(defaultProjectId);
			if (defaultProject != null) {
				process.setSelectedTempClient(defaultProject.getClientName());
				process.setSelectedTempProject(defaultProject.getProjectName());
			}
			return defaultProject;
		}
		return null;
	}

	public String getProjectName(TTTimer timer, TTProject defaultProject) {
		String projectName = null;
		if (timer != null) {
			projectName = timer.getProjectName();
		} else if (defaultProject != null) {
			projectName = defaultProject.getProjectName();
		}
		return projectName;
	}

	public String getClientName(TTTimer timer, TTProject defaultProject) {
		String clientName = null;
		if (timer != null) {
			clientName = timer.getClientName();
		} else if (defaultProject != null) {
			clientName = defaultProject.getClientName();
		}
		return clientName;
	}

	public void performQRCodeClockIn(String result) {
		// QR content is "project", "client###project" or "client###project###task"
		List<String> scanResults = Arrays.asList(result.split("###"));
		String selectionTemplate = SelectorNewUtil.getSelectionMode(this);

		TTLog.d(TAG, "FLOW_selectionMode: " + selectionTemplate);

		String projectName = null;
		String taskName = null;
		TTProject project = null;
		if (scanResults.size() == 1) {
			projectName = scanResults.get(0);
			project = TTDAO.getInstance().getProject(projectName);
		} else if (scanResults.size() == 2) {
			String clientName = scanResults.get(0);
			projectName = scanResults.get(1);
			project = TTDAO.getInstance().getProject(clientName, projectName);
		} else if (scanResults.size() > 2) {
			String clientName = scanResults.get(0);
			projectName = scanResults.get(1);
			taskName = scanResults.get(2);
			project = TTDAO.getInstance().getProject(clientName, projectName);
		} else {
			Toast.makeText(this, getString(R.string.empty_qr_code), Toast.LENGTH_SHORT).show();
		}
		if (project != null) {
			String clientName = project.getClientName();
			// The temporary client comes from the stored project record, while the temporary
			// project keeps the scanned name.
			process.setSelectedTempClient(clientName);
			process.setSelectedTempProject(projectName);
			process.setQrScanned(true);
			// In the two selection modes that include a task, a scanned task starts the timer
			// right away; without one, a task selector opens whose result returns through the QR
			// request code. Other modes use an empty task.
			if (selectionTemplate.equals("ClientProjectTask") || selectionTemplate.equals("ProjectTask")) {
				if (taskName != null) {
					process.setSelectedTempTask(taskName);
					TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection(taskName);
					forceTimerStart();
				} else {
					SelectorNewUtil.startTaskSelection(this, REQUEST_CODE_TASK_QR_SELECTOR, null, true);
				}
			} else {
				TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection("");
				forceTimerStart();
			}
		} else {
			Toast.makeText(this, getString(R.string.no_same_project), Toast.LENGTH_SHORT).show();
		}
	}

	private void forceTimerStart() {
		TTTimer selectedTimer = TimerProcess.getInstance().getSelectedTimer();
		// Acts only when the selection produced a stopped timer that has a client and project. A
		// new photo reference identifier is issued so photos attach to the new run. After start(),
		// the state is forced back to STOPPED so that onStartPauseClicked takes its stopped
		// branch, which clears the date, starts, persists and restarts the ticker.
		if (selectedTimer != null && selectedTimer.getClientName() != null && selectedTimer.getProjectName() != null
				&& selectedTimer.isStopped()) {
			TimerProcess.getInstance().resetTimerUniqueIdentifierForPhotoReference();
			selectedTimer.setStartDate(null);
			selectedTimer.start();
			selectedTimer.setState(TimerState.STOPPED);
			onStartPauseClicked(null);
		}
	}

	/**
	 * When the timer is null nothing is changed, so the label keeps its previous text. A missing
	 * start date shows the hint only to users allowed to edit the start time.
	 */
	public void setupStartTime(TTTimer timer) {
		if (timer != null) {
			Date startDate = timer.getStartDate();
			if (startDate == null) {
				if (TTUserSettings.getInstance().hasRight("TE_TIMER_START_TIME")) {
					tvStartTime.setText(getString(R.string.timer_start_time_info));
				} else {
					tvStartTime.setText("");
				}
				return;
			}
			String dateTime = DateUtil.getDateTimeWithWeekday(startDate, getBaseContext());
			tvStartTime.setText(dateTime);
		}
	}

	/**
	 * With no timer both counters read zero in the spaced format.
	 */
	public void updateWorkedAndPausedTime(TTTimer timer) {
		if (timer != null) {
			tvWorkTime.setText(DateUtil.getTime24HoursWithSecondsAndSpace(timer.getSecondsWorked()));
			tvPauseTime.setText(DateUtil.getTime24HoursWithSeconds(timer.getSecondsPaused()));
		} else {
			tvWorkTime.setText("00 : 00 : 00");
			tvPauseTime.setText("00 : 00 : 00");
		}
	}

	/**
	 * Writes a non-null default task into the temporary task and returns it unchanged.
	 */
	public String setupDefaultTask(String defaultTask) {
		if (defaultTask != null) {
			TimerProcess.getInstance().setSelectedTempTask(defaultTask);
		}
		return defaultTask;
	}

	/**
	 * Nothing happens unless the timer has a client and project. The progress dialog is hidden
	 * again by either the success callback or onErrorResponse.
	 */
	private void openProjectDocumentation() {
		TTTimer timer = process.getSelectedTimer();
		String clientName = getClientName(timer, null);
		String projectName = getProjectName(timer, null);
		if (clientName != null && projectName != null) {
			DialogUtil.showProgressDialog(this, getString(R.string.please_wait), false);
			TTCloudApi.getInstance().getProjectDocumentation(clientName, projectName,
					this::onProjectDocumentationFetched, this);
		}
	}

	public void btnShowProjectDocumentationClicked(View view) {
		AnimationUtil.startAnimation(view);
		if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_FOR_PROJECT_DOCUMENTS,
				PERMISSION_REQUEST_PROJECT_DOCUMENTS)) {
			openProjectDocumentation();
		}
	}

	private void onProjectDocumentationFetched(ArrayList<TTPhoto> photoList) {
		DialogUtil.hideProgressDialog();
		TTTimer timer = process.getSelectedTimer();
		String clientName = getClientName(timer, null);
		String projectName = getProjectName(timer, null);
		if (clientName != null && projectName != null) {
			// Replaces the project's stored documents. All local entries are deleted, then each
			// fetched one is saved as not dirty with a sync timestamp of now, and the preview is
			// then built from the database.
			TTProject project = TTDAO.getInstance().getProject(timer.getClientName(), timer.getProjectName());
			if (project != null) {
				ArrayList<TTPhoto> existingPhotosInDb = getDocumentsFromDb(project);
				for (TTPhoto photo: existingPhotosInDb) {
					TTDAO.getInstance().deleteProjectDocumentationEntity(photo);
				}
				for (TTPhoto photo: photoList) {
					photo.setSyncDirty(false);
					photo.setSyncTimestamp(new Date());
					TTDAO.getInstance().saveOrUpdate(photo);
				}
				getDocumentsFromDbAndStartPreviewActivity(process.getSelectedTimer());
			}
		}
	}

	/**
	 * Adds exactly one second per call to worked or paused time, depending on state, so the counts
	 * follow the 1000 ms ticker rather than the wall clock. A start date in the future resets both
	 * counts to zero, and a stopped timer is left unchanged.
	 */
	public void calculateWorkedAndPausedTime(TTTimer timer) {
		if (timer != null && timer.getStartDate() != null) {
			if (timer.isStartDateInFuture()) {
				timer.setSecondsWorked(0);
				timer.setSecondsPaused(0);
			} else if (timer.isWorking()) {
				timer.incSecondsWorked();
			} else if (timer.isPausing()) {
				timer.incSecondsPaused();
			}
		}
	}

	public void setupAttachedPhotosView(List<TTPhoto> photoList) {
		if (photoList != null && photoList.size() > 0) {
			// One photo uses the singular string and more than one uses the plural, each formatted
			// with the count.
			tvAttachedImages.setText(String.format(getString(photoList.size() > 1 ? R.string.photos_attached : R.string.photo_attached),
					photoList.size()));
		} else {
			tvAttachedImages.setText("");
		}
	}

	public TTPhoto createNewTTPhoto(String fileName, Uri fileUri) {
		TTPhoto ttPhoto = new TTPhoto(fileName);
		// Links the photo to the timer's current unique identifier; forceTimerStart renews that
		// identifier before a QR-started run.
		ttPhoto.prepareForCloudSyncWithTimerUuid(TimerProcess.getInstance().getTimerUniqueIdentifier());
		return ttPhoto;
	}

	private ArrayList<TTPhoto> getDocumentsFromDb(TTProject project) {
		List<TTPhoto> photos = TTDAO.getInstance().getAllProjectDocuments(project.getUniqueIdentifier());
		ArrayList<TTPhoto> result = (ArrayList<TTPhoto>) photos;
		return result;
	}

	/**
	 * Opens the document preview from the locally stored documents, passing the project's notes as
	 * the "comment" extra.
	 */
	private void getDocumentsFromDbAndStartPreviewActivity(TTTimer timer) {
		String clientName = getClientName(timer, null);
		String projectName = getProjectName(timer, null);
		if (clientName != null && projectName != null) {
			TTProject ttProject = TTDAO.getInstance().getProject(timer.getClientName(), timer.getProjectName());
			if (ttProject != null) {
				ArrayList<TTPhoto> photoList = getDocumentsFromDb(ttProject);
				Intent i = TTEUtil.getDocumentsPreviewActivity(photoList, TimerActivity.this);
				i.putExtra("comment", ttProject.getNotes());
				startActivity(i);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DialogUtil.hideProgressDialog();
		// Falls back from the error's message to its toString, then to the generic error string.
		String errorMessage =
				error.getMessage() != null ? error.getMessage() : (error != null ? error.toString() : getString(R.string.error));
		Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefreshTriggered() {
		TTSyncManager.getInstance().syncTimer();
	}

	@Override
	public void syncFinished() {
		refreshAfterSync();
	}

	@Override
	public void syncFinishedWithError(String message) {
		refreshAfterSync();
	}

}
