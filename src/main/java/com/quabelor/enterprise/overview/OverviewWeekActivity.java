/*
 * Shows one week of entries through an OverviewProjectAdapter and acts as a post-login landing
 * screen. onCreate first makes sure the user is signed in and, if not, redirects to CloudActivity
 * and stops. It may start the keep-awake service and then builds the toolbar, drawer, list and
 * swipe-to-refresh. When started with the JUST_LOGGED_IN extra, it shows a progress dialog until
 * the first sync callback. That callback hides the dialog and asks for any storage or camera
 * permission still missing. Week and year live in the adapter's woche and jahr fields.
 * numberOfWeeksInCurrentYear bounds woche, and the arrow buttons must recompute it whenever jahr
 * changes.
 */
package com.quabelor.enterprise.overview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.CloudActivity;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.OverviewType;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.enterprise.utils.DrawerUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTUtils;

import java.math.BigDecimal;

public class OverviewWeekActivity extends OverviewActivity {

    public static final String JUST_LOGGED_IN = "just_logged_in";
    /**
     * Request code handed to ActivityCompat.requestPermissions; the system returns it with the
     * permission result.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 10113;

    private static final String TAG = "OverviewWeekActivity";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView weekOverviewRecycler;
    private OverviewProjectAdapter weekOverviewAdapter;
    /**
     * All three permissions are treated as one set: a single missing one triggers a request for
     * the whole array.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        // Returning here leaves the content view unset. checkSignedIn has already called finish()
        // and started CloudActivity.
        if (!this.checkSignedIn()) return;

        // The keep-awake service starts whenever this shared preference holds any non-null value,
        // whatever it is.
        if (TTUtils.readSharedPreference("SHARED_TTE_WORKSPACE_REQUEST_PERMISSION") != null) {
            QuabeLor.startKeepAwakeService(getBaseContext());
        }

        setContentView(R.layout.activity_overview);

        // toolbar
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.overview_title_week);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show home button

        // slide navigation drawer
        DrawerUtil.createDrawer(this, toolbar);

        // center title
        TTUtils.centerToolbarTitle(toolbar);

        // adapter
        weekOverviewAdapter = new OverviewProjectAdapter(this, OverviewProjectAdapter.TYPE_WEEK_ADAPTER);
        weekOverviewRecycler = findViewById(R.id.recyclerView);
        weekOverviewRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        weekOverviewRecycler.setAdapter(weekOverviewAdapter);

        // Set only when the launching intent carries JUST_LOGGED_IN, which makes the progress
        // dialog show until the first sync callback.
        Boolean userJustLoggedIn = false;
        if (getIntent().hasExtra(JUST_LOGGED_IN)) {
            userJustLoggedIn = true;
            DialogUtil.showProgressDialog(this, getString(R.string.syncing_please_wait), false);
        }

        FirebaseAnalytics.getInstance(this);

        // swipe to refresh
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
        // Copied into a variable that is never reassigned, because the anonymous listener below
        // cannot capture userJustLoggedIn, which is reassigned above.
        Boolean finalUserJustLoggedIn = userJustLoggedIn;
        refreshLayout = TTUtils.initRefreshComponent(this, swipeRefreshLayout, new TTSwipeRefreshListener() {
            @Override
            public void syncFinished() {

                OverviewWeekActivity.this.refreshAll();

                // Both outcomes hide the dialog and check permissions, so the prompt follows the
                // first sync whether or not it succeeded. The flag stays true for later syncs as
                // well. checkPermissions then finds every permission granted and requests nothing.
                if (finalUserJustLoggedIn) {
                    DialogUtil.hideProgressDialog();
                    OverviewWeekActivity.this.checkPermissions();
                }
            }

            @Override
            public void syncFinishedWithError(String errorMessage) {
                OverviewWeekActivity.this.refreshAll();

                if (finalUserJustLoggedIn) {
                    DialogUtil.hideProgressDialog();
                    OverviewWeekActivity.this.checkPermissions();
                }
            }
        });

        this.initUi();
        TTLog.i(TAG, "created");
    }

    /**
     * Returns false when the user is not logged in, after finishing this activity, starting
     * CloudActivity without a transition animation and showing a sign-in toast. Callers must stop
     * on false.
     */
    public boolean checkSignedIn() {
        if (!TTUserSettings.getInstance().isLoggedIn()) {
            this.finish();
            Intent i = new Intent(this, CloudActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(i);
            Toast.makeText(this, getString(R.string.user_must_sign_in), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAll();
    }

    public void refreshAll() {
        // As in the month screen, nothing is reloaded or redrawn unless TTUtils reports this as
        // the current activity. The default overview is switched to WEEK only when it is.
        if (TTUtils.isCurrentActivity(this)) {
            OverviewProcess.getInstance().refreshEntryList();
            this.reinitTableRefreshLabel();
            TTUserSettings.getInstance().getSettings().setDefaultOverview(OverviewType.WEEK);
        }
    }

    /**
     * reload data for content view.
     */
    public void reinitTableRefreshLabel() {
        // The title shows the week string, then woche and jahr. The subtitle range comes from
        // TTEDateUtil's start and end dates for that week number of that year.
        titleLabel.setText(String.format("%s %s, %s",getString(R.string.week), weekOverviewAdapter.woche, weekOverviewAdapter.jahr));
        subtitleLabel.setText(DateUtil.getDateVonBisWithFromTo(
                TTEDateUtil.getWeekStartDate(weekOverviewAdapter.jahr, weekOverviewAdapter.woche),
                TTEDateUtil.getWeekEndDate(weekOverviewAdapter.jahr, weekOverviewAdapter.woche), this));

        // refresh view
        weekOverviewAdapter.initWeekEintraege(selectedTags);
        weekOverviewAdapter.notifyDataSetChanged();

        TTLog.i(TAG, "Number of entries: " + OverviewProcess.getInstance().getFacade().getAllEntries().size());

        String zeitStr = "";
        String betragStr = "";

        int allProjectDauerMin = OverviewProcess.getInstance().getFacade().getAnzahlMinTotalForAllWrappers();
        // Same time formatting as the month screen: for example, 90 minutes gives 1.5, formatted
        // with 2 as the digit count and then followed by "h".
        if (HoursFormat.HOURS_MINUTES.equals(TTUserSettings.getInstance().getSettings().getHoursFormat())) {
            zeitStr = DateUtil.getTimeDisplayHours(allProjectDauerMin);
        } else {
            // calculate hours format
            BigDecimal decimalHours = new BigDecimal(allProjectDauerMin / 60.0);
            String stringFromNumber = NumberUtil.getStringFromNumber(decimalHours, 2);
            zeitStr = stringFromNumber + "h";
        }

        // earning
        if (this.weekOverviewAdapter.showHourRate) {
            BigDecimal allProjectEarnings = OverviewProcess.getInstance().getFacade().getEarningTotalForAllWrappers();
            betragStr = NumberUtil.getStringFromNumber(allProjectEarnings, 2, true, TTUserSettings.getInstance().getCurrency());
        }

        // set label
        subtitle1Label.setText(String.format("%s  %s", zeitStr, betragStr));
    }

    public void leftArrowButtonPressed(View view) {
        // Weeks run from 1 to numberOfWeeksInCurrentYear. Going back from week 1 moves to the
        // previous year and lands on its last week, so the count is recomputed for that year
        // first. For example, a year with 53 weeks sets woche to 53.
        if (weekOverviewAdapter.woche > 1) {
            weekOverviewAdapter.woche--;
        } else {
            weekOverviewAdapter.jahr--;
            weekOverviewAdapter.numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(weekOverviewAdapter.jahr);
            weekOverviewAdapter.woche = weekOverviewAdapter.numberOfWeeksInCurrentYear;
            TTLog.i(TAG,"tableViewAdapter.numberOfWeeksInCurrentYear (" + weekOverviewAdapter.jahr + "): " + weekOverviewAdapter.woche);
        }
        this.reinitTableRefreshLabel();
    }

    public void rightArrowButtonPressed(View view) {
        // At the last week of the year, the view wraps to week 1 of the next year, and the bound
        // is recomputed for that year so that later steps stop at its real last week.
        if (weekOverviewAdapter.woche < weekOverviewAdapter.numberOfWeeksInCurrentYear) {
            weekOverviewAdapter.woche++;
        } else {
            weekOverviewAdapter.woche = 1;
            weekOverviewAdapter.jahr++;
            weekOverviewAdapter.numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(weekOverviewAdapter.jahr);
        }
        this.reinitTableRefreshLabel();
    }

    private void checkPermissions() {
        // A request is made only when the activity was opened with JUST_LOGGED_IN and at least one
        // permission is still missing.
        boolean shouldRequestPermissions = getIntent().hasExtra(JUST_LOGGED_IN) && !isAllPermissionsGranted();
        if (shouldRequestPermissions) {
            requestPermissions();
        }
    }

    /**
     * Returns false at the first permission that is not granted and true only if every entry in
     * REQUIRED_PERMISSIONS is granted.
     */
    private Boolean isAllPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showEnablePermissionsMessage() {
        Toast.makeText(getBaseContext(), R.string.act_overview_please_grant_all_permissions, Toast.LENGTH_LONG).show();
    }

    public void requestPermissions() {
        // Asks for the whole REQUIRED_PERMISSIONS array at once, including permissions that may
        // already be granted.
        ActivityCompat.requestPermissions(this,
                REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTUtils.unregisterRefreshComponent(this);
        // Hides the post-login progress dialog as well, so it does not stay up if the activity is
        // destroyed before the first sync callback.
        DialogUtil.hideProgressDialog();
    }
}
