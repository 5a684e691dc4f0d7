/*
 * Builds the item list for a selector by adding header rows around the caller's elements. One
 * header always goes first, and a second header goes straight after the element at the given
 * 1-based position.
 */
package com.quabelor.core.utils.lastusedcount;

import com.quabelor.core.comp.selector.SelectableElement;

import java.util.ArrayList;
import java.util.List;

public class LastUsedCount {

    public static List<SelectableElement> getSelectableSelectableElementsWithLastUsedLabelAndAllLabel(List<SelectableElement> selectableList, int positionOfAllOthersLabel) {
        List<SelectableElement> newList = new ArrayList<SelectableElement>();

        newList.add(new LastUsedCountSectionLabelSelectableElement());

        for (int i = 0; i < selectableList.size(); i++) {
            int position = i+1;
            // The position is 1-based. For A, B, C with positionOfAllOthersLabel 2, the result is
            // header, A, B, second header, C. A value of zero, a negative value or one above the
            // list size means the second header is never added.
            if (position == positionOfAllOthersLabel) {
                newList.add(selectableList.get(i));
                newList.add(new LastUsedCountAllOthersSectionLabelSelectableElement());
            }
            else
                newList.add(selectableList.get(i));
        }
        return newList;
    }
}
