/*
 * Shows a two-button confirmation dialog with an optional title and a message whose alignment can
 * be set. The button texts, listeners and gravity are stored by setters and applied when onCreate
 * runs at the first show. Text and gravity must therefore be set before show, while the listeners
 * and the outside-touch flag are read on each event.
 */
package com.dralevo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralevo.dancecoach.paiwu.R;

public class ChooseDialog extends Dialog {

    View.OnClickListener leftBtnListener;
    View.OnClickListener rightBtnListener;
    String leftBtnText;
    String rightBtnText;
    /**
     * Message alignment, centered unless setGravity is called before the dialog is first shown.
     */
    int gravity = Gravity.CENTER;
    CharSequence message;

    String title;
    private boolean canceledOnTouchOutside;

    public ChooseDialog(Context context, CharSequence message, String title) {
        super(context, R.style.translucentDialog);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);
        // An empty or null title hides both the title and its divider line.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        } else {
            findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
            findViewById(R.id.dialog_title_line).setVisibility(View.GONE);
        }
        TextView content = ((TextView) findViewById(R.id.tv_dialog_content));
        content.setText(message);
        content.setGravity(gravity);
        Button leftButton = ((Button) findViewById(R.id.btn_choose_left));
        // With no text given, the button keeps the label from the layout.
        if (!TextUtils.isEmpty(leftBtnText)) {
            leftButton.setText(leftBtnText);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed; the clicked button is passed on as v.
                dismiss();
                if (leftBtnListener != null) {
                    leftBtnListener.onClick(v);
                }
            }
        });
        Button rightButton = ((Button) findViewById(R.id.btn_choose_right));
        if (!TextUtils.isEmpty(rightBtnText)) {
            rightButton.setText(rightBtnText);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightBtnListener != null) {
                    rightBtnListener.onClick(v);
                }
            }
        });

        // Touches on the linear_outside view close the dialog only when the flag is set; returning
        // false leaves the event unconsumed.
        findViewById(R.id.linear_outside).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canceledOnTouchOutside) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        this.leftBtnText = text;
        leftBtnListener = listener;
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        this.rightBtnText = text;
        rightBtnListener = listener;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Stores the flag for the linear_outside touch handler only; super is not called, so the
     * platform Dialog setting is not changed.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }
}
