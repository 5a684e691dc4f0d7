/*
 * Holds the child views of one RecyclerView row and gives setters that fill them. The constructor
 * looks up each known child by id once, so binding code only calls setters. A layout that lacks
 * one of the ids leaves that field null, and only the setters that touch it then fail. Subclasses
 * may reassign titleView after super() to point at a different id.
 */
package com.quabelor.core.comp.recycler.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.utils.ColorUtil;

public class BaseRecyclerCell extends RecyclerView.ViewHolder {

    public static final String TAG = "BaseRecyclerCell";
    protected TextView titleView;
    protected TextView text1;
    protected TextView text2;
    protected TextView subtitle1;
    protected TextView subtitle2;
    protected LinearLayout colorView;
    protected ImageView indicator;
    protected ImageView note;
    /**
     * Taken from the row view and used to resolve drawables by resource id.
     */
    public Context context;


    public BaseRecyclerCell(View view) {
        super(view);
        context = view.getContext();
        colorView = (LinearLayout) view.findViewById(R.id.color);
        titleView = (TextView) view.findViewById(R.id.title);
        subtitle1 = (TextView) view.findViewById(R.id.subtitle1);
        subtitle2 = (TextView) view.findViewById(R.id.subtitle2);
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        indicator = (ImageView) view.findViewById(R.id.indicator);
        note = (ImageView) view.findViewById(R.id.note);
        context = view.getContext();
    }

    public void setTitle(String newTitle) {
        titleView.setText(newTitle);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setText1Color(int color) {
        text1.setTextColor(color);
    }

    public void setTitleView(String title) {
        titleView.setText(title);
    }

    public void setSubtitle1(String subtitle) {
        subtitle1.setText(subtitle);
    }

    public void setSubtitle2(String subtitle) {
        subtitle2.setText(subtitle);
    }

    /**
     * A null text collapses the view with GONE so it takes no space. Any non-null text, even an
     * empty one, makes it visible again, which matters because a recycled row keeps its previous
     * visibility.
     */
    public void setText1(String newText1) {
        if (newText1 != null) {
            text1.setVisibility(View.VISIBLE);
            text1.setText(newText1);
        } else {
            text1.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a drawable resource id, not a color, and resolves it through the row's context.
     */
    public void setText1BackgroundDrawable(int newDrawable) {
        text1.setBackground(ContextCompat.getDrawable(context, newDrawable));
    }

    public void setText2(String newText2) {
        text2.setText(newText2);
    }

    public void setColor(String rgb) {
        colorView.setBackgroundColor(ColorUtil.rgbaToColor(rgb));
    }

    /**
     * Null hides the view with INVISIBLE rather than GONE, so the indicator keeps its space and
     * the row content does not shift.
     */
    public void setIndicatorDrawable(Drawable drawable) {
        if (drawable == null) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageDrawable(drawable);
        }
    }

    /**
     * Expects a non-null Boolean because it is unboxed in the test. True shows the lock icon and
     * false the right arrow, both through setIndicatorDrawable.
     */
    public void setLocked(Boolean isLocked) {
        if (isLocked) {
            setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_locked));
        } else {
            setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
        }
    }

    /**
     * Follows the same unboxing rule as setLocked; false removes the note icon with GONE.
     */
    public void setNote(Boolean isNote) {
        if (isNote) {
            note.setVisibility(View.VISIBLE);
        } else {
            note.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the background of subtitle2, not its text.
     */
    public void setSubtitle2Color(int color) {
        subtitle2.setBackgroundColor(color);
    }

    public void setColor(int color) {
        colorView.setBackgroundColor(color);
    }
}
