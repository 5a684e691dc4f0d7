/*
 * A selector screen that lays tags out in wrapping rows and lets the user type a new tag and press
 * Enter to add it as a selected element. Both clicking an existing tag and adding a new one clear
 * the text field and pass the element to the inherited onSelected. It relies on the base
 * activity's et, elements, selection, currentSelection and selectorAdapter.
 */
package com.quabelor.core.comp.selectornew;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

@Deprecated
public class TagSelectorActivity extends SelectorActivityNew {

    private static final String TAG = "TagSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Items flow left to right, wrap onto new lines when a row is full, and are stretched to
        // the height of their line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getBaseContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        return layoutManager;
    }

    @Override
    public RecycableAdapter initRecyclerAdapter() {
        // The selectornew TagSelectorAdapter, with this activity as the click listener.
        return new TagSelectorAdapter(elements, this, selection.isMultiselect(), this);
    }


    @Override
    public void onSelectableElementClicked(String source, SelectableElement selectableElement) {
        // The text field is cleared so it is empty after each pick.
        et.setText("");
        onSelected(source, selectableElement);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        TTLog.d(TAG, "FLOW_CEE onKey.");
        // If the event is a key-down event on the "enter" button

        if (currentSelection.isAddNewEnabled() && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            TTLog.d(TAG, "FLOW_CEE key DOWN.");

            // Perform action on key press
            String tag = et.getText().toString();
            if (tag.length() > 0) {

                // The new tag starts selected and is added to both adapter lists, then reported
                // under the current selection's source name.
                StringSelectableElement newElement = new StringSelectableElement(tag);
                newElement.setSelected(true);

                selectorAdapter.addElementToList(newElement);
                et.setText("");
                onSelected(currentSelection.getSourceName(), newElement);
                return true;
            } else {
                // On empty input a toast is shown and the method falls through to return false.
                Toast.makeText(getBaseContext(), R.string.empty, Toast.LENGTH_SHORT).show();
            }

        }
        return false;
    }


}
