/*
 * Puts a ToolBarView above each page's content by wrapping the inflated layout in a vertical
 * LinearLayout and handing that wrapper to the superclass. onCreate builds the toolbar before
 * calling super.onCreate, so mToolBar is non-null before setContentView and createRoot add it to
 * the wrapper. setFinishLeftClick is an optional helper that makes the toolbar's left item close
 * the page.
 */
package com.dralevo.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralevo.core.view.ToolBarView;

/**
 * 带标题栏的Activity：标题栏放在页面内容的上方
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * The single toolbar instance for this activity, created in onCreate and placed at the top of
     * the content root.
     */
    protected ToolBarView mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before BaseActivity.onCreate runs initView/initData, which already use it.
        mToolBar = new ToolBarView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = createRoot();
        // Passing root with attachToRoot true resolves the layout's own LayoutParams against the
        // LinearLayout, so the content is stacked under the toolbar.
        LayoutInflater.from(this).inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    /**
     * A vertical LinearLayout holding the same toolbar, to which the page content is added.
     */
    private LinearLayout createRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Full width with its own height, so the content below gets whatever height is left.
        root.addView(mToolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * 左侧按钮和返回图标关闭当前页面
     */
    protected void setFinishLeftClick() {
        mToolBar.setOnClickLeft(new ToolBarView.OnClickHeaderListener() {
            @Override
            public void onHeaderItemClick(View view) {
                finish();
            }
        });
    }
}
