/*
 * A tag picker screen: text typed into the inherited field et is mirrored in a preview row, and
 * tapping its plus icon or a suggested tag calls addTag. addTag checks the add-new flag, a
 * five-tag limit and duplicate titles before adding a selected element to selectorAdapter and
 * reporting it through onSelected. Taps on listed tags go through the same limit and duplicate
 * checks. The separator between the two lists is recomputed at the end of onCreate and of every
 * addTag call.
 */
package com.quabelor.core.comp.selectornew.tags;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

import java.util.Map;

public class TagSelectorAddActivity extends SelectorActivityNew implements TextWatcher{
  private static final String TAG = "TagSelectorAddActivity";
  private LinearLayout llNewTagWrapper;
  private TextView tvNewTagContent;
  private ImageView ivNewTagPlusIcon;
  private View vTagsSeparator;

  private AdditionalTagsSelectorAdapter additionalTagsSelectorAdapter;

    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    vTagsSeparator = findViewById(R.id.vTagsSeparator);
    // The first callback does nothing; the second turns a tapped suggestion into a new tag by its
    // title, so suggestions pass the same checks as typed text.
    additionalTagsSelectorAdapter = new AdditionalTagsSelectorAdapter(
            selection.getAdditionalTags(),
            this,
            false,
            (sourceName, element) -> {},
            (sourceName, element) -> {
      addTag(element.getTitle());
    });

    RecyclerUtil.setupRecycler(
            R.id.rvAdditionalTags,
            getLayoutManager(),
            additionalTagsSelectorAdapter,
            this
    );

    llNewTagWrapper = (LinearLayout) findViewById( R.id.ll_new_tag_wrapper );
    ivNewTagPlusIcon = (ImageView) findViewById( R.id.iv_new_tag_plus_icon );
    tvNewTagContent = (TextView) findViewById( R.id.tv_new_tag_content );

    // et is only given this listener when it exists, so the preview row updates only in that case.
    if (et != null){
      et.addTextChangedListener(TagSelectorAddActivity.this);
    }



    ivNewTagPlusIcon.setOnClickListener(view-> {
      String newElementTitle = et.getText().toString();
      addTag(newElementTitle);
    });

    toggleTagsSeparatorVisibility();
  }

  private void removeTag(String title) {
    ((TagSelectorAdapterAdd)selectorAdapter).removeElement(title);
  }

  private void addTag(String title) {
   // When adding is disabled or the title is null or empty, nothing is added and no toast is
   // shown, but the separator is still recomputed below.
   if (currentSelection.isAddNewEnabled() && title != null && !title.isEmpty()) {
     if (isThereMoreThan5ElementsSelected()) {
       Toast.makeText(getBaseContext(), R.string.tags_five_tags_already_selected_warning, Toast.LENGTH_LONG).show();
     } else if (isSameElementAlreadyAdded(title)) {
       Toast.makeText(getBaseContext(), R.string.tags_tag_already_added, Toast.LENGTH_LONG).show();
     } else if (title.length() > 0) {
       StringSelectableElement newElement = new StringSelectableElement(title);
       newElement.setSelected(true);
       selectorAdapter.addElementToList(newElement);
       // Clearing the preview, hiding its row and emptying et resets the input so the same text is
       // not offered again.
       tvNewTagContent.setText( "" );
       llNewTagWrapper.setVisibility( View.GONE );
       et.setText( "" );
       // Reports the new element under the current selection's source name, as a tap on a list
       // element would.
       onSelected(currentSelection.getSourceName(), newElement);
     } else {
       tvNewTagContent.setText( "" );
       llNewTagWrapper.setVisibility( View.GONE );
       Toast.makeText( getBaseContext(), R.string.empty, Toast.LENGTH_SHORT ).show();
     }
   }
    toggleTagsSeparatorVisibility();
  }

  @Override
  protected int getSelectorLayoutId() {
    return R.layout.activity_selector_tags;
  }

  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return RecyclerUtil.getFlexboxLayoutManager(getBaseContext());
  }

  @Override
  public RecycableAdapter initRecyclerAdapter() {
    return new TagSelectorAdapterAdd(elements, this, selection.isMultiselect(), this);
  }

  @Override
  public void onSelectableElementClicked(@Nullable String sourceName, @NonNull SelectableElement element) {
    et.setText("");
    // An element arriving here unselected is being removed: the base handling runs, then the tag
    // is dropped from the adapter. When the tap is rejected, the element is set back to unselected
    // so it does not stay marked.
    if (!element.isSelected()) {
      super.onSelectableElementClicked(sourceName, element);
      removeTag(element.getTitle());
    } else if (isThereMoreThan5ElementsSelected()) {
      element.setSelected(false);
      Toast.makeText(getBaseContext(), R.string.tags_five_tags_already_selected_warning, Toast.LENGTH_LONG).show();
    } else if (!isSameElementAlreadyAdded(element.getTitle())) {
      super.onSelectableElementClicked(sourceName, element);
    } else {
      element.setSelected(false);
      Toast.makeText(getBaseContext(), R.string.tags_tag_already_added, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onTextChanged( CharSequence s, int start, int before, int count ) {
    super.onTextChanged( s, start, before, count );
    TTLog.d( TAG, "FLOW_CEE onKey." );
    // The preview shows et's full text, while visibility below depends on s; both come from the
    // same field.
    String newElementTitle = et.getText().toString();

    // Skips the preview while tvNewTagContent has not been assigned.
    if (tvNewTagContent != null) {
      if( s.toString().length() > 0 ) {
        llNewTagWrapper.setVisibility( View.VISIBLE );
      } else {
        llNewTagWrapper.setVisibility( View.GONE );
      }
      tvNewTagContent.setText( ""+newElementTitle );
    }
  }

  /**
   * Titles are compared with exact, case-sensitive equals, so "Art" and "art" count as different
   * tags.
   */
  private boolean isSameElementAlreadyAdded(String newElementTitle) {
    Map<String, SelectableElement> stringSelectableElementsMap = selection.getSelectedValues();
    for (SelectableElement el : stringSelectableElementsMap.values()) {
      if (el.getTitle().equals(newElementTitle)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Counts only values flagged selected and is true at five or more. For example, with 4 selected
   * a new tag is allowed, and with 5 a sixth is refused.
   */
  private boolean isThereMoreThan5ElementsSelected() {
    int selectedElements = 0;
    Map<String, SelectableElement> stringSelectableElementsMap = selection.getSelectedValues();
    for (SelectableElement el : stringSelectableElementsMap.values()) {
      if (el.isSelected()) {
        selectedElements++;
      }
    }
    return selectedElements >= 5;
  }



  /**
   * The separator shows only when at least one value is selected and the suggestion list's
   * filtered list is not empty. If either is empty, it is hidden.
   */
  private void toggleTagsSeparatorVisibility() {
    if (selection.getSelectedValues().size() > 0
            && additionalTagsSelectorAdapter.filteredList.size() > 0){
      vTagsSeparator.setVisibility(View.VISIBLE);
    }else {
      vTagsSeparator.setVisibility(View.GONE);
    }
  }
}
