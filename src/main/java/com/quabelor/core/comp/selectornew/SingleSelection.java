/*
 * Holds, as a Serializable value, the settings for one selection step: its source name, the values
 * to offer, title and search-hint resource ids, search and add-new flags, the class to open for
 * adding new entries, a filter source name, the long-title flag and an optional list of locked
 * tags. Everything is set through the constructors and then only read through getters, since there
 * are no setters. Lists and the class object are kept by reference. Java serialization of an
 * instance succeeds only if the actual list objects and their elements are serializable too.
 */
package com.quabelor.core.comp.selectornew;

import androidx.annotation.NonNull;

import com.quabelor.core.comp.selector.SelectableElement;

import java.io.Serializable;
import java.util.List;

public class SingleSelection implements Serializable {

    private String sourceName;
    private List<? extends SelectableElement> selectableValues;
    private int titleRes;
    private int searchHintRes;
    /**
     * This and addNewEnabled are boxed Booleans, so they can be null, and unboxing them as boolean
     * would then throw.
     */
    private Boolean searchEnabled;
    private Boolean addNewEnabled;
    private Class<?> classOfAddNewIntent;
    private String filterSourceName;
    private boolean isLongTitle;

    /**
     * Stays null unless the ten-argument constructor is used.
     */
    private List<? extends SelectableElement> tagsLocked;

    /**
     * The title and searchHint parameters are string resource ids, stored as titleRes and
     * searchHintRes.
     */
    public SingleSelection(String sourceName,
                           List<? extends SelectableElement> selectableValues,
                           int title,
                           int searchHint,
                           Boolean searchEnabled,
                           Boolean addNewEnabled,
                           Class<?> classOfAddNewIntent,
                           String filterSourceName,
                           boolean isLongTitle
    ) {
        this.sourceName = sourceName;
        this.selectableValues = selectableValues;
        this.titleRes = title;
        this.searchHintRes = searchHint;
        this.searchEnabled = searchEnabled;
        this.addNewEnabled = addNewEnabled;
        this.classOfAddNewIntent = classOfAddNewIntent;
        this.filterSourceName = filterSourceName;
        this.isLongTitle = isLongTitle;
    }

    public SingleSelection(String sourceName,
                           List<? extends SelectableElement> selectableValues,
                           int title,
                           int searchHint,
                           Boolean searchEnabled,
                           Boolean addNewEnabled,
                           Class<?> classOfAddNewIntent,
                           String filterSourceName,
                           boolean isLongTitle,
                           List<? extends SelectableElement> tagsLocked
    ) {
        // Sets the nine shared fields through the other constructor first, then the locked tags.
        this(sourceName,selectableValues,title,searchHint,searchEnabled,addNewEnabled,classOfAddNewIntent,filterSourceName,isLongTitle);
        this.tagsLocked = tagsLocked;
    }



    public String getSourceName() {
        return sourceName;
    }

    public int getSearchHintRes() {
        return searchHintRes;
    }


    /**
     * Returns the same field as getSearchEnabled.
     */
    public Boolean isSearchEnabled() {
        return searchEnabled;
    }

    public Boolean isAddNewEnabled() {
        return addNewEnabled;
    }

    public Class<?> getClassOfAddNewIntent() {
        return classOfAddNewIntent;
    }

    public List<? extends SelectableElement> getSelectableValues() {
        return selectableValues;
    }

    public boolean isLongTitle() {
        return isLongTitle;
    }

    public String getFilterSourceName() {
        return filterSourceName;
    }

    public Boolean getSearchEnabled() {
        return searchEnabled;
    }

    public Boolean getAddNewEnabled() {
        return addNewEnabled;
    }

    public int getTitleRes() {
        return titleRes;
    }


    @NonNull
    @Override
    public String toString() {
        // Includes only the source name, with a leading space.
        return " sourceName: " + this.sourceName;
    }
}
