/*
 * The same text-entry screen as InputerActivity, except that after the base setup the field is
 * switched to a decimal-number keyboard.
 */
package com.quabelor.comp.inputer;

import android.os.Bundle;
import android.text.InputType;

public class InputerCurrencyActivity extends InputerActivity {
	private static final String TAG = "InputerCurrencyActivity";
	public static final String PROP_NUMBER_OF_DECIMALS = "numberOfDecimals";
	protected int numberOfDecimals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Runs after super.onCreate, so it overrides any multi-line input type set there.
	    editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

}
