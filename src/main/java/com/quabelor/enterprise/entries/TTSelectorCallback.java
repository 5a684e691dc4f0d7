/*
 * Receives the string chosen in a selector through onElementSelected.
 */
package com.quabelor.enterprise.entries;

public interface TTSelectorCallback {

    void onElementSelected(String result);

}
