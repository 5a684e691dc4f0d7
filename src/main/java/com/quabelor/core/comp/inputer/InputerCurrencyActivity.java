/*
 * A variant of the text entry screen that always uses decimal number input. It sets this after the
 * base setup, whatever extras the intent carries.
 */
package com.quabelor.core.comp.inputer;

import android.os.Bundle;
import android.text.InputType;

public class InputerCurrencyActivity extends InputerActivity {

    public static final String  PROP_NUMBER_OF_DECIMALS = "numberOfDecimals";

    private static final String TAG                     = "InputerCurrencyActivity";

    protected int               numberOfDecimals;

    /**
     * On Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int inPutType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
        // Runs after super.onCreate, so it replaces any multi-line text type the base class set
        // from the line-count extra.
        editText.setInputType(inPutType);
    }
}
