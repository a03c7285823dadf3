/*
 * Stand-in for the AllAngleExpandableButton library (not served by a registry here): a row of
 * buttons whose first one, the main button, opens and closes the others. A tap on button i calls
 * onButtonClicked(i); a tap on another than the main one also closes the row.
 */
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class AllAngleExpandableButton extends LinearLayout {
    private ButtonEventListener listener;
    private boolean expanded;

    public AllAngleExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonDatas(List<ButtonData> buttonDatas) {
        removeAllViews();
        for (int i = 0; i < buttonDatas.size(); i++) {
            final int index = i;
            ButtonData data = buttonDatas.get(i);
            ImageView button = new ImageView(getContext());
            button.setImageResource(data.iconResId);
            button.setBackgroundColor(data.backgroundColor);
            button.setPadding(data.paddingPx, data.paddingPx, data.paddingPx, data.paddingPx);
            button.setVisibility(i == 0 ? VISIBLE : GONE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClicked(index);
                    }
                    setExpanded(index == 0 && !expanded);
                }
            });
            addView(button);
        }
    }

    private void setExpanded(boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expand ? VISIBLE : GONE);
        }
        if (listener != null) {
            if (expand) {
                listener.onExpand();
            } else {
                listener.onCollapse();
            }
        }
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }
}
