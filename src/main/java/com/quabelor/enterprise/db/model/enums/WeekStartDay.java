/*
 * Numbers the week start days from 1 for Monday to 7 for Sunday, can turn a number back into a
 * day, and can convert to a Sunday-first numbering.
 */
package com.quabelor.enterprise.db.model.enums;

public enum WeekStartDay {
    MON(1),
    TUE(2),
    WEN(3),
    THU(4),
    FRI(5),
    SAT(6),
    SUN(7);

    private int position;

    WeekStartDay(int position) {
        this.position = position;
    }

    WeekStartDay() {

    }

    public int getPosition() {
        return position;
    }

    /**
     * Shifts to a numbering where Sunday is 1: MON gives 1%7+1=2, SAT gives 6%7+1=7 and SUN gives
     * 7%7+1=1.
     */
    public int getCalendarPosition() {
        return position % 7 + 1;
    }

    /**
     * A number outside 1 to 7, such as 0 or 8, falls back to MON.
     */
    public static WeekStartDay valueForPosition(int position) {
        switch (position) {
            case 1:
                return MON;
            case 2:
                return TUE;
            case 3:
                return WEN;
            case 4:
                return THU;
            case 5:
                return FRI;
            case 6:
                return SAT;
            case 7:
                return SUN;
            default:
                return MON;
        }
    }
}
