/*
 * Builds a timer row from the table_cell_timer layout, with play/pause and stop buttons, a
 * start-time and note area, and value, sub-value and earned text. On the first construction of any
 * cell, the constructor loads the shared colours, inflates and binds the views, and makes the
 * button and note areas absorb their own clicks. The background always uses alpha 90. A counter
 * alternates the direction of the play/pause button's fade animation.
 */
package com.quabelor.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.comp.uitableview.model.IndexPath;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.TTUtils;

public class UITableCellTimerView extends UITableCellBaseView {
    public final static String TAG = "UITableCellTimerView";

    protected TextView textValueSubtitleView;

    protected ImageView playPauseImageView;
    protected ImageView stopImageView;
    protected RelativeLayout buttonsView;
    protected LinearLayout startAtAndNoteLayout;
    protected LinearLayout startAtLayout;
    protected LinearLayout noteLayout;

    protected TextView startAtView;
    protected ImageView noteView;
    protected TextView earnedView;

    public UITableCellTimerView(Context context, IndexPath indexPath)
    {
        super(context, indexPath);
        if (borderColor == Integer.MIN_VALUE)
        {
            borderColor = getColor(R.color.cell_border);

            // Both arrays hold a start and an end colour and are shared by every cell, because
            // they are static fields of the base class.
            colorLineDefault = new int[]{getResources().getColor(R.color.base_start_color_line_default), getResources().getColor(R.color.base_end_color_line_default)};
            colorLinePressed = new int[]{getResources().getColor(R.color.base_start_color_line_pressed), getResources().getColor(R.color.base_end_color_line_pressed)};
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            inflater.inflate(R.layout.table_cell_timer, this);
        }

        titleView = (TextView) findViewById(R.id.table_cell_timer_title);
        subtitleView = (TextView) findViewById(R.id.table_cell_timer_subtitle);

        textValueView = (TextView) findViewById(R.id.table_cell_timer_text_value);
        textValueSubtitleView = (TextView) findViewById(R.id.table_cell_timer_text_sub_value);

        playPauseImageView = (ImageView) findViewById(R.id.table_cell_timer_buttonPlayPause);
        stopImageView = (ImageView) findViewById(R.id.table_cell_timer_buttonStop);

        buttonsView = (RelativeLayout) findViewById(R.id.table_cell_timer_linearLayout2);
        startAtAndNoteLayout = (LinearLayout) findViewById(R.id.table_cell_timer_linearLayout3);
        startAtLayout = (LinearLayout) findViewById(R.id.table_cell_timer_linearLayout3Title);
        noteLayout = (LinearLayout) findViewById(R.id.table_cell_timer_linearLayout3VNotes);

        startAtView = (TextView) findViewById(R.id.table_cell_timer_titleRow2);
        noteView = (ImageView) findViewById(R.id.table_cell_timer_notes);
        earnedView = (TextView) findViewById(R.id.table_cell_timer_text_sub_sub_value);

        // Setting a click listener, even an empty one, makes the area clickable, so taps on the
        // buttons area are consumed there instead of reaching the row.
        buttonsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dummy
            }
        });

        // Same as for the buttons area: taps on the start-time and note area stop here.
        startAtAndNoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dummy
            }
        });

        setDefaultBackgroundColor();

        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));
    }

    public TextView getTextValueSubtitleView()
    {
        return textValueSubtitleView;
    }

    public void setTextSubValue(String text) {
        // Always shows the line, even for empty or null text.
        textValueSubtitleView.setVisibility(View.VISIBLE);
        textValueSubtitleView.setText(text);
    }

    public void setStopImageViewVisibility(boolean visible) {
        stopImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBackgroundColor(int[] lineDefaultColor, int[] linePressedColor, int a) {
        // Whatever alpha is requested, 90 is passed up instead of the 0xff the base overloads use.
        super.setBackgroundColor(lineDefaultColor, linePressedColor, 90);
    }

    public ImageView getPlayPauseImageView() {
        return playPauseImageView;
    }

    public ImageView getStopImageView() {
        return stopImageView;
    }

    public ImageView getNoteView() {
        return noteView;
    }

    public TextView getStartAtView() {
        return startAtView;
    }

    /**
     * Shared by both toggle methods, so each call from either one flips the parity seen by the
     * next.
     */
    private int counter;

    public void toggleBackgroundForPauseView() {
        // Example: counter goes from 0 to 1, which is odd, so the button fades from 1 to 0.4; the
        // next call makes it 2 and fades it back from 0.4 to 1.
        counter++;
        if (counter % 2 == 0) {
            TTUtils.setAlphaAnimated(playPauseImageView, 0.4f, 1f, 1000);
        } else {
            TTUtils.setAlphaAnimated(playPauseImageView, 1f, 0.4f, 1000);
        }
    }

    public void toggleBackgroundForPlayView() {
        // The mapping is the reverse of toggleBackgroundForPauseView: from 0, a call makes the
        // counter 1 and fades the button from 0.4 to 1, while an even count fades it from 1 to
        // 0.4.
        counter++;
        if (counter % 2 == 0) {
            TTUtils.setAlphaAnimated(playPauseImageView, 1f, 0.4f, 1000);
        } else {
            TTUtils.setAlphaAnimated(playPauseImageView, 0.4f, 1f, 1000);
        }
    }

    public TextView getEarnedView() {
        return earnedView;
    }
}
