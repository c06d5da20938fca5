/*
 * Shows a message with an optional title and one close button that dismisses the dialog; a caller
 * learns of the close through a dismiss listener, as DialogImpl does.
 */
package com.dralevo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralevo.dancecoach.paiwu.R;

public class MessageDialog extends Dialog {
    private CharSequence message;
    private CharSequence title;
    private boolean canceledOnTouchOutside;

    public MessageDialog(Context context, CharSequence message, String title) {
        super(context, R.style.translucentDialog);
        this.message = message;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);

        // A null or empty title hides the title view and its divider line.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        } else {
            findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
            findViewById(R.id.dialog_title_line).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(message);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismisses on touches to linear_outside only when the flag is set, without consuming the
        // event.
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

    /**
     * Only the local flag is stored; super is not called, so the platform's own outside-touch
     * setting is left alone.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }
}
