/*
 * A title bar that inflates R.layout.view_toolbar into itself and exposes its left, center and
 * right buttons, the back and close images, the right images, the tip text and a two-button tab
 * group for the center. Construction runs init, which inflates the layout, caches the child views
 * in initViews and then applies the ToolBar styleable attributes for center text and back
 * visibility. Callers pick a layout with setDefaultToolbar, setTabToolbar or initHeaderStyle,
 * which show either the single center button or the tab group, and set texts through setBtnText.
 * Each click this view registers for lands in the one onClick, which dispatches by view id to the
 * listener stored for that slot.
 */
package com.dralevo.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralevo.dancecoach.paiwu.R;

/**
 * 标题栏
 */
public class ToolBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Child views of the inflated layout, looked up once by initViews; every setter below
     * dereferences them without a null check.
     */
    private ImageView ivTitleRight;
    private Button btnTitleLeft;
    private Button btnTitleRight;
    private Button btnTitleCenter;
    private ImageView ivTitleBack;
    private ImageView iv_close;
    private ImageView ivTitleRight2;
    private TextView tvTitleRightTip;
    private RadioButton btnTitleTabCenterLeft;
    private RadioButton btnTitleTabCenterRight;
    /**
     * The radio group holding the two center tabs; it and btnTitleCenter are shown one at a time
     * by tabTitle and defaultTitle.
     */
    private View llTitleTabCenter;
    private View llStandardHeader;

    public Button getBtnTitleLeft() {
        return btnTitleLeft;
    }

    public Button getBtnTitleRight() {
        return btnTitleRight;
    }

    public ImageView getIvTitleRight() {
        return ivTitleRight;
    }

    /**
     * Returns the view with id iv_close, not the back image.
     */
    public ImageView getImgLeft() {
        return iv_close;
    }

    public ImageView getIvTitleRight2() {
        return ivTitleRight2;
    }

    public TextView getTvTitleRightTip() {
        return tvTitleRightTip;
    }

    public ImageView getIvTitleBack() {
        return ivTitleBack;
    }

    public Button getBtnTitleCenter() {
        return btnTitleCenter;
    }

    public Button getBtnTitleTabCenterLeft() {
        return btnTitleTabCenterLeft;
    }

    public Button getBtnTitleTabCenterRight() {
        return btnTitleTabCenterRight;
    }

    /**
     * Every constructor ends in init; this code-only one passes null attributes, so only the
     * layout's own defaults apply.
     */
    public ToolBarView(Context context) {
        super(context);
        init(context, null);
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children directly under this
        // RelativeLayout, which is what lets findViewById in initViews find them.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this);
        initViews();
        // The attribute count check skips the styled-attribute lookup when the tag carries no
        // attributes at all.
        if (attrs != null && attrs.getAttributeCount() > 0) {//属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
            if (typedArray != null) {
                // getIndexCount and getIndex visit only the ToolBar attributes actually set, so an
                // unset showBack leaves the back image at the layout's visibility.
                int count = typedArray.getIndexCount();
                // value holds the last centerTitle read and is applied only after the loop and
                // recycle; a missing or empty centerTitle keeps the layout's text.
                String value = null;
                for (int i = 0; i < count; i++) {
                    int attr = typedArray.getIndex(i);
                    switch (attr) {
                        case R.styleable.ToolBar_centerTitle:// 标题文字
                            value = typedArray.getString(attr);
                            break;
                        case R.styleable.ToolBar_showBack:// 是否显示返回按钮
                            boolean isShow = typedArray.getBoolean(attr, false);
                            ivTitleBack.setVisibility(isShow ? VISIBLE : GONE);
                            break;
                    }
                }
                // recycle must come after every read from typedArray, since the array is handed
                // back to the framework.
                typedArray.recycle();

                if (!TextUtils.isEmpty(value)) {
                    btnTitleCenter.setText(value);
                }
            }
        }
    }

    private void initViews() {
        llStandardHeader = findViewById(R.id.llStandardHeader);
        btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
        btnTitleCenter = (Button) findViewById(R.id.btnTitleCenter);
        btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
        ivTitleBack = (ImageView) findViewById(R.id.ivTitleBack);
        ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        ivTitleRight2 = (ImageView) findViewById(R.id.ivTitleRight2);
        tvTitleRightTip = (TextView) findViewById(R.id.tvTitleRightTip);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        // At build time only the back image gets this as its click listener; the buttons and tabs
        // get it only when a non-null listener is passed to a setOnClick method.
        ivTitleBack.setOnClickListener(this);

        llTitleTabCenter = findViewById(R.id.rgTitleTabCenter);
        btnTitleTabCenterLeft = (RadioButton) findViewById(R.id.rbTitleTabCenterLeft);
        btnTitleTabCenterRight = (RadioButton) findViewById(R.id.rbTitleTabCenterRight);
    }

    /**
     * Shows the slot with the text, or hides it when the text is null or empty. The left button
     * has an extra rule: text 返回 hides the button and shows the back image instead, other text
     * shows the button and hides the image, and empty text hides both. For example,
     * setTextTitleLeft("返回") leaves only ivTitleBack visible. The tab RadioButtons also pass
     * through here and get only the plain show or hide.
     */
    private void setBtnText(Button btn, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            btn.setText(text);

            btn.setVisibility(VISIBLE);
            if (btn.equals(btnTitleLeft)) {
                // A plain String with exactly this content selects the back-image form.
                if (text.equals("返回")) {
                    ivTitleBack.setVisibility(VISIBLE);
                    btn.setVisibility(GONE);
                } else {
                    ivTitleBack.setVisibility(GONE);
                    btn.setVisibility(VISIBLE);
                }
            }
        } else {
            if (btn.equals(btnTitleLeft)) {
                ivTitleBack.setVisibility(GONE);
            }
            btn.setVisibility(GONE);
        }
    }

    /**
     * Switches to the single center button, then sets all three texts and listeners. A null or
     * empty title hides its slot, but a null listener leaves an earlier one in place, because the
     * setOnClick methods ignore null.
     */
    public void setDefaultToolbar(CharSequence leftTitle, CharSequence centerTitle, CharSequence rightTitle, OnClickHeaderListener leftListener, OnClickHeaderListener centerListener, OnClickHeaderListener rightListener) {
        defaultTitle();

        setBtnText(btnTitleLeft, leftTitle);
        setBtnText(btnTitleCenter, centerTitle);
        setBtnText(btnTitleRight, rightTitle);

        setOnClickCenter(centerListener);
        setOnClickLeft(leftListener);
        setOnClickRight(rightListener);
    }

    public void setTextTitleRight(String rightTitle) {
        setBtnText(btnTitleRight, rightTitle);
    }

    public void setTextTitleLeft(String leftTitle) {
        setBtnText(btnTitleLeft, leftTitle);
    }

    public void setTextTitleCenter(String centerTitle) {
        setBtnText(btnTitleCenter, centerTitle);
    }

    /**
     * A null listener is ignored rather than cleared, so once set, a handler cannot be removed
     * through this method.
     */
    public void setOnClickRight(OnClickHeaderListener listener) {
        if (listener != null) {
            this.rightOnclickListener = listener;
            btnTitleRight.setOnClickListener(this);
        }
    }

    public void setOnClickLeft(OnClickHeaderListener listener) {
        if (listener != null) {
            this.leftOnclickListener = listener;
            btnTitleLeft.setOnClickListener(this);
        }
    }

    public void setOnClickCenter(OnClickHeaderListener listener) {
        if (listener != null) {
            this.centerOnclickListener = listener;
            btnTitleCenter.setOnClickListener(this);
        }
    }


    /**
     * The shorter overloads delegate to the six-argument form with null for what they omit, so
     * each hides the omitted slots and keeps any listeners set earlier.
     */
    public void setDefaultToolbar(CharSequence leftTitle, CharSequence centerTitle, CharSequence rightTitle) {
        setDefaultToolbar(leftTitle, centerTitle, rightTitle, null, null, null);
    }

    public void setDefaultToolbar(CharSequence leftTitle, CharSequence centerTitle, OnClickHeaderListener leftListener, OnClickHeaderListener centerListener) {
        setDefaultToolbar(leftTitle, centerTitle, null, leftListener, centerListener, null);
    }

    public void setDefaultToolbar(CharSequence leftTitle, CharSequence centerTitle) {
        setDefaultToolbar(leftTitle, centerTitle, null, null, null, null);
    }


    /**
     * With only a center title, the left button and the back image are both hidden, because
     * setBtnText gets null for the left slot.
     */
    public void setDefaultToolbar(CharSequence centerTitle, OnClickHeaderListener centerListener) {
        setDefaultToolbar(null, centerTitle, null, null, centerListener, null);
    }

    public void setDefaultToolbar(CharSequence centerTitle) {
        setDefaultToolbar(null, centerTitle, null, null, null, null);
    }

    public void setEnableHeaderBar(boolean isEnable) {
        if (isEnable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * @param headerStyle 样式风格
     */
    public void initHeaderStyle(ToolStyle headerStyle) {
        // The standard header container is made visible whichever style is chosen.
        llStandardHeader.setVisibility(View.VISIBLE);
        switch (headerStyle) {
            case STANDARD_TITLE:
                defaultTitle();
                break;

            case TAB_TITLE:
                tabTitle();
                break;
        }
    }

    /**
     * tabTitle and defaultTitle mirror each other, so exactly one of the center button and the tab
     * group is visible after either call.
     */
    private void tabTitle() {
        llTitleTabCenter.setVisibility(View.VISIBLE);
        btnTitleCenter.setVisibility(View.GONE);
    }

    private void defaultTitle() {
        btnTitleCenter.setVisibility(View.VISIBLE);
        llTitleTabCenter.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The left button and the back image share one branch, and the listener receives
        // btnTitleLeft in both cases.
        switch (v.getId()) {
            case R.id.btnTitleLeft:
            case R.id.ivTitleBack:
                if (leftOnclickListener != null) {
                    leftOnclickListener.onHeaderItemClick(btnTitleLeft);
                } else {
                    // With no left listener, a tap goes back only when the view's context is an
                    // Activity; with any other context, nothing happens.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
                break;
            case R.id.btnTitleCenter:
                if (centerOnclickListener != null) {
                    centerOnclickListener.onHeaderItemClick(btnTitleCenter);
                }
                break;
            case R.id.btnTitleRight:
                if (rightOnclickListener != null) {
                    rightOnclickListener.onHeaderItemClick(btnTitleRight);
                }
                break;
            // Tab clicks arrive only after setOnClickTabLeft or setOnClickTabRight has registered
            // this view on the radio button.
            case R.id.rbTitleTabCenterLeft:
                if (centerLeftOnclickListener != null) {
                    centerLeftOnclickListener.onHeaderItemClick(btnTitleTabCenterLeft);
                }
                break;
            case R.id.rbTitleTabCenterRight:
                if (centerRightOnclickListener != null) {
                    centerRightOnclickListener.onHeaderItemClick(btnTitleTabCenterRight);
                }
                break;
        }
    }

    /**
     * One handler per slot, written only with non-null values by the setOnClick methods and read
     * in onClick.
     */
    private OnClickHeaderListener leftOnclickListener;
    private OnClickHeaderListener centerOnclickListener;
    private OnClickHeaderListener rightOnclickListener;

    /**
     * Selects, in initHeaderStyle, between the single center title and the two-tab center.
     */
    public enum ToolStyle {
        STANDARD_TITLE, TAB_TITLE
    }

    /**
     * Called with the view of the tapped slot; for the back image that view is btnTitleLeft.
     */
    public interface OnClickHeaderListener {
        void onHeaderItemClick(View view);
    }

    /**
     * Works like setDefaultToolbar but for the tab center: it sets no listeners and leaves
     * btnTitleCenter's text alone, and the left slot follows the same 返回 rule.
     */
    public void setTabToolbar(CharSequence leftTitle, CharSequence centerLeftTitle, CharSequence centerRightTitle, CharSequence rightTitle) {
        tabTitle();

        setBtnText(btnTitleLeft, leftTitle);
        setBtnText(btnTitleRight, rightTitle);

        setBtnText(btnTitleTabCenterLeft, centerLeftTitle);
        setBtnText(btnTitleTabCenterRight, centerRightTitle);


    }

    /**
     * Like the other setters, null is ignored, so a tab handler cannot be cleared here.
     */
    public void setOnClickTabLeft(OnClickHeaderListener listener) {
        if (listener != null) {
            this.centerLeftOnclickListener = listener;
            btnTitleTabCenterLeft.setOnClickListener(this);
        }
    }

    public void setOnClickTabRight(OnClickHeaderListener listener) {
        if (listener != null) {
            this.centerRightOnclickListener = listener;
            btnTitleTabCenterRight.setOnClickListener(this);
        }
    }

    /**
     * Tab handlers, read in onClick under the radio button ids.
     */
    private OnClickHeaderListener centerLeftOnclickListener;
    private OnClickHeaderListener centerRightOnclickListener;

}
