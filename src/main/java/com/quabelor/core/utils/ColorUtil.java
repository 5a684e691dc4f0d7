/*
 * Defines the project's color palette and converts colors between Android color ints and "r,g,b,a"
 * strings whose components run from 0 to 1. colors() turns each palette entry into a selectable
 * item whose title and object are that string. rgbaToColor reads such a string back, and the
 * circle helpers use it to tint a round background.
 */
package com.quabelor.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Util for color selection creation
 */
public class ColorUtil {

    /**
     * Has all available colors in project
     */
    public static final String[] COLORS_HEX = new String[]{"#ff9500", "#ffdb4c", "#ffcd02",
            "#87fc70", "#0bd318", "#52edc7",
            "#5ac8fb", "#1ad6fd", "#1d62f0",
            "#c644fc", "#ef4db6", "#c643fc",
            "#4a4a4a", "#2b2b2b", "#dbddde", "#898c90",
            "#ff3b30", "#ffcc00", "#4cd964",
            "#34aadc", "#007aff", "#5856d6",
            "#ff2d55", "#8e8e93", "#c7c7cc",
            "#5ad427", "#a4e786",
            "#c86edf", "#e4b7f0",
            "#D1EEFC", "#E0F8D8",
            "#fb2b69", "#ff5b37", "#f7f7f7", "#d7d7d7",
            "#1d77ef", "#81f3fd",
            "#d6cec3", "#e4ddca",
            "#55efcb", "#5bcaff",
            "#FF4981", "#FFD3E0",
            "#BDBEC2", "#FF3A2D",
            "#ff5e3a", "#ff2a68"
    };


    /**
     * Creates a SelectableElement for every available color
     */
    public static List<SelectableElement> colors() {
        // One element per COLORS_HEX entry, in array order.
        List<SelectableElement> colorsType = new ArrayList<>();

        for (String color_hex : COLORS_HEX) {
            int color = Color.parseColor(color_hex);
            String colorRGBA = colorToRgba(color);
            // Only getTitle, getObject and getGroup carry data. Selection is not stored:
            // isSelected returns false and setSelected does nothing.
            colorsType.add(new SelectableElement() {

                @Override
                public String getFilterValueAfter() {
                    return null;
                }

                @Override
                public String getFilterValuePrevious() {
                    return null;
                }

                @Override
                public String getSearchableString(Context context) {
                    return "";
                }

                @Override
                public String getSelectableId() {
                    return null;
                }

                @Override
                public String getTitle() {
                    return colorRGBA;
                }

                @Override
                public String getTitleLong() {
                    return null;
                }

                @Override
                public Object getObject() {
                    return colorRGBA;
                }

                @Override
                public BaseRecyclerItemViewType getGroup() {
                    return BaseRecyclerItemViewType.SELECTABLE;
                }

                @Override
                public boolean isSelected() {
                    return false;
                }

                @Override
                public void setSelected(boolean selected) {

                }
            });
        }
        return colorsType;
    }

    /**
     * Converts a color int to a "r,g,b,a" string with components in the range 0..1
     */
    public static String colorToRgba(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        int a = (color >> 24) & 0xFF;

        return (float) r / 255f +
                "," + (float) g / 255f +
                "," + (float) b / 255f +
                "," + (float) a / 255f;
    }

    public static int rgbaToColor(String colorRGBA) {
        try {
            // A null value, an empty string, or a string without a comma falls through to
            // TRANSPARENT.
            if (colorRGBA != null && !colorRGBA.isEmpty() && colorRGBA.contains(",")) {
                String[] rgba = colorRGBA.split(",");
                if (rgba != null && rgba.length == 4) {
                    // Arguments are reordered to alpha, red, green, blue for Color.argb. The casts
                    // truncate rather than round, so a component just below a whole step comes
                    // back one lower.
                    return Color.argb((int) (Float.parseFloat(rgba[3]) * 255), (int) (Float.parseFloat(rgba[0]) * 255.0), (int) (Float.parseFloat(rgba[1]) * 255.0), (int) (Float.parseFloat(rgba[2]) * 255.0));
                }
            }
        } catch (Exception ignored) {
        }

        return Color.TRANSPARENT;
    }

    /**
     * The view_circle background must be a GradientDrawable for this cast to work. mutate() gives
     * this view its own copy, so other views that use the same drawable keep their color.
     */
    public static void convertViewToColoredCircle(TextView view, String colorRGBA) {
        view.setBackgroundResource(R.drawable.view_circle);
        view.setVisibility(View.VISIBLE);

        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
        gradientDrawable.setColor(rgbaToColor(colorRGBA));
    }

    /**
     * Same steps for any View; a TextView argument picks the overload above only when its static
     * type is TextView.
     */
    public static void convertViewToColoredCircle(View view, String colorRGBA) {
        view.setBackgroundResource(R.drawable.view_circle);
        view.setVisibility(View.VISIBLE);

        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
        gradientDrawable.setColor(rgbaToColor(colorRGBA));
    }

    public static void convertViewToNotColoredCircle(TextView view) {
        // Resource id 0 removes the background but leaves visibility as it was.
        view.setBackgroundResource(0);
    }
}
