/*
 * Builds the colour picker screen. On creation it wraps the base activity's temporary element list
 * in a ColorAdapter and attaches it to a vertical RecyclerView; the adapter then sets the result
 * and ends the activity itself.
 */
package com.quabelor.core.comp.selector.color;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectorActivity;

public class ColorSelectorActivity extends SelectorActivity implements TextWatcher, View.OnKeyListener {

    private static final String TAG = "ColorSelectorActivity";

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        // The adapter gets this activity so it can read getSource, set the result and call finish
        // on a click.
        ColorAdapter adapter = new ColorAdapter(this, getTempElements());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }
}
