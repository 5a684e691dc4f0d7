/*
 * Backs the expense add/edit screen with three groups of rows that show and edit the one expense
 * held by ExpensesProcess. Cells are rebuilt from that expense on every call. A row tap launches
 * an editor or picker on the owning ExpenseAddActivity with request code 1, leaving the result to
 * that activity. The billable checkbox and the trash button both report to onClick, which uses
 * view tags to choose between toggling billable on the expense and asking to delete it. Deleting
 * needs the EX_DELETE right and a confirmation, then finishes the activity.
 */
package com.quabelor.enterprise.expenses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quabelor.core.comp.inputer.InputerActivity;
import com.quabelor.core.comp.inputer.InputerCurrencyActivity;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.core.comp.selector.datetime.DateTimeActivity;
import com.quabelor.core.comp.uitableview.adapter.UITableViewAdapter;
import com.quabelor.core.comp.uitableview.listener.OnCellClickListener;
import com.quabelor.core.comp.uitableview.model.AccessoryType;
import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.comp.uitableview.model.UITableCellItem;
import com.quabelor.core.comp.uitableview.model.UITableFooterItem;
import com.quabelor.core.comp.uitableview.model.UITableHeaderItem;
import com.quabelor.core.comp.uitableview.view.UITableFooterView;
import com.quabelor.core.comp.uitableview.view.UITableHeaderView;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellBaseView;
import com.quabelor.core.comp.uitableview.view.cell.UITableCellView;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.expenses.selector.ClientSelectorForExpenseAddActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.enterprise.utils.TTUtils;

import java.math.BigDecimal;

/**
 * Table for adding or editing an expense. Group 0 holds name, price and quantity, group 1 holds
 * project, date and billable, and group 2 holds details plus the trash footer. It also handles clicks on the
 * trash button and the billable checkbox, told apart by view tag.
 */
public class MyTableViewAdapter extends UITableViewAdapter implements OnCellClickListener, View.OnClickListener {

    private static final String TAG = "ExpenseAdd_MyTVA";

    /**
     * Tag passed into setCheckBox and set on the billable cell; performOnClickForCheckBox toggles
     * the flag only for views carrying it.
     */
    private static final String TAG_CB_BILLABLE = "TAG_CB_BILLABLE";

    /**
     * Tag on the trash button; onClick treats any view without it as a checkbox click.
     */
    private static final String TAG_BTN_TRASH = "trash";

    /**
     * Owning activity; every editor in onCellClick is started from it, so its onActivityResult
     * receives the results.
     */
    private ExpenseAddActivity activity;

    /**
     * Holds the trash button from the most recently built group 2 footer.
     */
    private ImageButton buttonTrash;

    public MyTableViewAdapter(ExpenseAddActivity activity){
        this.activity = activity;
    }

    @Override
    public int numberOfGroups(){
        return 3;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem headerItem, UITableHeaderView convertView) {

        // create header view
        UITableHeaderView headerView;

        if (convertView == null) {
            // Every group uses the same thin header; a recycled header view is returned as is.
            headerView = new UITableHeaderView(context, indexPath, R.layout.table_header_thin);
        } else {
            headerView = convertView;
        }

        return headerView;
    }

    @Override
    public int numberOfRows(int group) {

        int rows = 0;

        // These counts must match the row branches in cellViewForRow and onCellClick: 3 rows in
        // group 0, 3 in group 1 and 1 in group 2.
        switch (group) {
            case 0:
                rows = 3;
                break;

            case 1:
                rows = 3;
                break;

            case 2:
                rows = 1;
                break;

            default:
                rows = 0;
        }

        return rows;
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public UITableFooterView footerViewForGroup(Context context, IndexPath indexPath, UITableFooterItem headerItem, UITableFooterView convertView) {

        UITableFooterView footerView;
        int group = indexPath.getGroup();

        // Only group 2 gets the trash footer; a new footer is inflated on every call and
        // convertView is not reused.
        if (group == 2) {
            footerView = new UITableFooterView(context, indexPath, R.layout.table_expense_add_footer);

            // handle trash button
            buttonTrash = (ImageButton) footerView.findViewById(R.id.table_expense_add_footer_imageButton4);
            buttonTrash.setTag(TAG_BTN_TRASH);
            // Trash is shown only while ExpensesProcess is in edit mode, so a new expense cannot
            // be deleted from here.
            if (ExpensesProcess.getInstance().isEditMode()){
                buttonTrash.setVisibility(View.VISIBLE);
            } else {
                buttonTrash.setVisibility(View.GONE);
            }
            // The adapter itself is the listener; onClick recognises the button by TAG_BTN_TRASH.
            buttonTrash.setOnClickListener(this);

        } else {
            footerView = new UITableFooterView(context, indexPath, R.layout.table_footer_thin);
        }

        return footerView;
    }

    @Override
    public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
        // No cell items; all content is set directly on the views in cellViewForRow.
        return null;
    }

    @Override
    public UITableCellBaseView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, UITableCellBaseView convertView) {

        // A fresh cell is built each time and filled from the current expense, so changes in
        // ExpensesProcess appear on the next redraw.
        UITableCellView cell = new UITableCellView(context, indexPath);

        if (indexPath.getGroup() == 3) {
            cell.setAccessory(AccessoryType.DISCLOSURE);
            cell.setMinimumHeight(60);
        } else {
            cell.setMinimumHeight(44);
            cell.setAccessory(AccessoryType.DISCLOSURE);
        }

        int group = indexPath.getGroup();
        int row = indexPath.getRow();

        // All rows read this one expense from ExpensesProcess, which is expected to be non-null
        // whenever the table is drawn.
        TTExpense expense = ExpensesProcess.getInstance().getExpense();

        if (group == 0) {
            cell.setAccessory(AccessoryType.DISCLOSURE);
            if (row == 0) {
                cell.setTitle(activity.getString(R.string.ex_name));
                cell.setTextValue(expense.getName());
            } else if (row == 1) {
                cell.setTitle(activity.getString(R.string.ex_price));
                // Price shows 3 decimals with the user's currency from TTUserSettings; quantity on
                // the next row shows 2 decimals without a currency.
                cell.setTextValue(NumberUtil.getStringFromNumber(expense.getPrice(),3,true, TTUserSettings.getInstance().getCurrency()));
            } else if (row == 2) {
                cell.setTitle(activity.getString(R.string.ex_quantity));
                cell.setTextValue(NumberUtil.getStringFromNumber(expense.getQuantity(),2));
            }
        } else if (group == 1) {
            if (row == 0) {
                cell.setTitle(activity.getString(R.string.ex_project));
                cell.setTextValue(expense.getProjectName());
            } else if (row == 1) {
                cell.setTitle(activity.getString(R.string.ex_date));
                cell.setTextValue(DateUtil.getDateTimeWithWeekday(expense.getDate(), activity));
            } else if (row == 2) {
                // The billable row gets its own setup, with a checkbox instead of a disclosure
                // arrow.
                createBillableCell(cell);
            }
        } else if (group == 2) {
            if (row == 0) {
                cell.setTitle(activity.getString(R.string.details));
                cell.setTextValue(expense.getDetails());
            }
        }

        return cell;
    }

    private void createBillableCell(final UITableCellView cell) {
        TTLog.i(TAG, "createBillableCell: ");

        TTExpense expense = ExpensesProcess.getInstance().getExpense();

        TTLog.i(TAG, "BILLABLE: " + expense.isBillable());


        // NONE replaces the DISCLOSURE set earlier in cellViewForRow.
        cell.setAccessory(AccessoryType.NONE);
        cell.setTitle(activity.getString(R.string.billable));

        // The checkbox starts from the stored flag and is given this adapter as its listener along
        // with TAG_CB_BILLABLE.
        cell.setCheckBox(expense.isBillable(), TAG_CB_BILLABLE, this);
        cell.setTag(TAG_CB_BILLABLE);

        // A tap on the row rather than the box passes the checkbox to performOnClickForCheckBox,
        // which toggles the expense flag only if the box carries TAG_CB_BILLABLE. The visible box
        // is then flipped to match, e.g. billable true becomes false and the box unchecks.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performOnClickForCheckBox(cell.getCheckBox());

                cell.getCheckBox().setChecked(!cell.getCheckBox().isChecked());
            }
        });

    }

    @Override
    public void onCellClick(IndexPath indexPath) {
        TTLog.i(TAG, "onCellClick: " + indexPath.getGroup() + "_" + indexPath.getRow());

        // Each branch starts an activity with request code 1, so the source extra, e.g.
        // selectorExpenseName or inputerPrice, is what tells the returned results apart.
        if (indexPath.getGroup() == 0 && indexPath.getRow() == 0) {
            Intent expenseNameIntent = new Intent(activity, SelectorActivity.class);

            expenseNameIntent.putExtra("elements", ExpensesProcess.getInstance().getSelectableExpensesList().toArray());
            expenseNameIntent.putExtra("source", "selectorExpenseName");
            expenseNameIntent.putExtra("title", activity.getString(R.string.ex_name));
            expenseNameIntent.putExtra("hint", activity.getString(R.string.ex_name_info));
            expenseNameIntent.putExtra("searchBoxEnabled", true);

            activity.startActivityForResult(expenseNameIntent, 1);
        } else if (indexPath.getGroup() == 0 && indexPath.getRow() == 1) {
            BigDecimal originalPrice = ExpensesProcess.getInstance().getExpense().getPrice();

            Intent originalValueIntent = new Intent(activity, InputerCurrencyActivity.class);
            originalValueIntent.putExtra("title", activity.getString(R.string.unit_price));
            originalValueIntent.putExtra("source", "inputerPrice");
            // A null or zero price opens the input empty, e.g. 0 gives "", while any other price
            // is formatted with 3 decimals as the starting value.
            originalValueIntent.putExtra("originalValue", (originalPrice != null && originalPrice.doubleValue() != 0) ? NumberUtil.getStringFromNumber(originalPrice,3) : "");
            originalValueIntent.putExtra("numberOfDecimals", 3);

            activity.startActivityForResult(originalValueIntent, 1);
        } else if (indexPath.getGroup() == 0 && indexPath.getRow() == 2) {
            BigDecimal originalValue = ExpensesProcess.getInstance().getExpense().getQuantity();

            Intent originalValueIntent = new Intent(activity, InputerCurrencyActivity.class);
            originalValueIntent.putExtra("title", activity.getString(R.string.ex_quantity));
            originalValueIntent.putExtra("source", "inputerQuantity");
            // Same empty-on-zero rule as the price; a non-zero quantity is formatted with 2
            // decimals.
            originalValueIntent.putExtra("originalValue", (originalValue != null && originalValue.doubleValue() != 0) ? NumberUtil.getStringFromNumber(originalValue,2) : "");
            originalValueIntent.putExtra("numberOfDecimals", 3);

            activity.startActivityForResult(originalValueIntent, 1);
        } else if (indexPath.getGroup() == 1 && indexPath.getRow() == 0) {
            // The project row opens the client selector with source selectorClientProject, and its
            // plus button is off.
            Intent clientIntent = new Intent(activity, ClientSelectorForExpenseAddActivity.class);

            clientIntent.putExtra("elements", ExpensesProcess.getInstance().getSelectableClientsList().toArray());
            clientIntent.putExtra("source", "selectorClientProject");
            clientIntent.putExtra("hint", activity.getString(R.string.search_clients));
            clientIntent.putExtra("searchBoxEnabled", true);
            clientIntent.putExtra("plusButtonEnabled", false);

            activity.startActivityForResult(clientIntent, 1);

        } else if (indexPath.getGroup() == 1 && indexPath.getRow() == 1) {
            Intent intent = new Intent(activity, DateTimeActivity.class);

            intent.putExtra("dateFromToSource", "selectorDateTime");
            // The same epoch milliseconds of the expense date seed both the date and the time part
            // of the picker; getDate must not be null here.
            intent.putExtra("messageDate", ExpensesProcess.getInstance().getExpense().getDate().getTime());
            intent.putExtra("messageTime", ExpensesProcess.getInstance().getExpense().getDate().getTime());

            activity.startActivityForResult(intent, 1);

        } else if (indexPath.getGroup() == 2 && indexPath.getRow() == 0) {
            Intent originalValueIntent = new Intent(activity, InputerActivity.class);
            originalValueIntent.putExtra("title", activity.getString(R.string.notes));
            originalValueIntent.putExtra("source", "inputerNotes");
            originalValueIntent.putExtra("originalValue", ExpensesProcess.getInstance().getExpense().getDetails());
            originalValueIntent.putExtra("hint", activity.getString(R.string.details));
            // Details are edited as free text with a multiline value of 4.
            originalValueIntent.putExtra("multiline", 4);

            activity.startActivityForResult(originalValueIntent, 1);
        }

    }

    @Override
    public void onClick(View view) {
        TTLog.i(TAG, view.getTag() + "");

        // The comparison is written as constant.equals, so a view with no tag is treated as a
        // checkbox click.
        if (TAG_BTN_TRASH.equals(view.getTag())){

            // Without EX_DELETE only a toast appears; the log line below runs in both cases.
            if (!TTUserSettings.getInstance().hasRight("EX_DELETE")){
                Toast.makeText(activity, activity.getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog dialog = createDeleteDialog();
                dialog.show();
            }
            TTLog.i(TAG, "trash button pressed");

        } else {
            // Clicks on the billable checkbox arrive here and toggle the stored flag.
            performOnClickForCheckBox(view);
        }
    }

    private void performOnClickForCheckBox(View view) {
        TTExpense expense = ExpensesProcess.getInstance().getExpense();
        // The flag is toggled rather than read from the checkbox, so each click must reach this
        // method exactly once to keep the flag and the box in step.
        if (TAG_CB_BILLABLE.equals(view.getTag())){
            expense.setBillable(!expense.isBillable());
        }
    }

    private AlertDialog createDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelable, so back or an outside tap just dismisses; cancel has no listener and only
        // closes the dialog.
        builder.setCancelable(true);
        builder.setTitle(activity.getString(R.string.btn_delete_entry));

        builder.setPositiveButton(activity.getString(R.string.menu_button_delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming deletes the current expense in ExpensesProcess and then
                        // closes the screen through TTUtils.
                        ExpensesProcess.getInstance().deleteExpense();
                        TTUtils.finishActivity(activity);
                    }
                });

        builder.setNegativeButton(activity.getString(android.R.string.cancel), null);

        return builder.create();
    }

} // class MyTableViewAdapter
