/*
 * Shared base for table row views. It holds references to the title, subtitle, value, image and
 * accessory views, which each subclass constructor looks up after inflating its own layout, and
 * offers setters that show or hide those views depending on whether content is given. Static
 * colour fields are shared by every subclass and filled by subclass constructors behind a sentinel
 * check. Subclass constructors call setDefaultBackgroundColor and post the touch-delegate runnable
 * built here. setIndexPath reapplies the background whenever the row changes, and the accessory
 * listener forwards taps with the current index path.
 */
package com.quabelor.core.comp.uitableview.view.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.uitableview.adapter.UITableViewInternalAccessoryListener;
import com.quabelor.core.comp.uitableview.model.AccessoryType;
import com.quabelor.core.comp.uitableview.model.IndexPath;

public abstract class UITableCellBaseView  extends UITableItemView {

    public static final String TAG = "UITableCellBaseView";

    protected static final int INSET = 0;

    protected ImageView imageView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView textValueView;
    protected String tag;
    protected ImageView accessoryView;
    /**
     * Integer.MIN_VALUE marks the colour as not loaded yet. Subclass constructors test for it so
     * their resource lookups run only while it still holds that value, and because the field is
     * static the loaded value is shared by all cell types.
     */
    protected static int borderColor = Integer.MIN_VALUE;

    /**
     * Two-entry arrays holding a start and an end colour, shared by all cells; some subclass
     * constructors fill them in the same guarded block as borderColor.
     */
    protected static int[] colorLineDefault;
    protected static int[] colorLinePressed;

    /**
     * Kept so callers can read it back; the click handlers registered below capture the parameter
     * directly rather than this field.
     */
    protected UITableViewInternalAccessoryListener internalAccessoryListener;

    public UITableCellBaseView(Context context, IndexPath indexPath) {
        super(context, indexPath);
    }

    public UITableCellBaseView(Context context, IndexPath indexPath, String title, String subtitle) {
        this(context, indexPath);
    }

    /**
     * Resolves a colour resource id through this view's Resources; subclass constructors use it
     * for the shared border colour.
     */
    protected int getColor(int id) {
        Resources res = getResources();
        return res.getColor(id);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * A null id hides the image view with GONE so it takes no layout space; any other id shows the
     * view and loads that resource into it.
     */
    public void setImage(Integer resId) {
        if (resId == null) {
            this.imageView.setVisibility(GONE);
        } else {
            this.imageView.setVisibility(VISIBLE);
            this.imageView.setImageResource(resId.intValue());
        }
    }

    /**
     * Same show/hide rule as the resource overload; when the subclass layout has no image view,
     * only a warning is logged.
     */
    public void setImage(Drawable drawable) {
        if (this.imageView != null) {
            if (drawable == null) {
                this.imageView.setVisibility(GONE);
            } else {
                this.imageView.setVisibility(VISIBLE);
                this.imageView.setImageDrawable(drawable);
            }
        } else {
            TTLog.w(TAG, "imageView is null");
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (this.imageView != null) {
            if (bitmap == null) {
                this.imageView.setVisibility(GONE);
            } else {
                this.imageView.setVisibility(VISIBLE);
                this.imageView.setImageBitmap(bitmap);
            }
        } else {
            TTLog.w(TAG, "imageView is null");
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Reads the text currently displayed, so it reflects whatever setTitle or direct edits of
     * titleView last put there.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public String getSubtitle() {
        return subtitleView.getText().toString();
    }

    /**
     * Null or empty text hides the subtitle instead of showing a blank line; the previous text
     * stays in the view while it is hidden.
     */
    public void setSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    public TextView getTextValueView() {
        return textValueView;
    }

    /**
     * Same rule as setSubtitle: for example "" gives GONE, while "5 h" makes the view visible with
     * that text. Subclasses with a check box override this to hide the box as well.
     */
    public void setTextValue(String value) {
        if (TextUtils.isEmpty(value)) {
            textValueView.setVisibility(GONE);
        } else {
            textValueView.setVisibility(VISIBLE);
            textValueView.setText(value);
        }
    }

    /**
     * Returns the String stored by setTag(String) in this class's own field, not the object slot
     * that View.setTag(Object) writes.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ImageView getAccessoryView() {
        return accessoryView;
    }

    /**
     * NONE hides the accessory, while DISCLOSURE and CHECKMARK make it visible with their
     * drawable. Any other constant makes it visible but keeps whatever image it already had.
     */
    public void setAccessory(AccessoryType accessoryType) {

        if (accessoryView != null) {
            if (accessoryType == AccessoryType.NONE) {
                accessoryView.setVisibility(GONE);
            } else {
                accessoryView.setVisibility(VISIBLE);

                switch (accessoryType) {
                    case DISCLOSURE:
                        accessoryView.setImageResource(R.drawable.accessory_disclosure);
                        break;
                    case CHECKMARK:
                        accessoryView.setImageResource(R.drawable.ic_action_done);
                        break;
                }
            }
        } else {
            TTLog.w(TAG, "accessoryView is null");
        }
    }

    /**
     * Lets callers supply any image; null hides the accessory just as AccessoryType.NONE does.
     */
    public void setAccessory(Drawable drawable) {
        if (accessoryView != null) {
            if (drawable == null) {
                accessoryView.setVisibility(GONE);
            } else {
                accessoryView.setVisibility(VISIBLE);
                accessoryView.setImageDrawable(drawable);
            }
        } else {
            TTLog.w(TAG, "accessoryView is null");
        }
    }

    /**
     * Reapplies the default background each time the position changes, so a cell reused for
     * another row drops any colour set for its previous one.
     */
    @Override
    public void setIndexPath(IndexPath location) {
        super.setIndexPath(location);
        setBackgroundColor(colorLineDefault, colorLinePressed);
    }

    public void setDefaultBackgroundColor() {
        setBackgroundColor(colorLineDefault, colorLinePressed);
    }

    /**
     * Fixes alpha at 255, fully opaque, and delegates to the three-argument version, which
     * subclasses may override.
     */
    public void setBackgroundColor(int[] start, int[] end) {
        setBackgroundColor(start, end, 255);
    }

    /**
     * Installs the cell_background drawable from resources as this view's background.
     */
    public void setBackgroundColor(int[] start, int[] end, int alpha) {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_background));

    }

    public UITableViewInternalAccessoryListener getInternalAccessoryListener() {
        return internalAccessoryListener;
    }

    /**
     * Returns early and stores nothing when the layout has no accessory view. The handlers read
     * the indexPath field at click time, so they report the row the cell currently shows even
     * after later setIndexPath calls. The long-click result is passed back unchanged, so true
     * consumes the press.
     */
    public void setInternalAccessoryListener(final UITableViewInternalAccessoryListener internalAccessoryListener) {
        if (this.accessoryView == null) {
            TTLog.w(TAG, "accessoryView is NULL");
            return;
        }

        if (internalAccessoryListener != null) {

            accessoryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    internalAccessoryListener.onCellAccessoryClick(indexPath);
                }
            });

            accessoryView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return internalAccessoryListener.onCellAccessoryLongClick(indexPath);
                }
            });

        }

        this.internalAccessoryListener = internalAccessoryListener;
    }

    /**
     * Builds an action that enlarges the touch area of the delegate view by the given paddings.
     */
    static protected Runnable getTouchDelegateAction(final View parent, final View delegate, final int topPadding, final int bottomPadding, final int leftPadding, final int rightPadding) {
        Runnable r;

        // The work is wrapped in a Runnable that subclasses post to the view's queue, so
        // getHitRect runs after layout; run directly in a constructor it would see an empty
        // rectangle.
        r = new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                if (delegate != null) {
                    delegate.getHitRect(bounds);
                    // Negative paddings are clamped to zero so the area can only grow. For
                    // example, a hit rect of (200,10,240,50) with 30 on every side becomes
                    // (170,-20,270,80) in parent coordinates.
                    bounds.top -= Math.max(0, topPadding);
                    bounds.bottom += Math.max(0, bottomPadding);
                    bounds.left -= Math.max(0, leftPadding);
                    bounds.right += Math.max(0, rightPadding);

                    TouchDelegate touchDelegate = new TouchDelegate(bounds, delegate);

                    // A parent holds a single TouchDelegate, so this replaces any earlier one;
                    // only one child per parent can be enlarged this way.
                    parent.setTouchDelegate(touchDelegate);
                } else {
                    // With a null delegate, for example when the layout had no accessory view, the
                    // parent's touch delegate is left unchanged.
                    TTLog.w(TAG, "delegate is NULL. Maybe is accessoryView NULL");

                }
            }
        };

        return r;
    }

}
