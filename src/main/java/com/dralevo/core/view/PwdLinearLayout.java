/*
 * Wraps a password field made of a clearable edit text and an eye checkbox, inflated from a layout
 * into this container. The checkbox toggles between showing the text plainly and masking it. The
 * pwdHint and pwdMode XML attributes set the hint and can fix the field as permanently shown or
 * masked by hiding the checkbox. Callers reach the field through getEdittext.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dralevo.core.utils.KeyBoardUtil;
import com.dralevo.dancecoach.paiwu.R;

public class PwdLinearLayout extends LinearLayout {

    /**
     * Values of the pwdMode attribute: CHANGE keeps the checkbox toggle, while SHOW and HIDE fix
     * the field shown or masked.
     */
    public static final int CHANGE = 0;
    public static final int SHOW = 1;
    public static final int HIDE = 2;

    /**
     * Stays CHANGE (0) when pwdMode is absent.
     */
    int mode;

    EditTextWithDel edittext;

    public PwdLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PwdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Inflates with this as root and attaches, so the field and checkbox are found on this
        // view directly.
        LayoutInflater.from(context).inflate(R.layout.layout_pwdedittext, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        edittext = (EditTextWithDel) findViewById(R.id.edittext);
        final CheckBox cb_yanjing = (CheckBox) findViewById(R.id.cb_yanjing);
        // Applies the checkbox's initial state before the listener exists, because attaching a
        // listener does not fire it.
        if (cb_yanjing.isChecked()) // 若选中，显示密码，否则隐藏密码
        {
            edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        cb_yanjing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opens the soft keyboard on the field when the toggle is tapped while the field
                // lacks focus.
                if (!edittext.hasFocus()) {
                    KeyBoardUtil.showSoftKeyPad(edittext);
                }
                if (isChecked) // 若选中，显示密码，否则隐藏密码
                {
                    edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        if (attrs != null) {
            // obtainStyledAttributes is skipped when no attributes at all are given.
            if (attrs.getAttributeCount() > 0) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PwdLinearLayout);
                if (typedArray != null) {
                    int count = typedArray.getIndexCount();
                    // Iterates only the attributes actually set, so absent ones keep the state
                    // chosen from the checkbox above.
                    for (int i = 0; i < count; i++) {
                        int attr = typedArray.getIndex(i);
                        switch (attr) {
                            case R.styleable.PwdLinearLayout_pwdHint:
                                String hint = typedArray.getString(attr);
                                edittext.setHint(hint);
                                break;

                            case R.styleable.PwdLinearLayout_pwdMode:
                                // Overrides the checkbox-based choice made above; CHANGE or any
                                // other value leaves the toggle in place.
                                mode = typedArray.getInt(attr, CHANGE);
                                if (mode == SHOW) {
                                    cb_yanjing.setVisibility(GONE);
                                    edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                } else if (mode == HIDE) {
                                    cb_yanjing.setVisibility(GONE);
                                    edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                }
                                break;
                        }
                    }
                    // The TypedArray is recycled once all attributes have been read.
                    typedArray.recycle();
                }
            }
        }
    }

    public EditTextWithDel getEdittext() {
        return edittext;
    }

}
