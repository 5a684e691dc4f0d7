/*
 * Binds a list of Spinnerable items to an Android Spinner and copies the chosen item's name into
 * an EditText label. setupSpinner builds a display list with a blank entry at index 0 ahead of the
 * item names, so adapter positions run one ahead of list indices. The selection listener subtracts
 * one before indexing the list, and setSpinnerSelection adds one when preselecting. A blank pick,
 * or no pick, is reported as index -1 with an EmptySpinnerable. getSpinnerableList builds items
 * from parallel name and id arrays.
 */
package com.quabelor.enterprise.utils.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabelor.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerUtil {
    public static void setupSpinner(final List<? extends Spinnerable> spinnerableList, String currentValue, final Spinner spinner, final EditText spinnerLabelView, Context context, Boolean compareUsingStringId, int spinnerId, final OnSpinnerSelectListener spinnerSelectListener) {
        // spinnerId is a string resource id used as the hint, which shows while the label text is
        // empty.
        spinnerLabelView.setHint(spinnerId);
        // Item i sits at adapter position i+1, e.g. two items A and B give ["", A, B].
        ArrayList<String> spinnerList = creteStringListWithEmptyHolder(spinnerableList, "");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.util_simple_spinner_dropdown_item_custom, spinnerList){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // here u can do the fonts!
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                return v;
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.util_simple_spinner_dropdown_item_custom);
        spinner.setAdapter(arrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {
                // position 0 is the empty placeholder entry
                int position = spinnerPosition - 1;
                // Adapter position 2 maps to list index 1; the placeholder at position 0 gives -1
                // and takes the else branch, which clears the label.
                if(position > -1) {
                    spinnerLabelView.setText(spinnerableList.get(position).getObjectName());
                    // The listener gets the list index, not the adapter position.
                    spinnerSelectListener.onSpinnerItemSelected(position, spinnerableList.get(position));
                } else {
                    spinnerLabelView.setText("");
                    // A new EmptySpinnerable with id -1 and empty strings is passed instead of
                    // null, so callers can always read the item.
                    spinnerSelectListener.onSpinnerItemSelected(-1, new EmptySpinnerable(-1, "", ""));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spinnerLabelView.setText("");
                spinnerSelectListener.onSpinnerItemSelected(-1, new EmptySpinnerable(-1, "", ""));
            }
        });
        // The listener is attached before preselection, so a matching currentValue can be reported
        // through it like a user pick.
        setSpinnerSelection(spinnerableList, currentValue, spinner, compareUsingStringId);
    }


    /**
     * Pairs valueList[i] with idList[i]; the arrays are read on each getter call, so idList must
     * hold at least as many entries as valueList when those getters run.
     */
    public static List<Spinnerable> getSpinnerableList(final String[] valueList, final int[] idList){
        List<Spinnerable> retVal = new ArrayList<>();
        for(int i=0; i < valueList.length; i++){
            final int finalPostion = i;
            retVal.add(new Spinnerable() {
                @Override
                public String getObjectName() {
                    return valueList[finalPostion];
                }

                @Override
                public int getObjectId() {
                    return idList[finalPostion];
                }

                @Override
                public String getObjectStringId() {
                    // Decimal text of the int id, e.g. 42 gives "42", which is the same form
                    // setSpinnerSelection builds when not using string ids.
                    return "" + idList[finalPostion];
                }

                @Override
                public Double getObjectDouble() {
                    return 0.0d;
                }
            });
        }
        return retVal;
    }

    /**
     * The first item whose id text equals id is selected; with no match, including a null id, the
     * spinner keeps its current position.
     */
    private static void setSpinnerSelection(List<? extends Spinnerable> list, String id, Spinner spinner, boolean useStringId){
        for(int i=0; i < list.size(); i++) {
            Spinnerable s =  list.get(i);
            // E.g. id 7 becomes "7", so a current value of "7" at list index 3 selects adapter
            // position 4.
            String spinnerId = "" + s.getObjectId();
            if(useStringId){
                spinnerId = s.getObjectStringId();
            }
            if(spinnerId.equals(id)) {
                // offset by one for the empty placeholder entry
                spinner.setSelection(i+1);
                break;
            }
        }
    }

    /**
     * Returns the placeholder followed by each item's name in list order, so the size is
     * list.size()+1; an empty list yields only the placeholder.
     */
    private static ArrayList<String> creteStringListWithEmptyHolder(List<? extends Spinnerable> list, String nullHodler){
        ArrayList<String> retStringList = new ArrayList<>();

        retStringList.add(nullHodler);

        for(int i = 0; i < list.size(); i++){
            Spinnerable item = list.get(i);
            retStringList.add(item.getObjectName());
        }
        return retStringList;
    }


    /**
     * Minimal Spinnerable holding given values; the listener above uses it with id -1 and empty
     * strings to signal that no real item is chosen.
     */
    public static class EmptySpinnerable implements Spinnerable{

        int id;
        String name;
        String stringId;

        public EmptySpinnerable(int id, String name, String stringId){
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
            // Returns 0.0, as the items built by getSpinnerableList do.
            return 0.0d;
        }
    }
}
