/*
 * Hosts the color list. After the base selector activity's onCreate runs, it wraps
 * getTempElements() in a ColorAdapter and attaches that adapter to the vertical RecyclerView with
 * id recyclerView.
 */
package com.quabelor.comp.selector.color;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.selector.SelectorActivity;
import com.quabelor.enterprise.R;

public class ColorSelectorActivity extends SelectorActivity implements  TextWatcher, View.OnKeyListener {
    private static final String TAG = "ColorSelectorActivity";

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTLog.i(TAG, "onCreate");

        // The adapter keeps this activity so that a tap can set the result and finish the screen.
        ColorAdapter adapter = new ColorAdapter(this, getTempElements());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
