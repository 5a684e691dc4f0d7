/*
 * Builds the RecyclerView rows for an overview of the current week or the current month. Entries
 * are loaded from TTDAO and grouped into one TTOverviewProjectWrapper per day (week mode) or per
 * calendar week (month mode). Inside each group they are split into one sub-wrapper per client and
 * project, with earnings and minutes. Groups that hold entries are also registered in the
 * OverviewProcess facade with consecutive group indices. All groups are then flattened into
 * header, project and footer rows in fullList and filteredList. A click on a project row hands
 * that row's entries to OverviewProcess and opens OverviewEntriesActivity.
 */
package com.quabelor.enterprise.overview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCellFooter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCellHeader;
import com.quabelor.core.comp.recycler.model.BaseRecyclerHeaderFooterModel;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.db.model.enums.OverviewDaysDirection;
import com.quabelor.enterprise.overview.wrapper.TTOverviewProjectEintraegeWrapper;
import com.quabelor.enterprise.overview.wrapper.TTOverviewProjectWrapper;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTEUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OverviewProjectAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "MyTableWeekOverviewA";
    /**
     * Passed as overviewType to pick week grouping; any other value, such as TYPE_MONTH_ADAPTER,
     * leads to month grouping in the constructor.
     */
    public static final int TYPE_WEEK_ADAPTER = 1;
    public static final int TYPE_MONTH_ADAPTER = 2;
    /**
     * Fixed at construction; it decides which year updateDate stores, which init method runs and
     * how group headers are built.
     */
    public int overviewType;
    /**
     * Week count of jahr as returned by TTEDateUtil, stored by updateDate.
     */
    public int numberOfWeeksInCurrentYear;
    /**
     * jahr, monat and woche describe today and are filled by updateDate before any list is built;
     * monat is the zero-based Calendar month.
     */
    public int woche;
    public int jahr;
    public int monat;
    /**
     * Days are encoded as month * 100 + day, so 5 March becomes 305; a range ending in the next
     * year gets 1200 added to one end.
     */
    public int tagStart;
    public int tagEnd;
    /**
     * Week numbers with the current year's week count added, so that a range crossing the year
     * boundary can be walked as one increasing sequence.
     */
    public int wocheStart;
    public int wocheEnd;
    /**
     * True only if the user setting enables hour rates and the user holds the AMOUNT_READ right;
     * it controls the earnings line in footers.
     */
    public boolean showHourRate;

    private OverviewProcess process;
    /**
     * Every group wrapper built by the last init call in walk order, including groups with no
     * entries; cleared at the start of each init.
     */
    private List<TTOverviewProjectWrapper> projectWrappers = new ArrayList<>();


    public OverviewProjectAdapter(OverviewActivity activity, int overviewType) {

        //Init the fullList, so the adapter knows what is is supposed to show
        super(activity, new ArrayList<>());

        // updateDate must run after overviewType is set, because it picks the year variant from
        // it, and before the init methods, which read jahr, monat and woche.
        this.overviewType = overviewType;
        process = OverviewProcess.getInstance();

        showHourRate = TTUserSettings.getInstance().getSettings().isHourRateViewEnabledForUser() && TTUserSettings.getInstance().hasRight("AMOUNT_READ");

        updateDate();
        if (overviewType == TYPE_WEEK_ADAPTER) {
            initWeekEintraege(activity.selectedTags);
        } else {
            initMonthEintraege(activity.selectedTags);
        }
    }


    /**
     * Invoked when the RecyclerView requires a new ViewHolder.
     * Instantiate the corresponding ViewHolder class based on the view type.
     *
     * @param parent   ViewGroup that will contain the new ViewHolder
     * @param viewType The view type (HEADER, FOOTER or CELL)
     * @return the created ViewHolder
     */
    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer types inflate their own layouts; every other view type gets a
        // project row.
        if (viewType == BaseRecyclerItemViewType.HEADER.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_overview_header, parent, false);
            return new BaseRecyclerCellHeader(v);

        } else if (viewType == BaseRecyclerItemViewType.FOOTER.getValue()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_overview_footer, parent, false);
            return new BaseRecyclerCellFooter(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_overview_project, parent, false);
            return new OverviewProjectCell(v);
        }
    }


    /**
     * Invoked by the RecyclerView to display data at a specified position.
     * The title property is extracted from the filteredList depending on its viewType.
     *
     * @param holder   must be updated to represent the contents of the item at the given position
     * @param position item position within the adapter's data set
     */
    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        // The holder type mirrors the model type stored at the same position of filteredList, so
        // each cast below matches what parseProjectWrappersToOverviewAdapterModelList put there.
        if (holder instanceof BaseRecyclerCellHeader) {

            final BaseRecyclerHeaderFooterModel item = (BaseRecyclerHeaderFooterModel) filteredList.get(position);
            ((BaseRecyclerCellHeader) holder).title.setText(item.getTitle());

        } else if (holder instanceof BaseRecyclerCellFooter) {

            final BaseRecyclerHeaderFooterModel item = (BaseRecyclerHeaderFooterModel) filteredList.get(position);
            ((BaseRecyclerCellFooter) holder).title.setText(item.getTitle());

        } else {
            //Get data Object
            final OverviewAdapterModel item = (OverviewAdapterModel) filteredList.get(position);
            OverviewProjectCell cell = (OverviewProjectCell) holder;

            // With client names enabled, the client becomes the title and the project moves to the
            // first subtitle; otherwise only the project is shown as the title.
            if (TTUserSettings.getInstance().getSettings().isShowClientNameInOverview()) {

                cell.setTitle(item.getClientName());
                cell.setSubtitle1(item.getProjectName());

            } else {
                cell.setTitle(item.getProjectName());
            }

            int pause = item.getPauseMinutes();
            String pauseTimeString = "";
            // Pause text is appended only for a positive total, separated by two spaces; the pause
            // icon follows the same test through togglePauseIcon.
            if (pause > 0) {
                pauseTimeString = "  " + DateUtil.getTimeDisplayHours(item.getPauseMinutes());
            }
            cell.setSubtitle2(item.getFromTo() + pauseTimeString);
            cell.togglePauseIcon(pause);
            cell.setColor(item.getClientColor());
            cell.setText1(item.getTimeAndPrice());
        }

    }


    /**
     * When the user interacts with the item, open a detail activity
     *
     * @param view     OnClick view (ignored in this implementation)
     * @param object   Object containing the entries to show in the detail activity
     * @param position item position within the adapter's data set
     */
    @Override
    public void onClick(View view, Object object, int position) {
        // Header and footer rows carry no entries, so only project rows react to clicks.
        if (object instanceof OverviewAdapterModel) {

            //Hand over entries from the selected model to the helper object for handling this data
            OverviewAdapterModel model = (OverviewAdapterModel) object;
            // The detail activity gets its entries through the shared OverviewProcess instance,
            // not through the Intent, so this must happen before the activity starts.
            process.setEntryList(model.getEintraege());

            //Open the detail activity for this model on click
            TTEntry element = model.eintraege.get(0);
            // The title uses the first entry's start date, project and client; the model always
            // holds at least one entry because a sub-wrapper is created together with its first
            // entry.
            Intent myIntent = new Intent(activity, OverviewEntriesActivity.class);
            myIntent.putExtra("MESSAGE_TITLE", String.format("%s, %s, %s", DateUtil.getDateWithWeekday(element.getVon(), context), element.getProjectName(), element.getClientName()));
            activity.startActivityForResult(myIntent, 1);
        }
    }


    /**
     * Takes today's date with the user's week start day. In week mode jahr is the year
     * TTEDateUtil.getWeekYear returns for today; in month mode it is the plain calendar year.
     */
    private void updateDate() {

        int weekStart = TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition();
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(weekStart);
        cal.setTime(new Date());

        jahr = overviewType == TYPE_WEEK_ADAPTER ? TTEDateUtil.getWeekYear(cal.getTime()) : cal.get(Calendar.YEAR);
        monat = cal.get(Calendar.MONTH);
        woche = TTEDateUtil.getWeekOfYear(cal.getTime());

        numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(jahr);
        TTLog.e("OverviewProjectAdapter", "FLOW_C9T_ weekStart: " + weekStart + " ,year: " + jahr + " , week: " + woche );

    }


    /**
     * selectedTags is not read here; the week is loaded in full.
     */
    public void initWeekEintraege(ArrayList<String> selectedTags) {

        //Clear all lists to reinit everything
        fullList.clear();
        filteredList.clear();
        projectWrappers.clear();
        // Resetting the facade makes its wrapper list start empty again, so group indices handed
        // out below begin at 0 and match the i counter.
        OverviewProcess.getInstance().reinitFacade();
        OverviewProcess.getInstance().refreshProjectList();

        List<TTEntry> temp = TTDAO.getInstance().getAllEntriesForWeekAndYear(jahr, woche, null);
        // These locals shadow the tagStart and tagEnd fields; only the encoded sums are written
        // back to the fields.
        int tagStart = 0, monatStart = 0, tagEnd = 0, monatEnd = 0;


        // With no entries, nothing is grouped and the fields keep their previous values; the final
        // parse then produces an empty list.
        if (temp.size() > 0) {

            tagStart = temp.get(0).getTag();
            monatStart = temp.get(0).getMonat();
            tagEnd = temp.get(temp.size()-1).getTag();
            monatEnd = temp.get(temp.size()-1).getMonat();

            // Encoding assumes getTag is the day and getMonat a one-based month; for example, 30
            // January becomes 130 and 2 February becomes 202.
            this.tagStart = tagStart + monatStart * 100;
            this.tagEnd = tagEnd + monatEnd * 100;


        int i = 0;

        // weekly overview days order (Changed in Overview Tab Settings)
        // monthly & weekly overview weeks order (Changed in Overview Tab Settings)
        //gruoup index in header
        if (TTUserSettings.getInstance().isOverviewDaysDirectionDaysASC()){
            //if week cross from two different month
            if(this.tagStart > this.tagEnd){
                // For example, a week from 30 December (1230) to 2 January (102) becomes 1230 to
                // 1302. Day 1302 then matches the 2 January entry through the +1200 test in
                // initWrapperForWeeksAndAddToProjectsList.
                this.tagEnd += 1200; //january range is from 101-131 and febuary range is from 201-229
            }
            // Every integer key in the range is visited, including keys that are not real dates
            // such as 132 to 199. Those keys match no entry and yield empty groups, which the
            // final parse skips.
            for (int day = this.tagStart; day <= this.tagEnd; day++){
                i = initWrapperForWeeksAndAddToProjectsList(temp, day, i);
            }
        }else{
            //if week cross from two different month
            if(this.tagEnd > this.tagStart){
                this.tagStart += 1200; //january range is from 101-131 and febuary range is from 201-229
            }

            // Descending walk from tagStart down to tagEnd; the returned i carries the next free
            // group index across calls.
            for (int day = this.tagStart; day >= this.tagEnd; day--){
                i = initWrapperForWeeksAndAddToProjectsList(temp, day, i);
            }
        }

        }

        parseProjectWrappersToOverviewAdapterModelList();
    }


    /**
     * selectedTags is not read here; the whole month is loaded.
     */
    public void initMonthEintraege(List<String> selectedTags) {

        //Clear all lists to reinit everything
        filteredList.clear();
        fullList.clear();
        projectWrappers.clear();
        OverviewProcess.getInstance().reinitFacade();
        OverviewProcess.getInstance().refreshProjectList();


        //loads all the entries of selected month
        List<TTEntry> originalEintraege = TTDAO.getInstance().getAllEntriesForMonthAndYear(jahr, monat + 1, null);
        int weekStart = 0, weekEnd = 0;

        if (originalEintraege.size() > 0) {

            // The first and last loaded entries give the outer weeks; the walk below relies on the
            // DAO returning entries ordered by start date.
            weekStart = TTEDateUtil.getWeekOfYear(originalEintraege.get(0).getVon());
            weekEnd = TTEDateUtil.getWeekOfYear(originalEintraege.get(originalEintraege.size() - 1).getVon());
            TTLog.i(TAG, "WeekStart: " + weekStart + "  WeekEnd: " + weekEnd);

                // Both ends are shifted by the year's week count. For example, with 52 weeks,
                // weeks 1 to 5 become 53 to 57, and initWrapperForMonthsAndAddToProjectsList maps
                // them back to 1 to 5.
                int totalWeekNumbers = TTEDateUtil.getNumberOfWeeksInYear(this.jahr);
                this.wocheStart = weekStart += totalWeekNumbers;
                this.wocheEnd = weekEnd += totalWeekNumbers;

            TTLog.i(TAG, "WeekStart after adding weeksInYear: " + this.wocheStart + "  WeekEnd: " + this.wocheEnd);

            // weekly overview days order (Changed in Overview Tab Settings)
            // monthly & weekly overview weeks order (Changed in Overview Tab Settings)
            //gruoup index in header
            int i = 0;


            OverviewDaysDirection overviewDaysDirection = TTUserSettings.getInstance().getOverviewDaysDirection();
            // Both ascending week orders share this branch; the day part of the setting does not
            // change how weeks are walked here.
            if (OverviewDaysDirection.WEEKS_ASC_DAYS_ASC.equals(overviewDaysDirection) || OverviewDaysDirection.WEEKS_ASC_DAYS_DESC.equals(overviewDaysDirection)) {

                //if week cross from two different year
                if(this.wocheEnd < this.wocheStart){
                    // For example, a January starting in week 52 of the previous year gives
                    // weekStart 52 + 52 = 104 and weekEnd 5 + 52 = 57. Lowering the start to 52
                    // makes the walk 52 to 57, which maps to weeks 52, 1, 2, 3, 4, 5.
                    this.wocheStart -= totalWeekNumbers;
                }
                TTLog.i(TAG, "WeekStart: " + this.wocheStart + "  WeekEnd: " + this.wocheEnd);

                for (int week = this.wocheStart; week <= this.wocheEnd; week++) {
                    i = initWrapperForMonthsAndAddToProjectsList(originalEintraege, week, i);
                }

            } else {

                //if week cross from two different year
                if(this.wocheStart < this.wocheEnd){
                    // Mirror of the ascending case: the lower end is moved down so the loop below
                    // can count down to it.
                    this.wocheEnd -= totalWeekNumbers;
                }
                TTLog.i(TAG, "WeekStart: " + this.wocheStart + "  WeekEnd: " + this.wocheEnd);

                for (int week = this.wocheStart; week >= this.wocheEnd; week--) {
                    i = initWrapperForMonthsAndAddToProjectsList(originalEintraege, week, i);
                }

            }

            //for month january, also collect the entries of the last week of the previous year if it is not listed yet
            if (monat == 0){

                boolean lastMonthExist = false;
                List<TTOverviewProjectWrapper> allWrapper = OverviewProcess.getInstance().getFacade().getProjectWrappers();
                // Holds the previous year's week count, which is also that year's last week
                // number; the loop checks whether a group for that week was already registered.
                int lastYearNovemberMonth = TTEDateUtil.getNumberOfWeeksInYear(this.jahr -1);
                for (TTOverviewProjectWrapper wrapper: allWrapper){
                    if (wrapper.getElement() == lastYearNovemberMonth) {
                        lastMonthExist = true;
                        break;
                    }
                }

                if (!lastMonthExist){
                    // Adding the current year's week count lets the wrapper method subtract it
                    // again, so, with 52 weeks in each year, 52 + 52 = 104 comes back as 52. Only
                    // this month's entries are searched, so the group holds January entries that
                    // fall in that week. The returned index is not needed because no group
                    // follows.
                    initWrapperForMonthsAndAddToProjectsList(originalEintraege, lastYearNovemberMonth + totalWeekNumbers, i);
                }
            }
        }


        parseProjectWrappersToOverviewAdapterModelList();
    }


    /**
     * Returns the input list itself when no tags are given. Otherwise it returns a new list of the
     * entries that contain at least one selected tag. The HashSet keeps an entry matching several
     * tags only once and does not keep the input order.
     */
    private List<TTEntry> filterEntriesByTags(List<TTEntry> originalEintraege, List<String> selectedTags) {
        Set<TTEntry> result = new HashSet<>();

        Boolean isWavailable = selectedTags != null && selectedTags.size() != 0;
        if (!isWavailable) return originalEintraege;
        for (TTEntry entry : originalEintraege) {
            if (isWavailable) {
                for (String tag : selectedTags) {

                    if (entry.getTags() != null && entry.getTags().contains(tag))
                        result.add(entry);

                }
            } else
                result.add(entry);
        }
        return new ArrayList<>(result);
    }


    /**
     * Builds the group for one week of the month. week may arrive shifted by the current year's
     * week count and is reduced back first. The group is stored with that week number as its
     * element and i as its group index. The method returns i + 1 if the group got entries,
     * otherwise i unchanged.
     */
    private int initWrapperForMonthsAndAddToProjectsList(List<TTEntry> temp, int week, int i) {
        int totalWeekNumbers = TTEDateUtil.getNumberOfWeeksInYear(this.jahr);
        //if week cross from two different year
        if (week > totalWeekNumbers ) {
            week -= totalWeekNumbers;
        }

        TTOverviewProjectWrapper wrapper = new TTOverviewProjectWrapper();

        wrapper.setElement(week);
        wrapper.setGroup(i);

        for (TTEntry entry : temp) {
            // Entries are matched on the week of their start date only, so an entry whose end lies
            // in the next week is counted in the start week.
            if (TTEDateUtil.getWeekOfYear(entry.getVon()) == week) {

                // Entries of the same client and project within the week share one sub-wrapper; a
                // new one is created on the first match.
                TTOverviewProjectEintraegeWrapper overWrapper = wrapper.getEntriesWrapper(entry.getClientName(), entry.getProjectName());

                if (overWrapper == null) {

                    overWrapper = new TTOverviewProjectEintraegeWrapper();
                    TTProject tempProject = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
                    TTClient tempClient = TTDAO.getInstance().getClient(entry.getClientName());

                    // An entry whose project cannot be loaded gets no sub-wrapper and is left out
                    // of rows and totals.
                    if (tempProject != null) {
                        overWrapper.setClient(tempClient);
                        overWrapper.setProject(tempProject);
                        overWrapper.getEintraege().add(entry);
                        // Per-entry earnings are kept in a list. The sub-wrapper total is computed
                        // again below over all its entries at once.
                        overWrapper.getEarnings().add(TTEUtil.calculateEarning(Arrays.asList(entry), tempProject, false));
                        wrapper.getProjectEintraegeWrappers().add(overWrapper);
                    } else {
                        TTLog.e(TAG, "THIS SHOULDN'T HAPPEN, PROJECT NULL: " + entry.getClientName() + " " + entry.getProjectName());
                    }

                } else {
                    overWrapper.getEintraege().add(entry);
                    overWrapper.getEarnings().add(TTEUtil.calculateEarning(Arrays.asList(entry), overWrapper.getProject(), false));
                }

            }
        }



        // Sums earnings and minutes over all sub-wrappers; both totals feed the group footer.
        BigDecimal gesamtFuerTage = new BigDecimal(0);
        int minutenGesamt = 0;
        for (TTOverviewProjectEintraegeWrapper tempWrapper : wrapper.getProjectEintraegeWrappers()) {
            tempWrapper.setEarningGesamt(TTEUtil.calculateEarning(tempWrapper.getEintraege(), tempWrapper.getProject(), false));
            gesamtFuerTage = gesamtFuerTage.add(tempWrapper.getEarningGesamt());
            tempWrapper.setAnzahlMinuten(TTEUtil.berechneAnzahlMinutenFuerEintraege(tempWrapper.getEintraege()));
            minutenGesamt += tempWrapper.getAnzahlMinuten();
        }
        // Only groups with entries enter the facade and use up an index, so facade group numbers
        // stay consecutive from 0, which getWeekForGroup depends on.
        if (wrapper.getProjectEintraegeWrappers().size() > 0) {
            wrapper.setEarningTotal(gesamtFuerTage);
            wrapper.setAnzahlMinutenTotal(minutenGesamt);
            OverviewProcess.getInstance().getFacade().getProjectWrappers().add(wrapper);
            i = i + 1;
        }

        // Empty groups are kept in projectWrappers as well;
        // parseProjectWrappersToOverviewAdapterModelList skips them.
        projectWrappers.add(wrapper);

        return i;
    }


    /**
     * Builds the group for one day key. fullYearDays is month * 100 + day, possibly with 1200
     * added after a year change. It works like the month variant but matches entries by day
     * instead of week.
     */
    private int initWrapperForWeeksAndAddToProjectsList(List<TTEntry> temp, int fullYearDays, int i) {

        TTOverviewProjectWrapper wrapper = new TTOverviewProjectWrapper();

        wrapper.setElement(fullYearDays);
        wrapper.setGroup(i);


        int fullYearDaysEntries = 0;

        for (TTEntry entry : temp) {
            fullYearDaysEntries = entry.getTag() + entry.getMonat() * 100;
            // The second test matches an entry from early in the next year after the range end was
            // raised by 1200; for example, 2 January (102) matches key 1302.
            if(fullYearDaysEntries == fullYearDays || (fullYearDaysEntries+1200) == fullYearDays) {

                TTOverviewProjectEintraegeWrapper overWrapper = wrapper.getEntriesWrapper(entry.getClientName(), entry.getProjectName());

                if (overWrapper == null) {

                    overWrapper = new TTOverviewProjectEintraegeWrapper();
                    TTProject tempProject = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
                    TTClient tempClient = TTDAO.getInstance().getClient(entry.getClientName());

                    if (tempProject != null) {
                        overWrapper.setClient(tempClient);
                        overWrapper.setProject(tempProject);
                        overWrapper.getEintraege().add(entry);
                        overWrapper.getEarnings().add(TTEUtil.calculateEarning(Arrays.asList(entry), tempProject, false));
                        wrapper.getProjectEintraegeWrappers().add(overWrapper);
                    } else {
                        TTLog.e(TAG, "THIS SHOULDN'T HAPPEN, PROJECT NULL: " + entry.getClientName() + " " + entry.getProjectName());
                    }

                } else {
                    overWrapper.getEintraege().add(entry);
                    overWrapper.getEarnings().add(TTEUtil.calculateEarning(Arrays.asList(entry), overWrapper.getProject(), false));
                }

            }
        }


        BigDecimal gesamtFuerTage = new BigDecimal(0);
        int minutenGesamt = 0;
        for (TTOverviewProjectEintraegeWrapper tempWrapper : wrapper.getProjectEintraegeWrappers()) {
            tempWrapper.setEarningGesamt(TTEUtil.calculateEarning(tempWrapper.getEintraege(), tempWrapper.getProject(), false));
            gesamtFuerTage = gesamtFuerTage.add(tempWrapper.getEarningGesamt());
            tempWrapper.setAnzahlMinuten(TTEUtil.berechneAnzahlMinutenFuerEintraege(tempWrapper.getEintraege()));
            minutenGesamt += tempWrapper.getAnzahlMinuten();
        }
        if (wrapper.getProjectEintraegeWrappers().size() > 0) {
            wrapper.setEarningTotal(gesamtFuerTage);
            wrapper.setAnzahlMinutenTotal(minutenGesamt);
            OverviewProcess.getInstance().getFacade().getProjectWrappers().add(wrapper);
            i = i + 1;
        }

        projectWrappers.add(wrapper);

        return i;
    }


    /**
     * Built from jahr and monat, the month that updateDate took from today.
     */
    public Date getMonthStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(jahr, monat, 1);
        return calendar.getTime();
    }

    public Date getMonthEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(jahr, monat, 1);
        // getActualMaximum gives the real last day, for example 29 for February in a leap year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }


    /**
     * Turns each non-empty group into a header row, one row per client and project, and a footer
     * row with totals. It then copies the result into filteredList; it appends without clearing,
     * so callers clear the lists first, as both init methods do.
     */
    public void parseProjectWrappersToOverviewAdapterModelList() {

        for (TTOverviewProjectWrapper overviewProjectWrapper : projectWrappers) {

            // This local shadows the field of the same name and holds the client and project
            // sub-wrappers of one group.
            List<TTOverviewProjectEintraegeWrapper> projectWrappers = overviewProjectWrapper.getProjectEintraegeWrappers();
            if (projectWrappers.size() > 0) {

                String header;
                // The week header shows the element stored on the facade wrapper of this group.
                // The month header shows the date of the first entry of the group's first
                // sub-wrapper.
                if (overviewType == TYPE_WEEK_ADAPTER) {
                    //If this is in the week view, show calendar week as header
                    header = String.format("%s %s", activity.getString(R.string.week),
                        getWeekForGroup(overviewProjectWrapper.getGroup()));

                } else {
                    //If this is in the month view, show the date as header
                    header = DateUtil.getDateWithWeekday(projectWrappers.get(0).getEintraege().get(0).getVon(), context);
                }

                //Create a header cell for this project
                fullList.add(new BaseRecyclerHeaderFooterModel(BaseRecyclerItemViewType.HEADER, header));

                //Create a cell model for every entry
                for (TTOverviewProjectEintraegeWrapper wrapper : projectWrappers) {
                    fullList.add(new OverviewAdapterModel(wrapper));
                }


                //Create a footer cell for the project, containing the hours and possibly the hour rate
                String footerText;
                // For example, 90 minutes gives the hours-and-minutes text from DateUtil, while
                // the decimal format passes 1.5 hours with two fraction digits and appends "h".
                if (HoursFormat.HOURS_MINUTES.equals(TTUserSettings.getInstance().getSettings().getHoursFormat())) {

                    footerText = DateUtil.getTimeDisplayHours(overviewProjectWrapper.getAnzahlMinutenTotal());

                } else {

                    double hd = overviewProjectWrapper.getAnzahlMinutenTotal() / 60.0;
                    footerText = NumberUtil.getStringFromNumber(new BigDecimal(hd), 2) + "h";
                }

                if (showHourRate) {
                    // The earnings line is added after a line break and formatted with the user's
                    // currency.
                    footerText += "\n" + NumberUtil.getStringFromNumber(overviewProjectWrapper.getEarningTotal(), 2, true, TTUserSettings.getInstance().getCurrency());
                }
                fullList.add(new BaseRecyclerHeaderFooterModel(BaseRecyclerItemViewType.FOOTER, footerText));
            }
        }

        // Both lists hold the same rows after a rebuild; filteredList is what onBindViewHolder
        // reads.
        filteredList.addAll(fullList);
    }

    /**
     * Looks up the facade wrapper registered under the given group index and returns its element.
     * This is the value passed to setElement when that group was built.
     */
    public int getWeekForGroup(int group) {

        return OverviewProcess.getInstance().getFacade().getWrapperForGroup(group).getElement();
    }



    /**
     * Custom ViewHolder class, contains the elements for this kind of view
     */
    public class OverviewProjectCell extends BaseRecyclerCell {

        //ImageView to show a pause icon
        ImageView pauseIcon;

        /**
         * Constructor, connecting the components
         *
         * @param view View containing the components
         */
        public OverviewProjectCell(View view) {
            super(view);
            // Pause icon shown next to the second subtitle, which carries the time range and pause
            // text.
            pauseIcon = view.findViewById(R.id.subtitle2_icon);
        }

        /**
         * Hidden with GONE rather than INVISIBLE when there is no pause, so the icon takes no
         * space in the row.
         */
        public void togglePauseIcon(int pauseMinutes) {
            if (pauseMinutes > 0) {
                pauseIcon.setVisibility(View.VISIBLE);
            } else {
                pauseIcon.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Helper class to store data that specifies what to display in the overview cells per entry
     */
    public class OverviewAdapterModel extends TTEntry {

        private String timeAndPrice;
        private String clientName;
        private String clientColor;
        private String projectName;
        private List<TTEntry> eintraege;
        private String fromToAndPause;
        private int pauseMinutes;

        /**
         * Constructor, extracting and saving (from the forwarded wrapper) what to show in the comes result table
         *
         * @param wrapper wrapper class containing extracted entries data
         */
        public OverviewAdapterModel(TTOverviewProjectEintraegeWrapper wrapper) {

            // The client gives name and color. A non-empty client name on the project overrides
            // the name but not the color. The project is expected to be set, because sub-wrappers
            // are only created with a loaded project.
            TTClient client = wrapper.getClient();
            TTProject project = wrapper.getProject();
            if (client != null) {
                clientName = client.getName();
                clientColor = client.getColor();
            }
            if (project.getClientName() != null && !project.getClientName().isEmpty()) {
                clientName = project.getClientName();
            }
            projectName = wrapper.getProject().getProjectName();
            eintraege = wrapper.getEintraege();

            List<TTEntry> projectEintraege = wrapper.getEintraege();
            Date dVon = projectEintraege.get(0).getVon();
            Date dBis = projectEintraege.get(0).getBis();
            int pauseMin = 0, pauseHr = 0;
            // One pass finds the earliest start, the latest end and the summed pause of all
            // entries for this client and project.
            for (TTEntry e : projectEintraege) {

                String str = e.getPause();
                // A missing pause counts as zero.
                if (str == null) {
                    str = "00:00";
                }
                String[] pausee = str.split(":");
                try {
                    // Hours and minutes are summed separately and combined after the loop; for
                    // example, "00:45" and "01:30" give 1 hour and 75 minutes, which is 135
                    // minutes. A value without a colon still adds its hours, because the minutes
                    // lookup fails only after that.
                    pauseHr = (int) (pauseHr + Double.parseDouble(pausee[0]));
                    pauseMin = (int) (pauseMin + Double.parseDouble(pausee[1]));
                } catch (Exception ex) {
                    //Malformed pause values are skipped
                }

                TTLog.d(TAG, "FLOW_P_pause : " + e.getPause() + "hours: " + pauseHr + " , minutes: " + pauseMin);

                if (dVon.compareTo(e.getVon()) > 0) {
                    dVon = e.getVon();
                }

                if (dBis.compareTo(e.getBis()) < 0) {
                    dBis = e.getBis();
                }
            }

            // Shows the span from the earliest start to the latest end, so gaps between entries
            // are not visible in the row.
            fromToAndPause = DateUtil.getTimeVonBis(dVon, dBis, OverviewProjectAdapter.this.context);
            pauseMinutes = (pauseHr * 60) + pauseMin;
            // Minutes and total earnings come from the sums computed for the sub-wrapper while its
            // group was built.
            timeAndPrice = TTEUtil.formatTimeAndPrice(wrapper.getAnzahlMinuten(), wrapper.getEarningGesamt());
        }

        public String getTimeAndPrice() {
            return timeAndPrice;
        }

        public String getClientColor() {
            return clientColor;
        }

        @Override
        public String getClientName() {
            return clientName;
        }

        @Override
        public String getProjectName() {
            return projectName;
        }

        public List<TTEntry> getEintraege() {
            return eintraege;
        }

        public String getFromTo() {
            return fromToAndPause;
        }

        public int getPauseMinutes() {
            return pauseMinutes;
        }

        public void setPauseMinutes(int pauseMinutes) {
            this.pauseMinutes = pauseMinutes;
        }

        /**
         * Concatenates client, project and every entry's task and details, separated by spaces,
         * into one string.
         */
        @Override
        public String getTitle() {
            //Build the title, by collecting the information
            String details = "";
            String task = "";
            for (TTEntry entry : eintraege) {
                task += entry.getTask() + " ";
                details += entry.getDetails() + " ";
            }
            return clientName + " " + projectName + " " + task + " " + details;
        }
    }
}
