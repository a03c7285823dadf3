/*
 * Stand-in for the AllAngleExpandableButton library (not served by a registry here): one button's
 * icon and background colour.
 */
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ButtonData {
    int iconResId;
    int paddingPx;
    int backgroundColor;

    public static ButtonData buildIconButton(Context context, int iconResId, float paddingDp) {
        ButtonData data = new ButtonData();
        data.iconResId = iconResId;
        data.paddingPx = (int) (paddingDp * context.getResources().getDisplayMetrics().density);
        return data;
    }

    public void setBackgroundColorId(Context context, int colorId) {
        backgroundColor = ContextCompat.getColor(context, colorId);
    }
}
