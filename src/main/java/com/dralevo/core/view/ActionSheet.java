/*
 * Bottom sheet of buttons built in code as a DialogFragment. Builder.show copies its settings
 * straight into the new fragment's fields (not into a Bundle) and adds the fragment with a
 * state-loss-tolerant commit. onCreateDialog builds the buttons from those fields. A tap on
 * another button first reports its index and then dismisses the sheet, and every way of closing
 * ends in onDismiss. onDismiss reports to the listener at most once per instance, with mIsCancel
 * telling whether another button was used.
 */
package com.dralevo.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons at the bottom of the screen: the other buttons in a vertical list and a cancel
 * button under them. Tapping another button reports its index and closes the sheet; the cancel
 * button, a tap outside (when allowed) and Back close it as cancelled.
 */
public class ActionSheet extends DialogFragment {

    /**
     * null means no cancel button is shown.
     */
    private String mCancelTitle;
    /**
     * null or empty means no buttons above the cancel button.
     */
    private String[] mOtherTitles;
    private boolean mCancelableOnTouchOutside;
    private ActionSheetListener mListener;
    /**
     * Stays true unless the sheet closes because another button was tapped.
     */
    private boolean mIsCancel = true;
    /**
     * Guards against a second onDismiss call reaching the listener a second time.
     */
    private boolean mDismissReported;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        // Has to run before setContentView, since window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // 10dp of padding inside the panel, reused below as the gap above the cancel button.
        int pad = dp(context, 10);
        panel.setPadding(pad, pad, pad, pad);
        String[] titles = mOtherTitles != null ? mOtherTitles : new String[0];
        for (int i = 0; i < titles.length; i++) {
            // A final copy of i, so each click listener reports its own index.
            final int index = i;
            Button button = createButton(context, titles[i], Color.parseColor("#007AFF"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismissing, because dismissing leads to onDismiss, which reads
                    // this flag; the listener hears onOtherButtonClick first and onDismiss(false)
                    // after.
                    mIsCancel = false;
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismissAllowingStateLoss();
                }
            });
            // topMargin is in raw pixels, so there is a 1-pixel gap between the buttons, not 1dp.
            panel.addView(button, buttonParams(context, 1));
        }
        if (mCancelTitle != null) {
            Button cancel = createButton(context, mCancelTitle, Color.parseColor("#FF3B30"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves mIsCancel true, so onDismiss reports a cancel.
                    dismissAllowingStateLoss();
                }
            });
            panel.addView(cancel, buttonParams(context, pad));
        }
        dialog.setContentView(panel);
        // Back still closes the dialog whatever this is set to; this only controls taps outside.
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);

        Window window = dialog.getWindow();
        // A transparent window background lets the white rounded buttons and the gaps between them
        // show against the screen behind.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as the buttons, placed at the bottom by the gravity above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss removes the fragment; the listener call follows it.
        super.onDismiss(dialog);
        if (mListener != null && !mDismissReported) {
            mDismissReported = true;
            mListener.onDismiss(this, mIsCancel);
        }
    }

    private static Button createButton(Context context, String title, int textColor) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setAllCaps(false);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 6));
        button.setBackground(bg);
        return button;
    }

    private static LinearLayout.LayoutParams buttonParams(Context context, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46));
        params.topMargin = topMargin;
        return params;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {

        private Context mContext;
        private FragmentManager mFragmentManager;
        private String mCancelTitle;
        private String[] mOtherTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        /**
         * Package-private, so callers go through createBuilder.
         */
        Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int strId) {
            // The string is resolved immediately from the builder's context.
            mCancelTitle = mContext.getString(strId);
            return this;
        }

        /**
         * Takes the titles from a string-array resource.
         */
        public Builder setOtherButtonTitles(int arrayId) {
            mOtherTitles = mContext.getResources().getStringArray(arrayId);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Returns as soon as the transaction is committed; the commit runs asynchronously, so the
         * dialog appears later. Each call adds a new sheet under the same tag "actionSheet".
         */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.mCancelTitle = mCancelTitle;
            sheet.mOtherTitles = mOtherTitles;
            sheet.mCancelableOnTouchOutside = mCancelableOnTouchOutside;
            sheet.mListener = mListener;
            mFragmentManager.beginTransaction().add(sheet, "actionSheet").commitAllowingStateLoss();
            return sheet;
        }
    }
}
