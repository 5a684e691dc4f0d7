/*
 * Reads only the app-declared calendarDayLayout attribute for the day cell, and lays out day rows
 * only. There are no month header or footer layouts, no in-date or out-date styles, and none of
 * the library's per-date refresh calls such as notifyDateChanged.
 */
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.ScrollMode;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the calendarview library (com.kizitonwose.calendarview, not served by any
 * registry here), with the members the app calls: a RecyclerView with one page per month between
 * the months given to setup; each page lays the month out in weeks of seven day cells starting on
 * the given first day of the week, every cell inflated from the layout named by the XML attribute
 * {@code app:calendarDayLayout} (declared by the app in res/values/attrs_calendarview.xml) and bound
 * through the DayBinder. The month scroll listener hears of the month shown after each scroll or
 * layout that changes it.
 */
public class CalendarView extends RecyclerView {

    private static final String DAY_LAYOUT_ATTR = "calendarDayLayout";

    private final int dayViewResource;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private final List<CalendarMonth> months = new ArrayList<>();

    private DayBinder<?> dayBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private int reportedPosition = NO_POSITION;

    public CalendarView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier(DAY_LAYOUT_ATTR, "attr", context.getPackageName());
        int resource = 0;
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            resource = a.getResourceId(0, 0);
            a.recycle();
        }
        dayViewResource = resource;
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new MonthAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) reportShownMonth();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // a programmatic scroll ends without a state change
                if (getScrollState() == SCROLL_STATE_IDLE) reportShownMonth();
            }
        });
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        months.clear();
        for (YearMonth month = startMonth; !month.isAfter(endMonth); month = month.plusMonths(1)) {
            months.add(new CalendarMonth(month, firstDayOfWeek));
        }
        reportedPosition = NO_POSITION;
        getAdapter().notifyDataSetChanged();
    }

    public void scrollToMonth(YearMonth month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYearMonth().equals(month)) {
                scrollToPosition(i);
                return;
            }
        }
    }

    public void setScrollMode(ScrollMode scrollMode) {
        pagerSnapHelper.attachToRecyclerView(scrollMode == ScrollMode.PAGED ? this : null);
    }

    /** HORIZONTAL or VERTICAL (RecyclerView's constants). */
    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> monthScrollListener) {
        this.monthScrollListener = monthScrollListener;
    }

    /** Setting a binder (again) rebinds every day shown. */
    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportShownMonth();
    }

    private void reportShownMonth() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == NO_POSITION) position = layoutManager.findFirstVisibleItemPosition();
        if (position == NO_POSITION || position == reportedPosition || position >= months.size()) return;
        reportedPosition = position;
        CalendarMonth month = months.get(position);
        // posted: the listener may change the binder, which must not happen during a layout
        post(() -> {
            if (monthScrollListener != null) monthScrollListener.invoke(month);
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindDay(DayBinder binder, ViewContainer container, CalendarDay day) {
        binder.bind(container, day);
    }

    private static final class MonthHolder extends ViewHolder {
        final LinearLayout page;
        final List<View> cells = new ArrayList<>();
        final List<ViewContainer> containers = new ArrayList<>();
        DayBinder<?> containersBinder;

        MonthHolder(LinearLayout page) {
            super(page);
            this.page = page;
        }
    }

    private final class MonthAdapter extends Adapter<MonthHolder> {

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MonthHolder(page);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            if (dayViewResource == 0) {
                throw new IllegalStateException("CalendarView needs app:" + DAY_LAYOUT_ATTR + " (a day cell layout)");
            }
            List<List<CalendarDay>> weeks = months.get(position).getWeekDays();
            LayoutInflater inflater = LayoutInflater.from(holder.page.getContext());
            while (holder.page.getChildCount() > weeks.size()) {
                holder.page.removeViewAt(holder.page.getChildCount() - 1);
                holder.cells.subList(holder.cells.size() - 7, holder.cells.size()).clear();
            }
            if (holder.containers.size() > holder.cells.size()) {
                holder.containers.subList(holder.cells.size(), holder.containers.size()).clear();
            }
            while (holder.page.getChildCount() < weeks.size()) {
                LinearLayout row = new LinearLayout(holder.page.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 7; i++) {
                    View cell = inflater.inflate(dayViewResource, row, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cell.getLayoutParams().height, 1f);
                    row.addView(cell, params);
                    holder.cells.add(cell);
                }
                holder.page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (dayBinder == null) return;
            if (holder.containersBinder != dayBinder) {
                holder.containers.clear();
                holder.containersBinder = dayBinder;
            }
            int index = 0;
            for (List<CalendarDay> week : weeks) {
                for (CalendarDay day : week) {
                    if (holder.containers.size() <= index) {
                        holder.containers.add(dayBinder.create(holder.cells.get(index)));
                    }
                    bindDay(dayBinder, holder.containers.get(index), day);
                    index++;
                }
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }
}
