/*
 * Stand-in for the Material Design library's SnackBar (not served by a registry here): a dialog at
 * the bottom of the screen with a message and one button that closes it.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackBar extends Dialog {

    public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        TextView message = new TextView(activity);
        message.setText(text);
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        layout.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(button);
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
