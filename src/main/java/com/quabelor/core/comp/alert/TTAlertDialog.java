/*
 * Dialog fragment that builds an OK/Cancel alert from a message and one click listener, both
 * stored beforehand through setters. Both buttons report to that same listener, which tells them
 * apart by the button constant.
 */
package com.quabelor.core.comp.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message with OK and Cancel. The listener gets the pressed button (DialogInterface.BUTTON_*).
 * It is shown by the caller, e.g. show(getSupportFragmentManager(), tag).
 */
public class TTAlertDialog extends DialogFragment {

    private String message;
    private DialogInterface.OnClickListener listener;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are read only here, so setMessage and setListener must be called before the
        // fragment creates its dialog. A null listener leaves both buttons dismissing the dialog
        // with no callback.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
    }
}
