/*
 * Plain data holder for an absence row, filled by TTAbsenceDeserializer. For the selector it
 * presents name as its id, title, long title and search text. It has no filter values and always
 * reports SELECTABLE as its group. It does not keep a selection state: isSelected always returns
 * false.
 */
package com.quabelor.enterprise.reports.model.absences;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.math.BigDecimal;

/**
 * One absence type of the vacation report with the days taken of it, shown as a row of the user
 * overview. color is the server's "r,g,b,a" string of 0..1 floats.
 */
public class TTAbsence implements SelectableElement {

    private static final long serialVersionUID = -1380446720561592212L;
    private String name;
    /**
     * days is a BigDecimal, so fractional values such as 0.5 stay exact. The deserializer sets it
     * to 0 when the key is missing.
     */
    private BigDecimal days;
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDays() {
        return days;
    }

    public void setDays(BigDecimal days) {
        this.days = days;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The name doubles as the id, so two absences with the same name share an id.
     */
    @Override
    public String getSelectableId() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleLong() {
        return name;
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public Object getObject() {
        // The element is its own payload.
        return this;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public String getSearchableString(Context context) {
        return name;
    }
}
