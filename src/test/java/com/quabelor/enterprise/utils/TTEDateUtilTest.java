/*
 * Checks TTEDateUtil's week numbering under the weekStartDay setting: week counts per year, the
 * week and week-year of single days, and the first and last millisecond of a numbered week. Each
 * test first stores the setting in a fresh DAO and rebuilds the settings, so the following calls
 * read it.
 */
package com.quabelor.enterprise.utils;

import static org.junit.Assert.assertEquals;

import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.settings.TTUserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TTEDateUtilTest {

    /**
     * The pattern includes the weekday and milliseconds, so start and end bounds are checked down
     * to the last millisecond.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss.SSS");

    @Before
    public void setUp() throws Exception {
        // Only the DAO singleton is cleared here; the settings are then rebuilt from it.
        Field dao = TTDAO.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        TTUserSettings.reinit();
    }

    private void weekStartsOn(int position) {
        // The setting is stored as a string. The assertions show that 1 gives Monday weeks, 7
        // gives Sunday weeks and 3 gives Wednesday weeks.
        TTDAO.getInstance().updateSettings("weekStartDay", "" + position);
        TTUserSettings.reinit();
    }

    private Date day(String yyyyMMdd) throws Exception {
        // Noon keeps each date well away from midnight, where week bounds fall.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(yyyyMMdd + " 12:00");
    }

    /** Each day's week and the year that week belongs to, as "week/year". */
    private String weeksAndYears(String... days) throws Exception {
        StringBuilder weeks = new StringBuilder();
        for (String yyyyMMdd : days) {
            Date date = day(yyyyMMdd);
            // Results are joined by single spaces as "week/year".
            weeks.append(weeks.length() > 0 ? " " : "").append(TTEDateUtil.getWeekOfYear(date)).append("/").append(TTEDateUtil.getWeekYear(date));
        }
        return weeks.toString();
    }

    @Test
    public void weeksStartingOnMondayFollowIso() throws Exception {
        weekStartsOn(1);

        // 2026 begins on a Thursday, so under Monday weeks it has 53 weeks, while 2027 has 52.
        assertEquals(53, TTEDateUtil.getNumberOfWeeksInYear(2026));
        assertEquals(52, TTEDateUtil.getNumberOfWeeksInYear(2027));
        // the first days of 2027 still belong to week 53 of 2026, 29 December 2025 already to week 1
        assertEquals(53, TTEDateUtil.getWeekOfYear(day("2027-01-03")));
        assertEquals(1, TTEDateUtil.getWeekOfYear(day("2025-12-29")));
        assertEquals("Mon 2025-12-29 00:00:00.000", format.format(TTEDateUtil.getWeekStartDate(2026, 1)));
        // Week 53 of 2026 runs Monday 28 December 2026 to Sunday 3 January 2027 and ends one
        // millisecond before midnight.
        assertEquals("Sun 2027-01-03 23:59:59.999", format.format(TTEDateUtil.getWeekEndDate(2026, 53)));
    }

    @Test
    public void weeksFollowTheWeekStartSetting() throws Exception {
        weekStartsOn(7);

        // Sunday weeks: 28 December 2025 - 3 January 2026 has only three days of 2026
        assertEquals(53, TTEDateUtil.getNumberOfWeeksInYear(2025));
        assertEquals(53, TTEDateUtil.getWeekOfYear(day("2026-01-03")));
        assertEquals(1, TTEDateUtil.getWeekOfYear(day("2026-01-04")));
        assertEquals("Sun 2026-01-04 00:00:00.000", format.format(TTEDateUtil.getWeekStartDate(2026, 1)));
        assertEquals("Sat 2026-01-10 23:59:59.999", format.format(TTEDateUtil.getWeekEndDate(2026, 1)));

        weekStartsOn(3);
        // Wednesday weeks: week 50 of 2026 runs Wednesday 9 December to Tuesday 15 December, so
        // the 15th is still week 50.
        assertEquals("Wed 2026-12-09 00:00:00.000", format.format(TTEDateUtil.getWeekStartDate(2026, 50)));
        assertEquals(50, TTEDateUtil.getWeekOfYear(day("2026-12-15")));
    }

    @Test
    public void aWeekAroundNewYearKeepsItsOwnYear() throws Exception {
        // Monday weeks: 1-2 January 2027 lie in week 53 of 2026, 29-31 December 2025 in week 1 of 2026
        weekStartsOn(1);
        // 31 December 2026 is a Thursday and falls in the same week 53 as 1 January 2027.
        assertEquals("53/2026 53/2026 1/2026 1/2026 53/2026", weeksAndYears("2027-01-01", "2027-01-02", "2025-12-29", "2025-12-31", "2026-12-31"));
        // Sunday weeks: 1-2 January 2027 lie in week 52 of 2026, 29-31 December 2024 in week 1 of 2025
        weekStartsOn(7);
        // 3 January 2027 is a Sunday and opens week 1 of 2027. The week of 27 December 2026 to 2
        // January 2027 has only two days in 2027, so it stays week 52 of 2026.
        assertEquals("52/2026 52/2026 1/2025 1/2025 1/2027", weeksAndYears("2027-01-01", "2027-01-02", "2024-12-29", "2024-12-31", "2027-01-03"));
    }
}
