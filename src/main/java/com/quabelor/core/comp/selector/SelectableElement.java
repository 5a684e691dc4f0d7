package com.quabelor.core.comp.selector;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;

import java.io.Serializable;

/**
 * Serializable so elements can be passed in Intent extras, as SelectorActivity does with the
 * selected element.
 */
public interface SelectableElement extends Serializable {

    /**
     * Interface fields are implicitly public static final. This constant is shared by every
     * implementation and holds no per-element state; selection goes through isSelected and
     * setSelected.
     */
    boolean selected = false;

    /**
     * this defines unique id in the whole selection, (this data is not saved anywhere just in adapter)
     *
     * @return
     */
    String getSelectableId();

    /**
     * returns short version of element
     *
     * @return
     */
    String getTitle();

    /**
     * Returns long version of a element (fully eg. full name for project)
     *
     * @return
     */
    String getTitleLong();

    /**
     * returns first filtering object eggs. direct parent
     *
     * @return
     */
    String getFilterValuePrevious();

    /**
     * returns second filtering object
     *
     * @return
     */
    String getFilterValueAfter();

    /**
     * Returns main object, from where the data are retrieved
     *
     * @return
     */
    Object getObject();

    /**
     * Returns group type which is used for grouping
     *
     * @return group type
     */
    BaseRecyclerItemViewType getGroup();

    /**
     * Returns true, if it's selected in the list
     *
     * @return
     */
    boolean isSelected();

    /**
     * Sets if the element is selected
     *
     * @param selected
     */
    void setSelected(boolean selected);

    /**
     * String used for filtering by search box
     *
     * @param context
     * @return
     */
    String getSearchableString(Context context);

}
