/*
 * Timer row with title, subtitle, value, sub-value and earned text, play/pause and stop buttons,
 * and a start-time and note area. The constructor loads the shared colours if still unset,
 * inflates table_cell_timer and binds every view. It also makes the button area and the start/note
 * area take their own taps. Callers drive the play/pause icon's fade through the two toggle
 * methods, which share one counter. Background changes pass through an override that always hands
 * alpha 90 to the base class.
 */
package com.quabelor.core.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.utils.AnimationUtil;

/**
 * Timer cell
 */
public class UITableCellTimerView extends UITableCellBaseView {

    public static final String TAG = "UITableCellTimerView";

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
    /**
     * Shared by both toggle methods; its parity after each increment picks the fade direction.
     */
    private int counter;

    public TextView getTextValueSubtitleView() {
        return textValueSubtitleView;
    }

    /**
     * Always makes the sub-value line visible; unlike setTextValue, empty text does not hide it.
     */
    public void setTextSubValue(String value) {
        textValueSubtitleView.setVisibility(VISIBLE);
        textValueSubtitleView.setText(value);
    }

    /**
     * true shows the stop button; false removes it with GONE.
     */
    public void setStopImageViewVisibility(boolean visibility) {
        stopImageView.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Every background request, including setDefaultBackgroundColor in the constructor and the one
     * in setIndexPath, reaches the base version with alpha 90 in place of the caller's value.
     */
    @Override
    public void setBackgroundColor(int[] start, int[] end, int alpha) {
        super.setBackgroundColor(start, end, 90);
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
     * Increments the counter and then animates the play/pause icon. Odd counts pass 1.0 then 0.4
     * to AnimationUtil.setAlphaAnimated, and even counts pass 0.4 then 1.0. On a fresh cell the
     * first call uses 1.0 to 0.4 and the second 0.4 to 1.0.
     */
    public void toggleBackgroundForPauseView() {
        counter= counter+1;
        if (counter %2 == 0){
            AnimationUtil.setAlphaAnimated(playPauseImageView, 0.4f, 1.0f, 1000);
        }else{
            AnimationUtil.setAlphaAnimated(playPauseImageView, 1.0f, 0.4f, 1000);
        }

    }
    /**
     * Uses the opposite mapping on the same counter: odd counts pass 0.4 then 1.0, and even counts
     * pass 1.0 then 0.4. For example, a pause toggle and then a play toggle give counts 1 and 2,
     * and both pass 1.0 then 0.4.
     */
    public void toggleBackgroundForPlayView() {
        counter= counter+1;
        if (counter %2 == 0){
            AnimationUtil.setAlphaAnimated(playPauseImageView, 1.0f, 0.4f, 1000);
        }else{
            AnimationUtil.setAlphaAnimated(playPauseImageView, 0.4f, 1.0f, 1000);
        }

    }

    public UITableCellTimerView(Context context, IndexPath indexPath) {
        super(context, indexPath);

        // The same one-time guarded load of the shared border and line colours as in the other
        // cell types.
        if (borderColor == Integer.MIN_VALUE) {
            borderColor = getColor(R.color.cell_border);

            colorLineDefault = new int[]{
                    getResources().getColor(R.color.base_start_color_line_default),
                    getResources().getColor(R.color.base_end_color_line_default)
            };

            colorLinePressed = new int[]{
                    getResources().getColor(R.color.base_start_color_line_pressed),
                    getResources().getColor(R.color.base_end_color_line_pressed)
            };
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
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

        // Setting a listener, even an empty one, makes the button area clickable, so taps there
        // are consumed by it and do not count as a tap on the whole row.
        buttonsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // For the same reason, taps on the start-time and note area stay there instead of reaching
        // the row.
        startAtAndNoteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setDefaultBackgroundColor();

        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));

    }

    public TextView getEarnedView() {
        return earnedView;
    }
}
