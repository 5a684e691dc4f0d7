/*
 * Holds one user's vacation totals as BigDecimal values: entitlement, used, open and carried over.
 * TTVacationCalculatedDeserializer fills the four totals through the setters, and the activity
 * reads the open total for its badge.
 */
package com.quabelor.enterprise.reports.model.vacationcalculated;

import com.quabelor.enterprise.settings.TTUserSettings;

import java.math.BigDecimal;

public class TTVacationCalculated {

    private String username;
    private BigDecimal entitlementTotal;
    private BigDecimal vacationUsedTotal;
    private BigDecimal vacationOpenTotal;
    private BigDecimal vacationCarryTotal;

    public TTVacationCalculated() {
        // The username comes from the stored settings user, not from JSON; String.valueOf turns a
        // missing user into "null" and otherwise uses the user's toString.
        username = String.valueOf(TTUserSettings.getInstance().getUser());
    }

    /**
     * Read-only: no setter exists, so it keeps the value from construction.
     */
    public String getUsername() {
        return username;
    }

    public BigDecimal getEntitlementTotal() {
        return entitlementTotal;
    }

    public void setEntitlementTotal(BigDecimal entitlementTotal) {
        this.entitlementTotal = entitlementTotal;
    }

    public BigDecimal getVacationUsedTotal() {
        return vacationUsedTotal;
    }

    public void setVacationUsedTotal(BigDecimal vacationUsedTotal) {
        this.vacationUsedTotal = vacationUsedTotal;
    }

    public BigDecimal getVacationOpenTotal() {
        return vacationOpenTotal;
    }

    public void setVacationOpenTotal(BigDecimal vacationOpenTotal) {
        this.vacationOpenTotal = vacationOpenTotal;
    }

    public BigDecimal getVacationCarryTotal() {
        return vacationCarryTotal;
    }

    public void setVacationCarryTotal(BigDecimal vacationCarryTotal) {
        this.vacationCarryTotal = vacationCarryTotal;
    }
}
