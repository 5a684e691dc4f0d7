/*
 * Builds and shows Android dialogs: a shared progress spinner, a list picker, a text-entry popup,
 * confirm dialogs, a signature pad, a picture viewer and a three-option chooser. Each open method
 * inflates the shared util_popup_dialog_title layout as a custom title, inflates its own body
 * layout, wires the buttons, shows the dialog and returns it. Results reach callers through the
 * nested listener interfaces, mostly as DIALOG_ACTION_ codes. The static progressDialog is the
 * only state, shared by showProgressDialog and hideProgressDialog. createOKCancelDialog only
 * configures a TTAlertDialog and leaves showing it to the caller.
 */
package com.quabelor.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import com.quabelor.core.R;
import com.quabelor.core.comp.alert.TTAlertDialog;
import com.quabelor.core.comp.logger.TTLog;

import java.io.File;
import java.util.List;

public class DialogUtil {

    /**
     * Confirm dialogs report NO=0, YES=1 and CANCEL=2, while the three-option dialog reports
     * OPTION_1..3 = 1..3. The values overlap, so the listener must know which dialog it belongs
     * to: a code of 2 means CANCEL from a confirm dialog but the second button from
     * openTreeOptionsDialog.
     */
    public final static int DIALOG_ACTION_NO = 0;
    public final static int DIALOG_ACTION_YES = 1;
    public final static int DIALOG_ACTION_CANCEL = 2;
    public final static int DIALOG_ACTION_OPTION_1 = 1;
    public final static int DIALOG_ACTION_OPTION_2 = 2;
    public final static int DIALOG_ACTION_OPTION_3 = 3;

    /**
     * Holds the one spinner this class tracks. showProgressDialog replaces it and
     * hideProgressDialog clears it. Being static, it keeps its dialog, and so that dialog's
     * Activity, referenced until hideProgressDialog sets it to null.
     */
    private static ProgressDialog progressDialog;

    /**
     * The text and the item and comesFrom given to openEnterValuePopup are passed back unchanged,
     * so one listener can tell several popups apart. onCancel fires only when the popup closes
     * without a valid submit.
     */
    public interface OnValueEnterListener {
        void onValueEntered(String s, Popupable selected_item, int comesFrom);

        void onCancel(int comesFrom);
    }

    /**
     * actionCode is one of the DIALOG_ACTION_ constants, chosen by the button that closed the
     * dialog.
     */
    public interface OnConfirmDialogClickListener {
        void onDialogButtonClicked(int actionCode);
    }

    /**
     * sign is null when the cancel button closed the dialog; name carries the name field's text in
     * both cases.
     */
    public interface OnSignatureFinishedListener {
        void onSignatureReady(Bitmap sign, String name);
    }

    /**
     * Only sets the message and click listener on a new TTAlertDialog; the caller must show it.
     */
    public static TTAlertDialog createOKCancelDialog(String text, DialogInterface.OnClickListener listener) {
        TTAlertDialog dialog = new TTAlertDialog();
        dialog.setMessage(text);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Any spinner already tracked is hidden first, so at most one is referenced. show() is skipped
     * when the activity is finishing, yet the dialog is still stored and returned. With null text,
     * the window is made transparent and the content is swapped for the no-text layout after
     * show(), so the swap replaces the content the dialog installs when it is first shown.
     */
    public static AlertDialog showProgressDialog(Activity act, String text, boolean cancelable) {
        if (progressDialog != null) {
            hideProgressDialog();
        }

        progressDialog = new ProgressDialog(act);
        if (text != null) {
            progressDialog.setMessage(text);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(cancelable);

        if (!act.isFinishing()) {
            progressDialog.show();
        }

        if (text == null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.comp_progress_dialog_no_text);
        }

        return progressDialog;

    }

    /**
     * Dismisses and cancels the tracked spinner, then clears the field so the next
     * showProgressDialog starts fresh. When nothing is tracked, it does nothing.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * The adapter renders ids, with the entry equal to selected_id in bold and all others in
     * italic. The click listener is given to the builder, so it receives the tapped row's
     * position. The custom title set after create() takes the place of the builder title.
     */
    public static AlertDialog openListDialog(String selected_id, int title_id, int icon_id, List<String> ids, AppCompatActivity ctx, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setTitle(ctx.getString(title_id));
        builder.setAdapter(new MyListAdapter(selected_id, ctx.getBaseContext(), R.layout.util_popup_custom_list_item, ctx.getLayoutInflater(), ids), listener);

        AlertDialog dialog = builder.create();

        LinearLayout layout = (LinearLayout) ctx.getLayoutInflater().inflate(R.layout.util_popup_dialog_title, null);
        dialog.setCustomTitle(layout);
        TextView title = layout.findViewById(R.id.dialog_title);
        title.setText(title_id);
        ImageView icon = layout.findViewById(R.id.icon_title);
        icon.setImageResource(icon_id);

        dialog.show();
        return dialog;
    }

    /**
     * Continue only submits non-empty text: onValueEntered runs first, then the dialog closes and
     * the soft keyboard is toggled. A back press or outside touch instead reaches onCancel through
     * the cancel listener set after show().
     */
    public static AlertDialog openEnterValuePopup(final Popupable item, final int comesFrom,
                                                  final Context ctx, LayoutInflater inf, int title_id, int hint_id,
                                                  int submit_button_id, int warning_dialog_msg, int icon_id, int input_type, int maxChars,
                                                  final OnValueEnterListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout comment_container = (LinearLayout) inf.inflate(R.layout.util_popup_enter_value_dialog_body, null);

        TextView title = (TextView) layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);

        final EditText comment = (EditText) comment_container.findViewById(R.id.et_comment);
        Button btnContinue = (Button) comment_container.findViewById(R.id.btn_continue);

        comment.setHint(hint_id);
        btnContinue.setText(submit_button_id);

        comment.setInputType(input_type);

        // A maxChars of 0 or less leaves input unlimited; for example, 10 stops typing at ten
        // characters.
        if (maxChars > 0) {
            comment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars)});
        }

        title.setText(ctx.getString(title_id));
        icon.setImageResource(icon_id);

        dialog.setCustomTitle(layout);

        comment.requestFocus();

        final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        btnContinue.setOnClickListener(view -> {
            // Empty input shows the warning_dialog_msg toast and keeps the popup open.
            if (comment.getText().length() < 1) {
                Toast.makeText(ctx, ctx.getString(warning_dialog_msg), Toast.LENGTH_SHORT).show();
            } else {
                listener.onValueEntered(comment.getText().toString(), item, comesFrom);
                // The cancel listener is removed before cancel(), otherwise a successful submit
                // would also report onCancel.
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                dialog.cancel();
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        });

        dialog.setView(comment_container);

        dialog.show();
        // Set after show(), this listener only sees later cancels such as a back press or an
        // outside touch, each reporting onCancel(comesFrom).
        dialog.setOnCancelListener(dialogInterface -> listener.onCancel(comesFrom));

        return dialog;
    }

    /**
     * OK reports YES, the cancel button reports NO, and back or an outside touch reports CANCEL.
     * Each button clears the cancel listener before closing, so one close yields one code. The
     * listener is called only after the dialog is closed.
     */
    public static AlertDialog openConfirmDialog(int comesFrom, final Context ctx, LayoutInflater inf, int title_id,
                                                final String message, int ok_button_id, int cancel_button_id, int icon_id,
                                                final OnConfirmDialogClickListener listener) {

        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout confirm_dialog_container = (LinearLayout) inf.inflate(R.layout.util_popup_confirm_dialog_body, null);

        TextView title = (TextView) layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);

        TextView msg = (TextView) confirm_dialog_container.findViewById(R.id.message);
        CardView cardCancel = (CardView) confirm_dialog_container.findViewById(R.id.btn_cancel_wrapper);

        Button btnOk = (Button) confirm_dialog_container.findViewById(R.id.btn_continue);
        Button btnCancel = (Button) confirm_dialog_container.findViewById(R.id.btn_cancel);

        msg.setText(message);

        btnOk.setText(ok_button_id);
        // A cancel_button_id of 0 or less hides the whole cancel card; for example, passing 0
        // leaves only the OK button.
        if (cancel_button_id <= 0) {
            cardCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancel_button_id);
        }

        title.setText(ctx.getString(title_id));
        icon.setImageResource(icon_id);

        dialog.setCustomTitle(layout);

        btnOk.setOnClickListener(view -> {
            // Without this, the cancel() two lines below would first report DIALOG_ACTION_CANCEL,
            // and then YES would follow.
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_YES);
        });
        btnCancel.setOnClickListener(view -> {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_NO);
        });

        dialog.setView(confirm_dialog_container);

        dialog.show();
        dialog.setOnCancelListener(dialogInterface -> listener.onDialogButtonClicked(DIALOG_ACTION_CANCEL));

        return dialog;
    }

    /**
     * Behaves like the String overload, but the message comes from a string resource id.
     */
    public static AlertDialog openConfirmDialog(int comesFrom, final Context ctx, LayoutInflater inf, int title_id, int message_id,
                                                int ok_button_id, int cancel_button_id, int icon_id,
                                                final OnConfirmDialogClickListener listener) {

        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout confirm_dialog_container = (LinearLayout) inf.inflate(R.layout.util_popup_confirm_dialog_body, null);

        TextView title = (TextView) layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);

        TextView msg = (TextView) confirm_dialog_container.findViewById(R.id.message);
        CardView cardCancel = (CardView) confirm_dialog_container.findViewById(R.id.btn_cancel_wrapper);

        Button btnOk = (Button) confirm_dialog_container.findViewById(R.id.btn_continue);
        Button btnCancel = (Button) confirm_dialog_container.findViewById(R.id.btn_cancel);

        msg.setText(message_id);

        btnOk.setText(ok_button_id);
        if (cancel_button_id <= 0) {
            cardCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancel_button_id);
        }

        title.setText(ctx.getString(title_id));
        icon.setImageResource(icon_id);

        dialog.setCustomTitle(layout);

        btnOk.setOnClickListener(view -> {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_YES);
        });
        btnCancel.setOnClickListener(view -> {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_NO);
        });

        dialog.setView(confirm_dialog_container);

        dialog.show();
        dialog.setOnCancelListener(dialogInterface -> listener.onDialogButtonClicked(DIALOG_ACTION_CANCEL));

        return dialog;
    }

    /**
     * OK hands the drawn signature as a bitmap plus the typed name; cancel hands null plus the
     * name. No cancel listener is set, so closing with back or an outside touch reports nothing to
     * the listener.
     */
    public static AlertDialog openSignatureDialog(int comesFrom, final Context ctx, LayoutInflater inf, final int title_id,
                                                  int ok_button_id, int cancel_button_id, final int icon_id, final OnSignatureFinishedListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout confirm_dialog_container = (LinearLayout) inf.inflate(R.layout.util_popup_signature_dialog_body, null);

        TextView title = layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);
        CardView cardCancel = (CardView) confirm_dialog_container.findViewById(R.id.btn_cancel_wrapper);

        Button btnOk = (Button) confirm_dialog_container.findViewById(R.id.btn_continue);
        Button btnCancel = (Button) confirm_dialog_container.findViewById(R.id.btn_cancel);
        InkView mInk = confirm_dialog_container.findViewById(R.id.signature);
        EditText signatureName = confirm_dialog_container.findViewById(R.id.signature_name_edit_text);

        mInk.setColor(ctx.getResources().getColor(android.R.color.black));
        // Strokes are drawn in black, with widths kept between 1.5 and 6.0.
        mInk.setMinStrokeWidth(1.5f);
        mInk.setMaxStrokeWidth(6.0f);

        btnOk.setText(ok_button_id);
        if (cancel_button_id <= 0) {
            cardCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancel_button_id);
        }

        title.setText(ctx.getString(title_id));
        icon.setImageResource(icon_id);

        dialog.setCustomTitle(layout);
        btnOk.setOnClickListener(view -> {
            dialog.dismiss();
            dialog.cancel();
            // The signature is drawn into a bitmap, with white passed as getBitmap's color
            // argument.
            listener.onSignatureReady(mInk.getBitmap(ctx.getResources().getColor(android.R.color.white)), signatureName.getText().toString());
        });
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            dialog.cancel();
            listener.onSignatureReady(null, signatureName.getText().toString());
        });

        dialog.setView(confirm_dialog_container);
        dialog.show();

        return dialog;
    }

    /**
     * PictureUtil loads file into the image view. The single button, btn_delete in the layout,
     * closes the dialog and reports DIALOG_ACTION_NO. Back or an outside touch reports nothing,
     * since no cancel listener is set.
     */
    public static AlertDialog openMediaDialog(int comesFrom, final Context ctx, LayoutInflater inf, File file, final int title_id,
                                              int ok_button_id, final int icon_id, final OnConfirmDialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout confirm_dialog_container = (LinearLayout) inf.inflate(R.layout.util_popup_photo_dialog_body, null);

        TextView title = layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);
        ImageView imageView = confirm_dialog_container.findViewById(R.id.image_view);

        Button btnOk = (Button) confirm_dialog_container.findViewById(R.id.btn_delete);

        PictureUtil.loadPicture(file, ctx, imageView);

        title.setText(ctx.getString(title_id));
        icon.setImageResource(icon_id);
        btnOk.setText(ok_button_id);

        dialog.setCustomTitle(layout);

        btnOk.setOnClickListener(view -> {
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_NO);
        });

        dialog.setView(confirm_dialog_container);
        dialog.show();

        return dialog;
    }

    /**
     * Each of the three buttons is shown only when its text id is not -1. A shown button closes
     * the dialog and reports its OPTION_ code, while a hidden one gets no click listener. Only -1
     * hides a button here, unlike the <= 0 test in the confirm dialogs.
     */
    public static AlertDialog openTreeOptionsDialog(final Context ctx, LayoutInflater inf, final int title_id, String message,
                                                    int button_1_text_id, int button_2_text_id, int button_3_text_id,
                                                    final int icon_id, final OnConfirmDialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout confirm_dialog_container = (LinearLayout) inf.inflate(R.layout.util_popup_three_options_dialog_body, null);

        TextView title = layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);
        TextView msg = (TextView) confirm_dialog_container.findViewById(R.id.message);

        if (button_1_text_id != -1) {
            Button btnOk_1 = (Button) confirm_dialog_container.findViewById(R.id.btn_option_1);
            btnOk_1.setText(button_1_text_id);
            btnOk_1.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.cancel();
                listener.onDialogButtonClicked(DIALOG_ACTION_OPTION_1);
            });
        } else {
            CardView card_button_1 = (CardView) confirm_dialog_container.findViewById(R.id.btn_option_1_wrapper);
            card_button_1.setVisibility(View.GONE);
        }

        if (button_2_text_id != -1) {
            Button btnOk_2 = (Button) confirm_dialog_container.findViewById(R.id.btn_option_2);
            btnOk_2.setText(button_2_text_id);
            btnOk_2.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.cancel();
                listener.onDialogButtonClicked(DIALOG_ACTION_OPTION_2);
            });
        } else {
            CardView card_button_2 = (CardView) confirm_dialog_container.findViewById(R.id.btn_option_2_wrapper);
            card_button_2.setVisibility(View.GONE);
        }

        if (button_3_text_id != -1) {
            Button btnOk_3 = (Button) confirm_dialog_container.findViewById(R.id.btn_option_3);
            btnOk_3.setText(button_3_text_id);
            btnOk_3.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.cancel();
                listener.onDialogButtonClicked(DIALOG_ACTION_OPTION_3);
            });
        } else {
            CardView card_button_3 = (CardView) confirm_dialog_container.findViewById(R.id.btn_option_3_wrapper);
            card_button_3.setVisibility(View.GONE);
        }

        title.setText(ctx.getString(title_id));
        msg.setText(message);
        icon.setImageResource(icon_id);

        dialog.setCustomTitle(layout);
        dialog.setView(confirm_dialog_container);
        dialog.show();

        return dialog;
    }

    /**
     * Uses the same button codes as openConfirmDialog but with the vertical body layout. No cancel
     * listener is set, so back or an outside touch reports nothing.
     */
    public static AlertDialog openConfirmDialogVertical(final Context ctx, LayoutInflater inf, int title_id,
                                                        final String message, int ok_button_id, int cancel_button_id, int icon_id,
                                                        final OnConfirmDialogClickListener listener) {

        AlertDialog dialog = new AlertDialog.Builder(ctx).create();

        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.util_popup_dialog_title, null);
        LinearLayout confirm_dialog_container = (LinearLayout) inf.inflate(R.layout.util_popup_confirm_dialog_vertical_body, null);

        TextView title = (TextView) layout.findViewById(R.id.dialog_title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon_title);

        TextView msg = (TextView) confirm_dialog_container.findViewById(R.id.message);
        CardView cardCancel = (CardView) confirm_dialog_container.findViewById(R.id.btn_cancel_wrapper);

        Button btnOk = (Button) confirm_dialog_container.findViewById(R.id.btn_continue);
        Button btnCancel = (Button) confirm_dialog_container.findViewById(R.id.btn_cancel);

        msg.setText(message);

        btnOk.setText(ok_button_id);
        if (cancel_button_id <= 0) {
            cardCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancel_button_id);
        }

        title.setText(ctx.getString(title_id));
        icon.setImageResource(icon_id);

        dialog.setCustomTitle(layout);

        btnOk.setOnClickListener(view -> {
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_YES);
        });
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            dialog.cancel();
            listener.onDialogButtonClicked(DIALOG_ACTION_NO);
        });

        dialog.setView(confirm_dialog_container);

        dialog.show();

        return dialog;
    }

    /**
     * The list is kept in items rather than passed to super, so getCount and getView are
     * overridden to read from it.
     */
    static class MyListAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        List<String> items;
        /**
         * This field is reassigned on every getView call and only refers to the row currently
         * being bound.
         */
        ViewHolder holder;
        String selected_id;

        public MyListAdapter(String selected_id, Context context, int textViewResourceId, LayoutInflater inflater, List<String> items) {
            super(context, textViewResourceId);
            this.inflater = inflater;
            this.items = items;
            this.selected_id = selected_id;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored as the tag only when no recycled view is
            // offered. Otherwise the recycled view's tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.util_popup_custom_list_item, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String item = items.get(position);
            holder.title.setText(item);

            // The match uses string equality; with a null selected_id no row matches, so every row
            // is italic.
            if (item.equals(selected_id)) {
                TTLog.d("MyListAdapter", "FLOW_DL_ " + item + " == " + selected_id);
                holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
            } else {
                holder.title.setTypeface(holder.title.getTypeface(), Typeface.ITALIC);
            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
        }

    }

    /**
     * DialogUtil never calls these methods; it only passes a Popupable from openEnterValuePopup
     * through to OnValueEnterListener.
     */
    public interface Popupable {
        String getData(int what);

        void setData(String data, int what);
    }

}
