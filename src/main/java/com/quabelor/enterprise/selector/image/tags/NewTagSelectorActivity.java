/*
 * Runs a tag picker on top of the generic selector screen, with a main list of chosen tags and a
 * second, filterable list of suggested tags. It also shows a row offering the typed text as a new
 * tag while the user types. A tapped suggestion and the plus icon both go through addTag, which
 * turns away the reserved title "QRCode", duplicate titles and any tag past five before it inserts
 * a selected element into the main adapter and passes it to onSelected. Each edit updates the
 * new-tag row and filters the suggestions. The separator between the two lists is checked again
 * after every add or removal, and it depends on the suggestion adapter already existing.
 */
package com.quabelor.enterprise.selector.image.tags;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.tags.TagSelectorAdapterAdd;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;
import com.quabelor.enterprise.R;

public class NewTagSelectorActivity extends SelectorActivityNew {

    private static final String TAG = "TagSelectorAddActivity";

    private ImageView ivNewTagPlusIcon;

    private TextView tvNewTagContent;

    /**
     * Holds the suggestions from selection.getAdditionalTags(); its filteredList also decides
     * whether the separator is shown.
     */
    private NewTagsSelectorAdapter additionalTagsSelectorAdapter;
    private LinearLayout llNewTagWrapper;
    private View vTagsSeparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vTagsSeparator = findViewById(R.id.vTagsSeparator);

        // set additional tags recycler
        additionalTagsSelectorAdapter = new NewTagsSelectorAdapter(selection.getAdditionalTags(), NewTagSelectorActivity.this, false, (source, element) -> {
        }, (source, element) -> {
            // Fired by the suggestion row's own click handler in the adapter; the plain click
            // listener passed before it does nothing.
            addTag(element.getTitle());
        });
        // Uses getLayoutManager, so the suggestions wrap in flexbox rows like the main list.
        RecyclerUtil.setupRecycler(R.id.rvAdditionalTags, getLayoutManager(), additionalTagsSelectorAdapter, this);

        llNewTagWrapper = findViewById(R.id.ll_new_tag_wrapper);
        ivNewTagPlusIcon = findViewById(R.id.iv_new_tag_plus_icon);
        tvNewTagContent = findViewById(R.id.tv_new_tag_content);

        // The plus icon submits the raw text of the search field, with the same checks as a tapped
        // suggestion.
        ivNewTagPlusIcon.setOnClickListener(view -> {
            addTag(et.getText().toString());
        });

        // Must come after the suggestion adapter is created, since the visibility check reads its
        // filteredList.
        toggleTagsSeparatorVisibility();
    }

    /**
     * The cast holds only while initRecyclerAdapter returns a TagSelectorAdapterAdd; the element
     * is found by its title.
     */
    private void removeTag(String tag) {
        ((TagSelectorAdapterAdd) selectorAdapter).removeElement(tag);
        toggleTagsSeparatorVisibility();
    }

    /**
     * Null or empty text adds nothing, but the separator is still checked again at the end.
     */
    private void addTag(String tag) {
        // "QRCode" is never added as a tag, whether typed or suggested, and no message is shown.
        if (tag != null && tag.equals("QRCode")) {
            return;
        }
        if (tag != null && !tag.isEmpty()) {
            // With five tags already selected the new one is refused with a toast; with four it is
            // accepted.
            if (isThereMoreThan5ElementsSelected()) {
                Toast.makeText(getBaseContext(), R.string.tags_five_tags_already_selected_warning, Toast.LENGTH_LONG).show();
            } else if (isSameElementAlreadyAdded(tag)) {
                Toast.makeText(getBaseContext(), R.string.tags_tag_already_added, Toast.LENGTH_LONG).show();
            } else if (tag.length() > 0) {
                StringSelectableElement stringSelectableElement = new StringSelectableElement(tag);
                // Marked selected before insertion, so the element enters the list and reaches
                // onSelected as a chosen tag.
                stringSelectableElement.setSelected(true);
                selectorAdapter.addElementToList(stringSelectableElement);

                // reset edit text and hide tag wrapper
                tvNewTagContent.setText("");
                llNewTagWrapper.setVisibility(View.GONE);
                et.setText("");

                // Hands the new element to the inherited selection handling under the current
                // selection's source name.
                onSelected(currentSelection.getSourceName(), stringSelectableElement);
            } else {
                tvNewTagContent.setText("");
                llNewTagWrapper.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), R.string.empty, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs on every path, including refused and empty input.
        toggleTagsSeparatorVisibility();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Flexbox lets the tags flow into wrapping rows instead of one column.
        return RecyclerUtil.getFlexboxLayoutManager(getBaseContext());
    }

    @Override
    public RecycableAdapter initRecyclerAdapter() {
        // removeTag relies on this adapter being a TagSelectorAdapterAdd.
        return new TagSelectorAdapterAdd(elements, this, selection.isMultiselect(), this);
    }

    @Override
    public void onSelectableElementClicked(String source, SelectableElement element) {
        // Any tap clears the typed text before anything else is checked.
        if (et != null) {
            et.setText("");
        }

        // The reserved "QRCode" element is ignored entirely, with neither a selection change nor a
        // toast.
        if (element != null && element.getTitle().equals("QRCode")) {
            return;
        }

        // check if we have selected more than 5 elements
        if (element.isSelected()) {
            // A tap that has just selected an element is kept only under five selections and for a
            // new title; otherwise the flag is set back to false and a toast explains why.
            if (!isThereMoreThan5ElementsSelected()) {
                // check if we are adding the same tag again
                if (!isSameElementAlreadyAdded(element.getTitle())) {
                    super.onSelectableElementClicked(source, element);
                } else {
                    // Undoes the selection made by the tap, so the element does not stay marked.
                    element.setSelected(false);
                    Toast.makeText(getBaseContext(), R.string.tags_tag_already_added, Toast.LENGTH_LONG).show();
                }
            } else {
                element.setSelected(false);
                Toast.makeText(getBaseContext(), R.string.tags_five_tags_already_selected_warning, Toast.LENGTH_LONG).show();
            }
        } else {
            // On deselection the parent handling runs first, then the tag with that title is taken
            // out of the main list.
            super.onSelectableElementClicked(source, element);

            // remove element when it gets unselected
            removeTag(element.getTitle());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);

        TTLog.d(TAG, "FLOW_CEE1_ onKey.");
        String editText = et.getText().toString();
        // The new-tag row is used only when the current selection allows new values; it shows for
        // non-empty text, hides when the text is cleared, and repeats the field content.
        if (currentSelection.isAddNewEnabled()) {
            if (tvNewTagContent != null) {
                if (text.toString().length() > 0) {
                    llNewTagWrapper.setVisibility(View.VISIBLE);
                } else {
                    llNewTagWrapper.setVisibility(View.GONE);
                }
                tvNewTagContent.setText("" + editText);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit narrows the suggestions to the typed text through the adapter's filter;
        // nothing happens while the adapter is not yet created.
        if (additionalTagsSelectorAdapter != null) {
            additionalTagsSelectorAdapter.getFilter().filter(editable.toString());
        }
    }

    /**
     * Compares titles with exact equality against every selected value of the selection.
     */
    private boolean isSameElementAlreadyAdded(String tag) {
        for (SelectableElement element : selection.getSelectedValues().values()) {
            if (element.getTitle().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only values whose isSelected is true and returns true from five upward: four gives
     * false, five gives true, so a sixth tag is refused.
     */
    private boolean isThereMoreThan5ElementsSelected() {
        int count = 0;
        for (SelectableElement element : selection.getSelectedValues().values()) {
            if (element.isSelected()) {
                count++;
            }
        }
        return count >= 5;
    }

    /**
     * Both conditions must hold: if the filter hides every suggestion, or nothing is selected, the
     * separator is removed from the layout.
     */
    private void toggleTagsSeparatorVisibility() {
        if (selection.getSelectedValues().size() > 0 && additionalTagsSelectorAdapter.filteredList.size() > 0) {
            vTagsSeparator.setVisibility(View.VISIBLE);
        } else {
            vTagsSeparator.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getSelectorLayoutId() {
        // This layout must contain the separator, the suggestion recycler and the new-tag views
        // looked up in onCreate.
        return R.layout.activity_selector_tags;
    }

}
