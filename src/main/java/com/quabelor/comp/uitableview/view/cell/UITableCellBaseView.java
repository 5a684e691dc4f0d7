/*
 * Holds the shared behaviour of table row views. Each subclass inflates its own layout and assigns
 * the protected view fields, and the setters here fill those views, hiding a view rather than
 * showing empty content. Static fields hold colours shared by every instance of every subclass; a
 * borderColor of Integer.MIN_VALUE means none has been loaded yet. Accessory clicks go to an
 * internal listener with the row's index path, and a static helper builds a deferred action that
 * widens the accessory's touch area.
 */
package com.quabelor.comp.uitableview.view.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.uitableview.adapter.UITableViewInternalAccessoryListener;
import com.quabelor.comp.uitableview.model.AccessoryType;
import com.quabelor.comp.uitableview.model.IndexPath;
import com.quabelor.enterprise.R;

public abstract class UITableCellBaseView extends UITableItemView
{
    public static final String TAG = "UITableCellBaseView";
    protected TextView titleView;
    protected ImageView accessoryView;
    protected ImageView imageView;
    protected TextView subtitleView;
    protected String tag;
    protected static final int INSET = 0;
    /**
     * Kept so callers can read back the listener passed to setInternalAccessoryListener; the click
     * handlers themselves capture the method parameter.
     */
    protected UITableViewInternalAccessoryListener internalAccessoryListener;
    /**
     * Static, so one value serves all cells; each subclass constructor checks for the
     * Integer.MIN_VALUE sentinel and loads the colour only on the first construction of any cell
     * type.
     */
    protected static int borderColor = Integer.MIN_VALUE;
    // define in subclass colors:
    protected static int[] colorLineDefault;
    /**
     * Two-element arrays of start and end colours, set by subclass constructors inside the same
     * borderColor guard and passed along by setDefaultBackgroundColor and setIndexPath.
     */
    protected static int[] colorLinePressed;
    protected TextView textValueView;

    public UITableCellBaseView(Context context, IndexPath indexPath)
    {
        super(context, indexPath);
    }

    public UITableCellBaseView(Context context, IndexPath indexPath, String title, String subtitle)
    {
        this(context, indexPath);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Methods

    protected int getColor(int colorId)
    {
        return getResources().getColor(colorId);
    }

    @SuppressWarnings("unused")
    public ImageView getImageView()
    {
        return imageView;
    }

    @SuppressWarnings("unused")
    public void setImage(Integer id)
    {
        // A null id hides the image view; any other id makes it visible and loads that resource.
        if (id == null)
        {
            imageView.setVisibility(View.GONE);
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(id);
        }
    }

    public void setImage(Drawable drawable)
    {
        if (imageView != null)
        {
            // A null drawable only hides the view, so the earlier image stays set but unseen until
            // a non-null drawable is passed.
            if (drawable == null)
            {
                imageView.setVisibility(View.GONE);
            }
            else
            {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
            }
        }
        else
        {
            TTLog.w(TAG, "imageView is null");
        }
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        if (imageView != null)
        {
            if (bitmap == null)
            {
                imageView.setVisibility(View.GONE);
            }
            else
            {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
        else
        {
            TTLog.w(TAG, "imageView is null");
        }
    }

    public TextView getTitleView()
    {
        return titleView;
    }

    public String getTitle()
    {
        // Converts the CharSequence held by the TextView, so any styling is dropped from the
        // returned String.
        return titleView.getText().toString();
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public TextView getSubtitleView()
    {
        return subtitleView;
    }

    public String getSubtitle()
    {
        return subtitleView.getText().toString();
    }

    public void setSubtitle(String subtitle)
    {
        // TextUtils.isEmpty is true for both null and "", and either hides the subtitle while
        // leaving its old text in place.
        if (TextUtils.isEmpty(subtitle))
        {
            subtitleView.setVisibility(View.GONE);
        }
        else
        {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    public TextView getTextValueView()
    {
        return textValueView;
    }

    public void setTextValue(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            textValueView.setVisibility(View.GONE);
        }
        else
        {
            textValueView.setVisibility(View.VISIBLE);
            textValueView.setText(text);
        }
    }

    /**
     * Returns the String field set through setTag(String), not the Object stored by
     * View.setTag(Object).
     */
    @Override
    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public ImageView getAccessoryView()
    {
        return accessoryView;
    }

    public void setAccessory(AccessoryType type)
    {
        if (accessoryView != null)
        {
            // NONE hides the accessory; every other type first makes it visible.
            if (type == AccessoryType.NONE)
            {
                accessoryView.setVisibility(View.GONE);
            }
            else
            {
                accessoryView.setVisibility(View.VISIBLE);
                // Only DISCLOSURE and CHECKMARK change the image; any other type leaves the
                // current image showing.
                switch (type)
                {
                    case DISCLOSURE:
                        accessoryView.setImageResource(R.drawable.accessory_disclosure);
                        break;
                    case CHECKMARK:
                        accessoryView.setImageResource(R.drawable.ic_action_done);
                        break;
                }
            }
        }
        else
        {
            TTLog.w(TAG, "accessoryView is null");
        }
    }

    public void setAccessory(Drawable drawable)
    {
        if (accessoryView != null)
        {
            if (drawable == null)
            {
                accessoryView.setVisibility(View.GONE);
            }
            else
            {
                accessoryView.setVisibility(View.VISIBLE);
                accessoryView.setImageDrawable(drawable);
            }
        }
        else
        {
            TTLog.w(TAG, "accessoryView is null");
        }
    }

    public void setDefaultBackgroundColor()
    {
        // Passes the static default and pressed arrays to the three-argument overload at full
        // alpha.
        setBackgroundColor(colorLineDefault, colorLinePressed);
    }

    public void setBackgroundColor(int[] lineDefaultColor, int[] linePressedColor)
    {
        setBackgroundColor(lineDefaultColor, linePressedColor, 0xff); // max alpha
    }

    public void setBackgroundColor(int[] lineDefaultColor, int[] linePressedColor, int a)
    {
        // Whatever arrays and alpha arrive, the background becomes the cell_background drawable
        // resource.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_background));
    }

    public UITableViewInternalAccessoryListener getInternalAccessoryListener() {
        return internalAccessoryListener;
    }

    public void setInternalAccessoryListener(final UITableViewInternalAccessoryListener internalAccessoryListener)
    {
        // Without an accessory view the method returns before storing the listener, so
        // getInternalAccessoryListener keeps its previous value.
        if (accessoryView == null) {
            TTLog.w(TAG, "accessoryView is NULL");
            return;
        }

        // Handlers are attached only for a non-null listener.
        if (internalAccessoryListener != null) {
            accessoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexPath is the cell's field, read when the click happens, so a later
                    // setIndexPath call changes the path that is reported.
                    internalAccessoryListener.onCellAccessoryClick(indexPath);
                }
            });
            accessoryView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's result decides whether the long click is consumed.
                    return internalAccessoryListener.onCellAccessoryLongClick(indexPath);
                }
            });
        }
        this.internalAccessoryListener = internalAccessoryListener;
    }

    @Override
    public void setIndexPath(IndexPath indexPath)
    {
        super.setIndexPath(indexPath);
        // Each change of position puts the default background back.
        setBackgroundColor(colorLineDefault, colorLinePressed);
    }

    /**
     * The four int parameters, in order, extend the hit rectangle's top, bottom, left and right;
     * negative values count as zero.
     */
    protected static Runnable getTouchDelegateAction(final View parent, final View delegate, final int extraTouchY, final int extraTouchX, final int extraTouchTop, final int extraTouchLeft)
    {
        return new Runnable()
        {
            public void run()
            {
                // Example: a delegate whose hit rect is (200, 20, 240, 60) with all four extras at
                // 30 becomes (170, -10, 270, 90), so touches up to 30 pixels outside it reach the
                // delegate.
                Rect r = new Rect();
                if (delegate != null) {
                    delegate.getHitRect(r);
                    r.top -= Math.max(0, extraTouchY);
                    r.bottom += Math.max(0, extraTouchX);
                    r.left -= Math.max(0, extraTouchTop);
                    r.right += Math.max(0, extraTouchLeft);
                    TouchDelegate touchDelegate = new TouchDelegate(r, delegate);
                    // A view holds a single TouchDelegate, so this replaces any delegate the
                    // parent already had.
                    parent.setTouchDelegate(touchDelegate);
                } else {
                    TTLog.w(TAG, "delegate is NULL. Maybe is accessoryView NULL");
                }
            }
        };
    }
}
