/*
 * Callback receiving the chosen list index and item, or -1 when none.
 */
package com.quabelor.enterprise.utils.spinner;

public interface OnSpinnerSelectListener {
    void onSpinnerItemSelected(int spinnerPosition, Spinnerable spinnerable);
}
