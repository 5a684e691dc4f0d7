/*
 * Connects a Spinner to a list of Spinnerable items and mirrors the chosen name into an EditText.
 * Index 0 of the adapter is always a blank entry, so adapter positions are one higher than list
 * indices. Selection callbacks shift them back by one, and an initial selection is located by id.
 * Two helpers build Spinnerable lists from parallel arrays.
 */
package com.quabelor.core.utils.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabelor.core.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerUtil {

    /**
     * Used to report "no selection" with id -1 and empty strings, so listeners never receive a
     * null item.
     */
    public static class EmptySpinnerable implements Spinnerable {

        int id;
        String name;
        String stringId;

        public EmptySpinnerable(int id, String name, String stringId) {
            this.id = id;
            this.name = name;
            this.stringId = stringId;
        }

        @Override
        public String getObjectName() {
            return name;
        }

        @Override
        public int getObjectId() {
            return id;
        }

        @Override
        public String getObjectStringId() {
            return stringId;
        }

        @Override
        public Double getObjectDouble() {
            return 0.0;
        }
    }

    public static void setupSpinner(final List<? extends Spinnerable> typesList, final String selectedId, final Spinner spinner, final EditText spinnerLabelView, Context c, Boolean useStringId, int hintId, final OnSpinnerSelectListener onSpinnerSelectListener) {
        final Context context = c;

        spinnerLabelView.setHint(hintId);

        // The blank entry at index 0 stands for no selection and shifts every real item up by one
        // position.
        ArrayList<String> Spinarray = creteStringListWithEmptyHolder(typesList, "");


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.util_simple_spinner_dropdown_item_custom, Spinarray) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView text1 = (TextView) v.findViewById(android.R.id.text1);

                return v;
            }


            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.util_simple_spinner_dropdown_item_custom);


        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the blank entry. For example, adapter position 3 maps back to list
                // index 2.
                if (position > 0) {
                    spinnerLabelView.setText(typesList.get(position - 1).getObjectName());
                    onSpinnerSelectListener.onSpinnerItemSelected(position - 1, typesList.get(position - 1));
                } else {
                    spinnerLabelView.setText("");
                    onSpinnerSelectListener.onSpinnerItemSelected(-1, new EmptySpinnerable(-1, "", ""));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spinnerLabelView.setText("");
                onSpinnerSelectListener.onSpinnerItemSelected(-1, new EmptySpinnerable(-1, "", ""));
            }
        });

        // This runs after the adapter and listener are set, so an initial match selects adapter
        // position i + 1. With no match the spinner keeps the blank entry.
        setSpinnerSelection(typesList, selectedId, spinner, useStringId);

    }

    /**
     * Pairs names and integer ids by index. The anonymous items hold references to both arrays and
     * read them only when a getter runs. So ArrayIds must be at least as long as ArrayNames, and
     * later changes to either array show up in the items.
     */
    public static List<Spinnerable> getSpinnerableList(String[] ArrayNames, int[] ArrayIds) {
        ArrayList<Spinnerable> list = new ArrayList<>();

        for (int i = 0; i < ArrayNames.length; i++) {

            // A fresh local per iteration is captured, so each item keeps its own index rather
            // than the loop counter.
            int finalPostion = i;
            list.add(new Spinnerable() {
                @Override
                public String getObjectName() {
                    return ArrayNames[finalPostion];
                }

                @Override
                public int getObjectId() {
                    return ArrayIds[finalPostion];
                }

                @Override
                public String getObjectStringId() {
                    return ArrayIds[finalPostion] + "";
                }

                @Override
                public Double getObjectDouble() {
                    return 0.0;
                }
            });

        }
        return list;
    }

    /**
     * Here the integer id is simply the item's index, and the string id comes from the second
     * array at the same index.
     */
    public static List<Spinnerable> getSpinnerableList(String[] ArrayNamesAndIds, String[] ArrayStringIds) {
        ArrayList<Spinnerable> list = new ArrayList<>();

        for (int i = 0; i < ArrayNamesAndIds.length; i++) {

            int finalPostion = i;
            list.add(new Spinnerable() {
                @Override
                public String getObjectName() {
                    return ArrayNamesAndIds[finalPostion];
                }

                @Override
                public int getObjectId() {
                    return finalPostion;
                }

                @Override
                public String getObjectStringId() {
                    // Concatenating with an empty string turns a null entry into the text "null".
                    return ArrayStringIds[finalPostion] + "";
                }

                @Override
                public Double getObjectDouble() {
                    return 0.0;
                }
            });

        }
        return list;
    }


    /**
     * the array is the primary list 0 should be reserved for no selection
     * <p>
     * then id and string id set the position spinner selection
     */
    private static void setSpinnerSelection(List<? extends Spinnerable> typesList, String selectedId, Spinner spinner, boolean useStringId) {
        // Matching is done on strings. With useStringId false the integer id is converted to text,
        // so selectedId "7" matches getObjectId 7. If that item is at list index 2, the spinner is
        // set to position 3. A null selectedId never matches.
        for (int i = 0; i < typesList.size(); i++) {
            Spinnerable spinnerable = typesList.get(i);

            String id = spinnerable.getObjectId() + "";

            if (useStringId) {
                id = spinnerable.getObjectStringId();
            }

            if (id.equals(selectedId)) {
                spinner.setSelection(i + 1);
                break;
            }
        }
    }

    /**
     * Builds the adapter's labels: the placeholder text first, then each name in list order,
     * giving typesList.size() + 1 entries.
     */
    private static ArrayList<String> creteStringListWithEmptyHolder(List<? extends Spinnerable> typesList, String emptySpinnerText) {
        ArrayList<String> list = new ArrayList<>();

        list.add(emptySpinnerText);
        for (int i = 0; i < typesList.size(); i++) {
            list.add(typesList.get(i).getObjectName());
        }

        return list;
    }
}
