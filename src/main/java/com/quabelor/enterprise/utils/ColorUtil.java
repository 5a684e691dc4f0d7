/*
 * Offers a fixed palette of hex colors as selectable elements whose title and object are the same
 * comma-separated string. It also converts between Android color ints and such strings, and uses
 * them to tint a circular text view background. colorToRgba writes channels on a 0–255 scale,
 * while rgbaToColor reads them as fractions that it multiplies by 255.
 */
package com.quabelor.enterprise.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.quabelor.comp.selector.SelectableElement;
import com.quabelor.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ColorUtil {

    public final static String[] COLORS_HEX = new String[] {
            "#ff9500",
            "#ffdb4c",
            "#ffcd02",
            "#87fc70",
            "#0bd318",
            "#52edc7",
            "#5ac8fb",
            "#1ad6fd",
            "#1d62f0",
            "#c644fc",

            "#ef4db6",
            "#c643fc",
            "#4a4a4a",
            "#2b2b2b",
            "#dbddde",
            "#898c90",
            "#ff3b30",
            "#ffcc00",
            "#4cd964",
            "#34aadc",

            "#007aff",
            "#5856d6",
            "#ff2d55",
            "#8e8e93",
            "#c7c7cc",
            "#5ad427",
            "#a4e786",
            "#c86edf",
            "#e4b7f0",
            "#D1EEFC",

            "#E0F8D8",
            "#fb2b69",
            "#ff5b37",
            "#f7f7f7",
            "#d7d7d7",
            "#1d77ef",
            "#81f3fd",
            "#d6cec3",
            "#e4ddca",
            "#55efcb",

            "#5bcaff",
            "#FF4981",
            "#FFD3E0",
            "#BDBEC2",
            "#FF3A2D",
            "#ff5e3a",
            "#ff2a68"};

    /**
     * Builds a new list on each call, with one element per palette entry in array order; the
     * elements ignore setSelected, report not selected, and have a null id and group 0.
     */
    public static List<SelectableElement> colors(){
        List<SelectableElement> elements = new ArrayList<>();

        for(String hex : COLORS_HEX){
            int color = Color.parseColor(hex);
            String colorRgba = colorToRgba(color);
            elements.add(new SelectableElement() {
                @Override
                public String getTitle() {
                    return colorRgba;
                }

                @Override
                public Object getObject() {
                    return colorRgba;
                }

                @Override
                public String getTitleLong() {
                    return null;
                }

                @Override
                public String getFilterValueAfter() {
                    return null;
                }

                @Override
                public String getFilterValuePrevious() {
                    return null;
                }

                @Override
                public void setSelected(boolean val) {

                }

                @Override
                public boolean isSelected() {
                    return false;
                }

                @Override
                public String getSelectableId() {
                    return null;
                }

                @Override
                public String getSearchableString(Context context) {
                    return null;
                }

                @Override
                public int getGroup() {
                    return 0;
                }
            });
        }

        return elements;
    }

    public static String colorToRgba(int color) {
        // Shifts and masks pull the red, green, blue and alpha bytes from the int. Storing them as
        // floats prints each one with ".0", so "#ff9500" becomes "255.0,149.0,0.0,255.0", with
        // alpha last.
        float c2 = (color >> 16) & 0xFF;
        float c3 = (color >> 8) & 0xFF;
        float c4 = (color >> 0) & 0xFF;
        float c1 = (color >> 24) & 0xFF;

        String colorString = c2 +"," + c3 + "," + c4 + "," + c1;
        return colorString;
    }

    /**
     * To get android Color class format color from id/rgba string
     *
     * @param colorId rgba string from id/color (x,y,z,w)
     * @return android format color
     */
    public static int rgbaToColor(String colorId) {
        int resultColor = 0;
        // A null or empty string returns 0, which is fully transparent black.
        if (colorId != null && !colorId.isEmpty()) {
            // Fewer than four comma-separated parts throws ArrayIndexOutOfBoundsException, and a
            // part that is not a number throws NumberFormatException.
            String[] c = colorId.split(",");
            int alpha = (int) (Float.parseFloat(c[3]) * 255);
            double red = (double) Float.parseFloat(c[0]);
            double green = (double) Float.parseFloat(c[1]);
            double blue = (double) Float.parseFloat(c[2]);
            // Each part is scaled by 255 and truncated, so "1,0.5,0,1" gives alpha 255, red 255,
            // green 127 and blue 0.
            resultColor = Color.argb(alpha, (int) (red * 255), (int) (green * 255), (int) (blue * 255));
        }
        return resultColor;
    }

    public static void convertViewToColoredCircle(TextView textValueView, String clientColor) {
        textValueView.setBackgroundResource(R.drawable.view_circle);
        textValueView.setVisibility(View.VISIBLE);
        // mutate gives this view its own copy of the drawable, so the tint does not change other
        // views that use view_circle.
        GradientDrawable drawable = (GradientDrawable) textValueView.getBackground().mutate();
        int color = rgbaToColor(clientColor);
        drawable.setColor(color);
    }

    public static void convertViewToNotColoredCircle(TextView textValueView) {
        // Clearing the background resource removes the circle but leaves the view's visibility as
        // it is.
        textValueView.setBackgroundResource(0);
    }
}
