/*
 * Wires RecyclerViews found in an activity to layout managers and adapters, and drives a search
 * field that filters a BaseRecyclerAdapter. setupLinearRecycler also adds a decoration that pads
 * only the last item, sized from a dimension resource. Typing filters the list only after
 * initSearch has attached its watcher to the field. Hiding the field clears its text and resets
 * the filter to an empty phrase.
 */
package com.quabelor.core.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

/**
 * Util class that contains help methods for recycler views in general.
 */

public class RecyclerUtil
{
    public interface OnSearchListener
    {
        void onSearch(String searchPhrase);
    }


    /**
     * Initiates the recycler view with given recyclerId from the activity that is given.
     * Supply the layout manager i want; linear layout etc.
     */
    public static RecyclerView setupRecycler(int recyclerId, RecyclerView.LayoutManager mLayoutManager, RecycableAdapter recycableAdapter, AppCompatActivity activity){
        RecyclerView mRecycler = (RecyclerView) activity.findViewById(recyclerId);
        mRecycler.setLayoutManager(mLayoutManager);
        // The view gets the adapter returned by the RecycableAdapter wrapper, not the wrapper
        // itself.
        mRecycler.setAdapter(recycableAdapter.getAdapter());

        return mRecycler;
    }

    /**
     * Initiates the Recycler view with given recyclerId from the activity that is given.
     * Creates linearLayout internal and adds offSet to bottom.
     */
    public static RecyclerView setupLinearRecycler(int recyclerId, BaseRecyclerAdapter adapter, AppCompatActivity activity){
        RecyclerView mRecycler = (RecyclerView) activity.findViewById(recyclerId);
        // The list is vertical and not reversed, so item 0 is at the top and the last item, which
        // gets the offset, is at the bottom.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity.getBaseContext(), LinearLayoutManager.VERTICAL, false);

        mRecycler.setLayoutManager(mLayoutManager);


        // getDimension converts the dp resource to pixels for this screen. The cast truncates, so
        // 56.7 becomes 56.
        float h = activity.getResources().getDimension(R.dimen.bottom_offset_dp);
        int pixel = (int) h;
        mRecycler.addItemDecoration(new BottomOffsetDecoration(pixel));
        mRecycler.setAdapter(adapter);

        return mRecycler;

    }

    /**
     * Adds mBottomOffset pixels of space below the final adapter item only; every other item gets
     * zero offsets on all sides.
     */
    static class BottomOffsetDecoration extends RecyclerView.ItemDecoration
    {

        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset)
        {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            // With 5 items the last position is 4, so only the view at adapter position 4 gets the
            // offset. An empty list never matches. A view with no adapter position yields
            // NO_POSITION (-1) and takes the else branch.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if(dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    public static EditText initSearch(int searchId, int hintStringId, BaseRecyclerAdapter adapter, AppCompatActivity activity, final OnSearchListener searchListener){
        EditText editText = activity.findViewById(searchId);
        editText.setHint(hintStringId);

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { //when text is written
                // Every text change refilters the adapter and then passes the full current text,
                // not just the changed part, to the listener.
                adapter.getFilter().filter(s);
                searchListener.onSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        return editText;
    }


    public static void toggleSearch(EditText searchField, int hintStringId, BaseRecyclerAdapter adapter, Context context){
        // Any state other than GONE, including INVISIBLE, counts as shown and leads to hiding.
        boolean shouldHide = searchField.getVisibility() != View.GONE;

        if(!shouldHide){
            searchField.setVisibility(View.VISIBLE);
            searchField.setHint(hintStringId);

            searchField.requestFocus();

            TTCoreUtils.hideKeyboard(searchField, context);

        } else { //Hide
            hideSearch(searchField, adapter, context);
        }
    }

    public static void hideSearch(EditText searchField, BaseRecyclerAdapter adapter, Context context){

        searchField.setVisibility(View.GONE);
        // If initSearch attached its watcher, clearing the text also fires onTextChanged with an
        // empty phrase, which refilters the list and notifies the listener.
        searchField.setText("");
        // The filter is also reset here directly, which covers fields that have no watcher. A null
        // adapter or a null filter is skipped.
        if(adapter!=null && adapter.getFilter()!=null)
            adapter.getFilter().filter("");
        searchField.clearFocus();

        TTCoreUtils.hideKeyboard(searchField, context);
    }

    public static FlexboxLayoutManager getFlexboxLayoutManager(Context context){
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        // Items flow left to right in rows and wrap to a new row when one is full. STRETCH makes
        // each item fill the height of its row.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);

        return flexboxLayoutManager;
    }
}
