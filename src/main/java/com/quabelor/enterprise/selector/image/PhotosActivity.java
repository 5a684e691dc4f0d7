/*
 * Full-screen list of photos or documents; the IMAGE_SOURCE extra decides where the items come
 * from, and without that extra the activity finishes at once. For the timer, entry and expense
 * sources, the photos come from the matching process singleton and the adapter allows deletion.
 * For documents, the TTPhoto objects passed in the "elements" extra are shown with deletion turned
 * off. The toolbar title and an optional comment also come from Intent extras, and the back view
 * closes the screen.
 */
package com.quabelor.enterprise.selector.image;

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
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.timer.TimerProcess;

import java.util.ArrayList;

public class PhotosActivity extends TTEAppCompatActivity implements View.OnClickListener {


    /**
     * Keys of the Intent extras read in onCreate.
     */
    public static final String IMAGE_SOURCE = "image_source";
    public static final String TITLE = "title";
    public static final String COMMENT = "comment";

    /**
     * Values for IMAGE_SOURCE; anything other than the first three falls through to the expense
     * photos.
     */
    public static final String SOURCE_TIMER = "source_timer";
    public static final String SOURCE_ENTRY = "source_entry";
    public static final String SOURCE_DOCUMENTS = "source_documents";
    public static final String SOURCE_EXPENSE = "source_expense";
    private RecyclerView timerRecycler;
    private PhotosAdapter timerImagesAdapter;
    private String source;
    /**
     * Used only for SOURCE_DOCUMENTS, where it holds the items from the "elements" extra.
     */
    private ArrayList<TTPhoto> elements = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(IMAGE_SOURCE)) {
            source = getIntent().getStringExtra(IMAGE_SOURCE);
            // The extra is read as an Object array and each element is cast to TTPhoto; a null or
            // empty array leaves the list empty, and an element that is not a TTPhoto throws
            // ClassCastException.
            Object[] objectsArray = (Object[]) getIntent().getExtras().get("elements");
            if (objectsArray != null && objectsArray.length > 0) {
                for (Object object : objectsArray) {
                    elements.add((TTPhoto) object);
                }
            }

        } else {
            // Returning here stops onCreate before setContentView, since everything below needs
            // source and the layout.
            finish();
            return;
        }

        setContentView(R.layout.activity_timer_images);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(getIntent().getExtras().getString(TITLE));
        ((FrameLayout) findViewById(R.id.back)).setOnClickListener(this);

        // The third constructor argument turns on deletion in PhotosAdapter: it is true for the
        // process-backed sources and false for passed-in documents.
        if (source.equals(SOURCE_TIMER)) {
            timerImagesAdapter = new PhotosAdapter(this, TimerProcess.getInstance().getAllPhotosForCurrentTimer(), true);
        } else if (source.equals(SOURCE_ENTRY)) {
            timerImagesAdapter = new PhotosAdapter(this, NewEntryProcess.getInstance().getAllPhotosForEntry(), true);
        } else if (source.equals(SOURCE_DOCUMENTS)) {
            timerImagesAdapter = new PhotosAdapter(this, elements, false);
        } else {
            timerImagesAdapter = new PhotosAdapter(this, ExpensesProcess.getInstance().getAllPhotosForExpense(), true);
        }

        timerRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        timerRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        timerRecycler.setAdapter(timerImagesAdapter);

        String comment = getIntent().getExtras().getString(COMMENT);
        TextView commentView = (TextView) findViewById(R.id.comment_text);
        // The view is hidden and cleared first, then shown only for a non-empty comment; a layout
        // without comment_text skips all of this.
        if (commentView != null) {
            commentView.setVisibility(View.GONE);
            commentView.setText("");
            if (comment != null && comment.length() > 0) {
                commentView.setText(comment);
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
