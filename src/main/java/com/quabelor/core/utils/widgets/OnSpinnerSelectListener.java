package com.quabelor.core.utils.widgets;

/**
 * Called by SpinnerUtil on each selection, with an index into the caller's list.
 */
public interface OnSpinnerSelectListener {
    public void onSpinnerItemSelected(int position, Spinnerable spinnerable);
}
