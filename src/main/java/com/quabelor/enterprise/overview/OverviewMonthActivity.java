/*
 * Shows one month of entries through an OverviewProjectAdapter. The title holds the month and
 * year, the subtitle the date range, and a third line the total time and, if allowed, the
 * earnings. The month and year are kept in the adapter's monat and jahr fields. The arrow buttons
 * change those fields and redraw through reinitTableRefreshLabel. A finished or failed swipe sync
 * and every onResume call refreshAll, which reloads the entry list in OverviewProcess, redraws and
 * stores MONTH as the default overview.
 */
package com.quabelor.enterprise.overview;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.OverviewType;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.utils.DrawerUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTUtils;

import java.math.BigDecimal;

public class OverviewMonthActivity extends OverviewActivity {

    private static final String TAG = "OverviewMonthActivity";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView monthOverviewRecycler;
    private OverviewProjectAdapter monthOverviewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        setContentView(R.layout.activity_overview);

        // toolbar
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.overview_title_month);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // slide navigation drawer
        DrawerUtil.createDrawer(this, toolbar);

        // center title
        TTUtils.centerToolbarTitle(toolbar);

        // adapter
        monthOverviewAdapter = new OverviewProjectAdapter(this, OverviewProjectAdapter.TYPE_MONTH_ADAPTER);
        monthOverviewRecycler = findViewById(R.id.recyclerView);
        monthOverviewRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        monthOverviewRecycler.setAdapter(monthOverviewAdapter);

        // swipe to refresh
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
        // Both sync outcomes redraw, so after a failed sync the list still shows whatever data is
        // loaded.
        refreshLayout = TTUtils.initRefreshComponent(this, swipeRefreshLayout, new TTSwipeRefreshListener() {
            @Override
            public void syncFinished() {
                refreshAll();
            }

            @Override
            public void syncFinishedWithError(String errorMessage) {
                refreshAll();
            }
        });

        this.initUi();
        TTLog.i(TAG, "created");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAll();
    }

    public void refreshAll() {
        // The work is skipped unless TTUtils reports this as the current activity, so a sync
        // finishing while another screen is in front does not reload and redraw here or change the
        // default overview.
        if (TTUtils.isCurrentActivity(this)) {
            OverviewProcess.getInstance().refreshEntryList();
            this.reinitTableRefreshLabel();
            TTUserSettings.getInstance().getSettings().setDefaultOverview(OverviewType.MONTH);
        }
    }

    /**
     * reload data for content view.
     */
    public void reinitTableRefreshLabel() {
        // monat is zero-based (0 to 11), as the arrow handlers show. It is turned into a month
        // name, and jahr follows it.
        titleLabel.setText(String.format("%s %s", DateUtil.getMonthString(monthOverviewAdapter.monat), monthOverviewAdapter.jahr));
        subtitleLabel.setText(DateUtil.getDateVonBisWithFromTo(this.monthOverviewAdapter.getMonthStartDate(), this.monthOverviewAdapter.getMonthEndDate(), this));

        // refresh view
        monthOverviewAdapter.initMonthEintraege(selectedTags);
        monthOverviewAdapter.notifyDataSetChanged();

        String zeitStr = "";
        String betragStr = "";

        int allProjectDauerMin = OverviewProcess.getInstance().getFacade().getAnzahlMinTotalForAllWrappers();
        // HOURS_MINUTES shows the minutes through DateUtil. Any other format shows decimal hours:
        // 150 minutes gives 150 / 60.0 = 2.5, which is formatted with 2 as the digit count and
        // then followed by "h".
        if (HoursFormat.HOURS_MINUTES.equals(TTUserSettings.getInstance().getSettings().getHoursFormat())) {
            zeitStr = DateUtil.getTimeDisplayHours(allProjectDauerMin);
        } else {
            // calculate hours format
            BigDecimal decimalHours = new BigDecimal(allProjectDauerMin / 60.0);
            String stringFromNumber = NumberUtil.getStringFromNumber(decimalHours, 2);
            zeitStr = stringFromNumber + "h";
        }

        // earning
        if (this.monthOverviewAdapter.showHourRate && TTUserSettings.getInstance().hasRight("AMOUNT_READ")) {
            BigDecimal allProjectEarnings = OverviewProcess.getInstance().getFacade().getEarningTotalForAllWrappers();
            betragStr = NumberUtil.getStringFromNumber(allProjectEarnings, 2, true, TTUserSettings.getInstance().getCurrency());
        }

        // set label
        subtitle1Label.setText(String.format("%s %s", zeitStr, betragStr));
    }

    public void rightArrowButtonPressed(View view) {
        // Stepping past December (11) wraps to January (0) of the next year. For example, monat 11
        // with jahr Y becomes monat 0 with jahr Y + 1.
        if (monthOverviewAdapter.monat < 11) {
            monthOverviewAdapter.monat++;
        } else {
            monthOverviewAdapter.monat = 0;
            monthOverviewAdapter.jahr++;
        }
        this.reinitTableRefreshLabel();
    }

    public void leftArrowButtonPressed(View view) {
        // Stepping back from January (0) wraps to December (11) of the previous year.
        if (monthOverviewAdapter.monat > 0) {
            monthOverviewAdapter.monat--;
        } else {
            monthOverviewAdapter.monat = 11;
            monthOverviewAdapter.jahr--;
        }
        this.reinitTableRefreshLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh component registered in onCreate is unregistered once the activity is
        // destroyed.
        TTUtils.unregisterRefreshComponent(this);
    }
}
