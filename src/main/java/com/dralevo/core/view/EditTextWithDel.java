/*
 * Shows its clear icon by setting the right compound drawable from two triggers: the text watcher
 * added in init and onFocusChanged both call updateDelDrawable. onTouchEvent treats a finished tap
 * inside the icon's area as a request to clear the text. The only state is mDelDrawable, and
 * checking whether it sits in the right slot tells whether the icon is showing.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dralevo.core.utils.MyTextWatcher;

/**
 * An EditText that shows a clear (×) icon at its right end while it has focus and text. Tapping
 * the icon clears the text.
 */
public class EditTextWithDel extends EditText {

    private Drawable mDelDrawable;

    /**
     * Only the attribute-set constructor exists, which is the one used when inflating from XML.
     */
    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mDelDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 1.2 times the text size in pixels, for example 48px for a 40px text size.
        int size = (int) (getTextSize() * 1.2f);
        // Bounds are required because setCompoundDrawables, unlike the IntrinsicBounds variant,
        // draws the drawable at its bounds as given.
        mDelDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(CharSequence s, int start, int before, int count) {
                updateDelDrawable();
            }
        });
        // Sets the starting state for text that is already present before any change or focus
        // event.
        updateDelDrawable();
    }

    private void updateDelDrawable() {
        // Returns early until init has set the drawable.
        if (mDelDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 of the compound drawables is the right one (the order is left, top, right,
        // bottom).
        Drawable right = hasFocus() && length() > 0 ? mDelDrawable : null;
        // Reapplies the drawables only on a real change, which keeps the other three slots and
        // avoids a layout pass on every keystroke.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts on ACTION_UP, and only while the clear icon is actually showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDelDrawable && mDelDrawable != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area runs from the inner right edge back by the icon width plus the drawable
            // padding: width 600, right padding 20, icon 48 and padding 8 give x from 524 to 580.
            int left = right - mDelDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= right) {
                // Clearing the text fires the watcher, which removes the icon again.
                setText("");
            }
        }
        // The event always goes on to EditText, so cursor placement and the keyboard still work
        // after a clear.
        return super.onTouchEvent(event);
    }
}
