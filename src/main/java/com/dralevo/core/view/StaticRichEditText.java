/*
 * EditText that inserts face text at the cursor or over the selection, and simulates a backspace
 * key press.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * StaticRichEditText 带表情等特殊文字的EditText
 */
public class StaticRichEditText extends EditText {
    public StaticRichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StaticRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticRichEditText(Context context) {
        super(context);
    }

    /**
     * Overridden with an empty body and no super call.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

    }

    /**
     * 输入表情
     */
    public void inputFaceText(String faceText) {
        int selectStart = getSelectionStart();
        int selectEnd = getSelectionEnd();
        // A negative start means no selection, so the text is appended; otherwise min and max
        // handle a reversed selection, and equal ends simply insert at the cursor.
        if (selectStart < 0) {
            append(faceText);
        } else {
            getText().replace(Math.min(selectStart, selectEnd), Math.max(selectStart, selectEnd), faceText);
        }
    }

    /**
     * 退格删除
     */
    public void backSpace() {
        // Only a key-down DEL event is dispatched; its flags mark it as coming from the soft
        // keyboard and keep touch mode.
        KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        this.dispatchKeyEvent(keyEventDown);
    }
}
