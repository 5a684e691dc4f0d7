/*
 * Builds and shows the app's modal dialogs: a shared spinner progress dialog, a list picker, a
 * text-entry popup, two confirm popups, a signature pad and a media viewer. Most builders inflate
 * the same title layout (a text plus an icon) as a custom title and inflate a body layout. They
 * then wire buttons that close the dialog and report the outcome through a listener interface
 * declared here, show the dialog and return it so the caller can close it later. The progress
 * dialog is kept in one static field, so only one is tracked at a time. The list picker draws its
 * rows through the nested adapter.
 */
package com.quabelor.enterprise.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.simplify.ink.InkView;
import com.quabelor.comp.alert.TTAlertDialog;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;

import java.util.List;

public class DialogUtil {

    /**
     * The one progress dialog tracked across all callers; showProgressDialog sets it and
     * hideProgressDialog clears it back to null.
     */
    private static ProgressDialog progressDialog;

    public static final String TAG = "DialogUtil";

    /**
     * Action codes handed to OnConfirmDialogClickListener: YES comes from a continue button, NO
     * from a cancel button or from the media dialog's delete button.
     */
    public static final int DIALOG_ACTION_NO = 0;
    public static final int DIALOG_ACTION_YES = 1;

    /**
     * Only sets the message and listener on a new TTAlertDialog; no show call is made here, so
     * displaying it is left to the caller.
     */
    public static TTAlertDialog createOKCancelDialog(String msg, DialogInterface.OnClickListener listener) {
        TTAlertDialog alertDialog = new TTAlertDialog();
        alertDialog.setMessage(msg);
        alertDialog.setListener(listener);

        return alertDialog;

    }

    /**
     * Hides any earlier dialog first, so the static field never drops the reference to a dialog
     * that is still on screen. With cancelable false, the back key does not close the spinner.
     */
    public static void showProgressDialog(Activity activity, String messageString, boolean cancelable) {
        if(progressDialog != null) {
            hideProgressDialog();
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(messageString);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(cancelable);

        // The dialog is still stored when the activity is finishing but is not shown, because
        // showing a window for a finishing activity can fail; hideProgressDialog still clears such
        // an unshown dialog.
        if(!activity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses and cancels the tracked dialog and logs any exception instead of throwing, for
     * example when its window is already gone. If dismiss throws, the field keeps its old
     * reference and a later call tries again.
     */
    public static void hideProgressDialog() {
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
            TTLog.e(TAG, "" + e);
        }
    }

    /**
     * Builds a cancelable list dialog whose rows come from MyListAdapter. The listener receives
     * the index of the tapped row in items, e.g. 2 for the third string. The dialog is shown
     * before it is returned.
     */
    public static AlertDialog openListDialog(int title_res, int icon_res,
                                             List<String> items, AppCompatActivity activity,
                                             DialogInterface.OnClickListener listener){


        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setCancelable(true);
        builder1.setTitle(activity.getString(title_res));

        builder1.setAdapter(new MyListAdapter(activity.getBaseContext(),
                        R.layout.util_popup_custom_list_item, activity.getLayoutInflater(), items),
                listener);


        AlertDialog alertDialog = builder1.create();
        // The title layout is inflated with no parent and set as the custom title, which takes the
        // place of the builder title; the same resource is then written into its text view.
        LinearLayout title_layout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.util_popup_dialog_title, null);
        alertDialog.setCustomTitle(title_layout);

        TextView dialog_title = ((TextView)title_layout.findViewById(R.id.dialog_title));
        dialog_title.setText(title_res);
        ((ImageView)title_layout.findViewById(R.id.icon_title)).setImageResource(icon_res);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Receives the entered text, along with the model and position passed to openEnterValuePopup,
     * which come back unchanged.
     */
    public interface OnValueEnterListener{
        void onValueEntered(String value, Popupable entity, int position);
    }

    /**
     * Model that stores values by input number; this class only passes it through to
     * OnValueEnterListener and never calls setData or getData itself.
     */
    public interface Popupable
    {
        void setData(String string, int inputNumber);
        String getData(int inputNumber);
    }

    /**
     * Shows a one-field entry popup. inputType is applied to the field as given. A positive
     * lengthFilter caps the text; for example, 4 allows at most four characters, while 0 or a
     * negative value adds no cap. The continue button either keeps the dialog open with a toast or
     * reports the value and closes.
     */
    public static AlertDialog openEnterValuePopup(final Popupable popupableModel, final int index,
                                                  final Context context, LayoutInflater inflater,
                                                  int dialog_title_res, int dialog_hint,
                                                  int dialog_continue, final int noInputMessage,
                                                  int icon, int inputType,
                                                  int lengthFilter, final OnValueEnterListener valueEnterListener)
    {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout dialog_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_enter_value_dialog_body, null);
        TextView dialog_title = ((TextView)title_layout.findViewById(R.id.dialog_title));
        ImageView icon_title = (ImageView)title_layout.findViewById(R.id.icon_title);

        final EditText et_value = ((EditText) dialog_layout.findViewById(R.id.et_comment));
        final Button btn_continue = (Button)dialog_layout.findViewById(R.id.btn_continue);

        et_value.setHint(dialog_hint);
        btn_continue.setText(dialog_continue);
        et_value.setInputType(inputType);

        // setFilters replaces whatever filters the field already had rather than adding to them.
        if(lengthFilter > 0){
            et_value.setFilters(new InputFilter[] {new InputFilter.LengthFilter(lengthFilter)});
        }

        dialog_title.setText(context.getString(dialog_title_res));
        icon_title.setImageResource(icon);

        alertDialog.setCustomTitle(title_layout);

        final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; whitespace counts, so two spaces (length 2)
                // pass and are reported.
                if(et_value.getText().length() < 1) {
                    Toast.makeText(context, context.getString(noInputMessage), Toast.LENGTH_SHORT).show();
                } else {
                    // The listener runs before the dialog is dismissed, so it still sees the
                    // dialog on screen.
                    valueEnterListener.onValueEntered(et_value.getText().toString(), popupableModel, index);
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    // toggleSoftInput flips the keyboard's current state rather than hiding it
                    // outright.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        alertDialog.setView(dialog_layout);
        alertDialog.show();

        // Attached after show; it toggles the keyboard when the dialog is cancelled, for example
        // by the back key or a touch outside.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface lDialog) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        return alertDialog;
    }

    /**
     * Called with DIALOG_ACTION_YES or DIALOG_ACTION_NO.
     */
    public interface OnConfirmDialogClickListener {
        void onDialogButtonClicked(int action);
    }

    /**
     * Two-button confirm built from resource ids. A dialog_cancel_res of 0 or below hides the
     * cancel wrapper and leaves a single continue button. Each button dismisses and cancels the
     * dialog before it calls the listener. Closing with the back key or a touch outside calls no
     * listener here.
     */
    public static AlertDialog openConfirmDialog(int index, final Context context, LayoutInflater inflater,
                                                  int dialog_title_res, int dialog_text_res,
                                                  int dialog_continue_res, int dialog_cancel_res,
                                                  int icon, final OnConfirmDialogClickListener dialogActionUtilListener)
    {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout dialog_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_confirm_dialog_body, null);
        TextView dialog_title = ((TextView)title_layout.findViewById(R.id.dialog_title));
        ImageView icon_title = (ImageView)title_layout.findViewById(R.id.icon_title);
        TextView dialog_message = (TextView) dialog_layout.findViewById(R.id.message);

        CardView btn_cancel_wrapper = (CardView) dialog_layout.findViewById(R.id.btn_cancel_wrapper);
        final Button btn_continue = (Button)dialog_layout.findViewById(R.id.btn_continue);
        final Button btn_cancel = (Button)dialog_layout.findViewById(R.id.btn_cancel);


        dialog_message.setText(dialog_text_res);
        btn_continue.setText(dialog_continue_res);
        if(dialog_cancel_res <= 0) {
            btn_cancel_wrapper.setVisibility(View.GONE);
        } else {
            btn_cancel.setText(dialog_cancel_res);
        }

        dialog_title.setText(context.getString(dialog_title_res));
        icon_title.setImageResource(icon);

        alertDialog.setCustomTitle(title_layout);

        btn_continue.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog.cancel();
            dialogActionUtilListener.onDialogButtonClicked(DIALOG_ACTION_YES);
        });

        btn_cancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog.cancel();
            dialogActionUtilListener.onDialogButtonClicked(DIALOG_ACTION_NO);
        });

        alertDialog.setView(dialog_layout);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Single-button variant that takes the message as a String instead of a resource id. The
     * cancel wrapper is always hidden, so only the continue button can be reached and only
     * DIALOG_ACTION_YES is reported through it.
     */
    public static AlertDialog openConfirmDialog(final Context context, LayoutInflater inflater,
                                                int dialog_title_res, String text,
                                                int dialog_ok_res,
                                                int icon, final OnConfirmDialogClickListener dialogActionUtilListener)
    {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout dialog_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_confirm_dialog_body, null);
        TextView dialog_title = ((TextView)title_layout.findViewById(R.id.dialog_title));
        ImageView icon_title = (ImageView)title_layout.findViewById(R.id.icon_title);
        TextView dialog_message = (TextView) dialog_layout.findViewById(R.id.message);

        CardView btn_cancel_wrapper = (CardView) dialog_layout.findViewById(R.id.btn_cancel_wrapper);
        final Button btn_continue = (Button)dialog_layout.findViewById(R.id.btn_continue);
        final Button btn_cancel = (Button)dialog_layout.findViewById(R.id.btn_cancel);

        dialog_message.setText(text);
        btn_continue.setText(dialog_ok_res);

        btn_cancel_wrapper.setVisibility(View.GONE);

        dialog_title.setText(context.getString(dialog_title_res));
        icon_title.setImageResource(icon);

        alertDialog.setCustomTitle(title_layout);

        btn_continue.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog.cancel();
            dialogActionUtilListener.onDialogButtonClicked(DIALOG_ACTION_YES);
        });

        btn_cancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            alertDialog.cancel();
            dialogActionUtilListener.onDialogButtonClicked(DIALOG_ACTION_NO);
        });

        alertDialog.setView(dialog_layout);
        alertDialog.show();

        return alertDialog;
    }

    public interface OnSignatureFinishedListener
    {
        void onSignatureReady(Bitmap signature, String name);
    }

    /**
     * Shows a signature pad with a name field. The ink is black, with stroke widths from 1.5 to
     * 6.0. Continue reports the drawn bitmap and the name; cancel reports a null bitmap with the
     * name, so callers tell the two cases apart by the null. The name may be an empty string in
     * either case. A dialog_cancel_res of 0 or below hides cancel.
     */
    public static AlertDialog openSignatureDialog(int index, final Context context, LayoutInflater inflater,
                                                int dialog_title_res,
                                                int dialog_continue_res, int dialog_cancel_res,
                                                int icon, final OnSignatureFinishedListener onSignatureFinishedListener)
    {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout dialog_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_signature_dialog_body, null);
        TextView dialog_title = ((TextView)title_layout.findViewById(R.id.dialog_title));
        ImageView icon_title = (ImageView)title_layout.findViewById(R.id.icon_title);

        CardView btn_cancel_wrapper = (CardView) dialog_layout.findViewById(R.id.btn_cancel_wrapper);
        final Button btn_continue = (Button)dialog_layout.findViewById(R.id.btn_continue);
        final Button btn_cancel = (Button)dialog_layout.findViewById(R.id.btn_cancel);

        InkView signature = dialog_layout.findViewById(R.id.signature);
        EditText signatureNameEditText = dialog_layout.findViewById(R.id.signature_name_edit_text);

        signature.setColor(context.getResources().getColor(android.R.color.black));
        signature.setMinStrokeWidth(1.5f);
        signature.setMaxStrokeWidth(6.0f);

        btn_continue.setText(dialog_continue_res);
        if(dialog_cancel_res <= 0) {
            btn_cancel_wrapper.setVisibility(View.GONE);
        } else {
            btn_cancel.setText(dialog_cancel_res);
        }

        dialog_title.setText(context.getString(dialog_title_res));
        icon_title.setImageResource(icon);

        alertDialog.setCustomTitle(title_layout);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();
                // The dialog is dismissed first, then the drawing is read, with white passed as
                // the color argument of getBitmap.
                onSignatureFinishedListener.onSignatureReady(signature.getBitmap(context.getResources().getColor(android.R.color.white)),
                        signatureNameEditText.getText().toString());
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();
                onSignatureFinishedListener.onSignatureReady(null, signatureNameEditText.getText().toString());
            }
        });

        alertDialog.setView(dialog_layout);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Shows the picture at path, loaded through PictureUtil into the image view. When
     * isDeleteEnabled is false, the delete wrapper is hidden and the dialog has no buttons, so it
     * can only be closed by cancelling it, which reports nothing.
     */
    public static AlertDialog openMediaDialog(int index, final Context context, LayoutInflater inflater, String path,
                                                int dialog_title_res, int dialog_delete,
                                                int icon, boolean isDeleteEnabled,
                                                final OnConfirmDialogClickListener onConfirmDialogClickListener)
    {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        final LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout dialog_layout = (LinearLayout)inflater.inflate(R.layout.util_popup_photo_dialog_body, null);
        TextView dialog_title = (TextView)title_layout.findViewById(R.id.dialog_title);
        ImageView icon_title = (ImageView)title_layout.findViewById(R.id.icon_title);
        final ImageView imageView = (ImageView) dialog_layout.findViewById(R.id.image_view);

        Button deleteButton = (Button) dialog_layout.findViewById(R.id.btn_delete);

        CardView deleteButtonWrapper = (CardView) dialog_layout.findViewById(R.id.btn_delete_wrapper);

        if(!isDeleteEnabled) {
            deleteButtonWrapper.setVisibility(View.GONE);
        }

        PictureUtil.loadPicture(path, context, imageView);

        dialog_title.setText(context.getString(dialog_title_res));
        icon_title.setImageResource(icon);

        deleteButton.setText(dialog_delete);

        alertDialog.setCustomTitle(title_layout);

        // Delete reports DIALOG_ACTION_NO, not YES, so callers of this dialog treat NO as the
        // delete request.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                alertDialog.cancel();
                onConfirmDialogClickListener.onDialogButtonClicked(DIALOG_ACTION_NO);
            }
        });

        alertDialog.setView(dialog_layout);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Array adapter whose superclass is built without items. getCount and getView read the items
     * field directly, so the row count and text come only from that list.
     */
    static class MyListAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        List<String> items;
        /**
         * Holds the holder of the row bound most recently; it is only read inside getView, right
         * after it is set.
         */
        ViewHolder holder;

        public MyListAdapter(Context context, int textViewResourceId, LayoutInflater inf, List<String> object) {
            super(context, textViewResourceId);
            inflater = inf;
            items = object;
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Reuses convertView when one is given. New rows inflate the item layout and keep a
         * ViewHolder in their tag, and recycled rows take the holder back from the tag, so
         * findViewById runs once per created row. The position indexes straight into items.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.util_popup_custom_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) v.findViewById(R.id.title);

                v.setTag(holder);
            }
            else
                holder = (ViewHolder) v.getTag();

            holder.title.setText(items.get(position));

            return v;
        }

        /**
         * Keeps a row's title view so a recycled row need not look it up again.
         */
        class ViewHolder {
            TextView title;
        }

    }
}
