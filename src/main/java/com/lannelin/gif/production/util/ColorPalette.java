/*
 * Serves one shared palette of 21 colours: five greys running from white to black, followed by
 * sixteen hues. The list is static and is filled on the first getColors call. Every caller gets
 * the same ArrayList, so a change one caller makes to it is seen by all later callers.
 */
package com.lannelin.gif.production.util;

import android.graphics.Color;

import java.util.ArrayList;

public final class ColorPalette {
    public static final ColorPalette INSTANCE = new ColorPalette();
    private static final ArrayList<Integer> colors = new ArrayList<>();

    private ColorPalette(){}

    public final ArrayList<Integer> getColors(){
        if(colors.isEmpty()){
            colors.add(Color.WHITE);
            colors.add(Color.parseColor("#EEEEEE"));
            colors.add(Color.parseColor("#B2B2B2"));
            colors.add(Color.parseColor("#444444"));
            colors.add(Color.BLACK);

            String [] colorsArray = {
                    "#F44336",
                    "#E91E63",
                    "#9C27B0",
                    "#673AB7",
                    "#3F51B5",
                    "#2196F3",
                    "#03A9F4",
                    "#00BCD4",
                    "#009688",
                    "#4CAF50",
                    "#8BC34A",
                    "#CDDC39",
                    "#FFEB3B",
                    "#FFC107",
                    "#FF9800",
                    "#FF5722"
            };
            // The bound of 16 matches the array's length; a longer array would need a larger
            // bound.
            for (int i = 0; i < 16; i++) {
                colors.add(Color.parseColor(colorsArray[i]));
            }
        }
        return colors;
    }
}
