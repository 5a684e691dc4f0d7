/*
 * Static helpers for tags. parseTags turns the stored ";" string into single tags.
 * getSelectableHashtags loads the synced hashtags from TTDAO as selector elements.
 * startNewTagSelectorActivity packs the chosen tags and the suggestions into a Selection and opens
 * the tag selector for a result. The caller later reads the chosen tags back from the result's
 * "selection" extra.
 */
package com.quabelor.enterprise.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SingleSelection;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.selector.image.tags.NewTagSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags are stored on entries, expenses, timers and absences as one string, joined with ";".
 */
public class TagsUtil {

    public static final String TAGS_SEPARATOR = ";";
    /**
     * Passed to SingleSelection as the source key of the tag step.
     */
    public static final String SELECTION_SOURCE_TAGS = "TTHASHTAG";

    /**
     * Splits a stored tags string into its tags: "a;b" gives [a, b]. Null, empty and blank parts
     * give no tag.
     */
    public static List<String> parseTags(String tags) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) {
            return result;
        }
        // split takes a regex, but ";" has no special meaning there. Example: " a ;;b; " gives [a,
        // b], because parts that are empty after trimming are skipped and spaces around a tag are
        // removed.
        for (String tag : tags.split(TAGS_SEPARATOR)) {
            if (tag.trim().length() > 0) {
                result.add(tag.trim());
            }
        }
        return result;
    }

    /**
     * The hashtags synced from the server, offered as suggestions in the tag selector.
     */
    public static List<SelectableElement> getSelectableHashtags(Activity activity) {
        List<SelectableElement> hashtags = new ArrayList<>();
        for (String name : TTDAO.getInstance().getHashtagsGeneral()) {
            // Empty names are skipped. Duplicate names are kept as separate elements.
            if (!TextUtils.isEmpty(name)) {
                hashtags.add(new StringSelectableElement(name));
            }
        }
        return hashtags;
    }

    /**
     * Opens NewTagSelectorActivity with the chosen tags in its main list and the suggestions below.
     * The result comes back under requestCode with the extra "selection", whose selected values are
     * the chosen tags.
     */
    public static void startNewTagSelectorActivity(AppCompatActivity activity, int requestCode,
                                                   List<SelectableElement> selectedTags,
                                                   List<SelectableElement> selectableTags,
                                                   boolean isMultiselect, boolean addNewEnabled) {
        // The same selectedTags list goes into both the step and the Selection.
        SingleSelection singleSelection = new SingleSelection(SELECTION_SOURCE_TAGS, selectedTags,
                R.string.tags, R.string.select_tags, true, addNewEnabled, null, null, false);
        // The suggestions are copied into a new list, while the chosen tags are passed as given.
        Selection selection = new Selection(isMultiselect, selectedTags, new ArrayList<>(selectableTags), singleSelection);

        Intent intent = new Intent(activity, NewTagSelectorActivity.class);
        intent.putExtra(SelectorActivityNew.SELECTION, selection);
        // Needs an activity so that the result arrives in its onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
