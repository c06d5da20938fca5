/*
 * Abstract dialog facade whose getInstance lazily creates one shared DialogImpl; callers receive
 * results through DialogCallBack codes.
 */
package com.dralevo.core.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public abstract class IDialog {
    /**
     * Negative codes, equal to DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so they never
     * clash with menu positions, which start at zero.
     */
    public static final int CANCEL = -2;
    public static final int YES = -1;
    private static IDialog dialog;

    public static IDialog getInstance() {
        if (null == dialog) {
            dialog = new DialogImpl();
        }
        return dialog;
    }

    public abstract Dialog showMessageDialog(Context context, String title, CharSequence msg, DialogCallBack dialogCallBack);

    public abstract Dialog showChooseDialog(Context context, String title, String msg, DialogCallBack dialogCallBack);

    public abstract Dialog showChooseDialog(Context context, String title, CharSequence msg, String cancelText, String okText, DialogCallBack dialogCallBack);

    public abstract Dialog showItemDialog(Context context, String title, List<String> items, DialogCallBack dialogCallBack);

    public abstract Dialog showProgressDialog(Context context, String msg);
}
