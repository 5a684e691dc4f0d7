/*
 * Base view holder that looks up a fixed set of optional views by id and offers setters for them.
 * A layout need not contain all of these views; findViewById leaves the missing ones null, so only
 * setters for views that exist may be called. Subclasses may replace titleView with a view found
 * under another id. The two indicator setters differ only in whether a null drawable collapses the
 * indicator's space or keeps it.
 */
package com.quabelor.comp.uitableview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.ColorUtil;

public class BaseRecyclerCell extends RecyclerView.ViewHolder {

    public static final String TAG = "BaseRecyclerCell";

    public Context context;
    protected LinearLayout colorView;
    protected TextView titleView;
    protected TextView subtitle1;
    protected TextView subtitle2;
    protected TextView text1;
    protected TextView text2;
    protected ImageView indicator;
    protected ImageView note;

    public BaseRecyclerCell(View viewHolder) {
        super(viewHolder);
        context = viewHolder.getContext();
        colorView = viewHolder.findViewById(R.id.color);
        titleView = viewHolder.findViewById(androidx.loader.R.id.title);
        subtitle1 = viewHolder.findViewById(R.id.subtitle1);
        subtitle2 = viewHolder.findViewById(R.id.subtitle2);
        text1 = viewHolder.findViewById(R.id.text1);
        text2 = viewHolder.findViewById(androidx.loader.R.id.text2);
        indicator = viewHolder.findViewById(R.id.indicator);
        note = viewHolder.findViewById(R.id.note);

        context = viewHolder.getContext();
    }

    /**
     * setTitle and setTitleView both write to titleView.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleView(String title) {
        titleView.setText(title);
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1.setText(subtitle1);
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2.setText(subtitle2);
    }

    /**
     * A null text hides the view entirely instead of showing an empty line.
     */
    public void setText1(String text1) {
        if (text1 != null) {
            this.text1.setVisibility(View.VISIBLE);
            this.text1.setText(text1);
        } else {
            this.text1.setVisibility(View.GONE);
        }

    }

   public void setText2(String text2) {
        this.text2.setText(text2);
    }

    public void setColor(int color) {
        colorView.setBackgroundColor(color);
    }

    /**
     * Converts the string with ColorUtil.rgbaToColor before applying it.
     */
    public void setColor(String hexColor) {
        colorView.setBackgroundColor(ColorUtil.rgbaToColor(hexColor));
    }

    public void setSubtitle2Color(int color) {
        subtitle2.setBackgroundColor(color);
    }

    /**
     * A null drawable sets GONE, so the layout closes the gap.
     */
    public void setIndicatorDrawable(Drawable drawable) {
        if (drawable == null) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageDrawable(drawable);
        }
    }

    /**
     * A null drawable sets INVISIBLE, so the indicator keeps its width and nearby text stays
     * aligned with rows that show one.
     */
    public void setIndicatorDrawableIfNullLeaveSpace(Drawable drawable) {
        if (drawable == null) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageDrawable(drawable);
        }
    }

    /**
     * Always shows an indicator: the lock icon when locked, otherwise the right arrow; locked is
     * unboxed and must not be null.
     */
    public void setLocked(Boolean locked) {
        if (locked) {
            setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_locked));
        } else {
            setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right));
        }
    }

    /**
     * hasNote is unboxed, so null is not allowed.
     */
    public void setNote(Boolean hasNote) {
        if (hasNote) {
            note.setVisibility(View.VISIBLE);
        } else {
            note.setVisibility(View.GONE);
        }
    }
}
