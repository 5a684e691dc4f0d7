/*
 * Shows a vertical list of photos or documents for the source named by the IMAGE_SOURCE extra, and
 * closes at once when that extra is missing. Timer, entry and other sources take their list from
 * the matching process singleton with deletion enabled. SOURCE_DOCUMENTS instead shows the TTPhoto
 * array passed under "elements", with deletion disabled. The toolbar title comes from the TITLE
 * extra.
 */
package com.quabelor.enterprise.selector.images;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.expenses.ExpensesProcess;
import com.quabelor.enterprise.main.TTAppCompatActivity;
import com.quabelor.enterprise.timer.TimerProcess;

import java.util.ArrayList;

public class PhotosActivity extends TTAppCompatActivity implements View.OnClickListener {

    /**
     * These four values are compared against the IMAGE_SOURCE extra in onCreate.
     */
    public static final String SOURCE_TIMER = "source_timer";
    public static final String SOURCE_ENTRY = "source_entry";
    public static final String SOURCE_DOCUMENTS = "source_documents";
    public static final String SOURCE_EXPENSE = "source_expense";

    public static final String IMAGE_SOURCE = "image_source";
    public static final String TITLE = "title";

    private RecyclerView timerRecycler;
    private PhotosAdapter timerImagesAdapter;
    /**
     * Filled only from the "elements" extra and handed to the adapter only for SOURCE_DOCUMENTS;
     * the other sources ignore it.
     */
    private ArrayList<TTPhoto> elements = new ArrayList<>();

    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(IMAGE_SOURCE)) {
            source = getIntent().getStringExtra(IMAGE_SOURCE);

            // Each passed object is cast to TTPhoto, so the array must hold only photos.
            Object[] passedObjects = (Object[]) getIntent().getExtras().get("elements");

            if (passedObjects != null && passedObjects.length > 0) {
                for (Object obj:passedObjects) {
                    elements.add((TTPhoto) obj);
                }
            }

            setContentView(R.layout.activity_timer_images);

            TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
            toolbarTitle.setText(getIntent().getExtras().getString(TITLE));

            FrameLayout back = (FrameLayout) findViewById(R.id.back);
            back.setOnClickListener(this);

            // Any value other than timer, entry or documents falls into the last branch. For
            // example, both SOURCE_EXPENSE and an unknown "source_x" show the expense photos.
            if (source.equals(SOURCE_TIMER))
                timerImagesAdapter = new PhotosAdapter(this, TimerProcess.getInstance().getAllPhotosForCurrentTimer(), true);
            else if (source.equals(SOURCE_ENTRY))
                timerImagesAdapter = new PhotosAdapter(this, NewEntryProcess.getInstance().getAllPhotosForEntry(), true);
            else if (source.equals(SOURCE_DOCUMENTS))
                timerImagesAdapter = new PhotosAdapter(this, elements, false);
            else
                timerImagesAdapter = new PhotosAdapter(this, ExpensesProcess.getInstance().getAllPhotosForExpense(), true);

            timerRecycler = (RecyclerView) findViewById(R.id.recyclerView);
            timerRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
            timerRecycler.setAdapter(timerImagesAdapter);
        }
        else finish();
    }

    @Override
    public void onClick(View v) {
        // The back frame is the only view given this listener.
        if(v.getId() == R.id.back)
            finish();
    }
}
