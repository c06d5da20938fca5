/*
 * Asks whether the user has joined a square-dance association and opens one of two input screens.
 * Each screen gets a SQARE_TAG extra, 1 for yes and 0 for no. This screen then finishes, so back
 * does not return to it.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.dancecoach.paiwu.R;

/**
 * 广场舞认证
 *
 */
public class IWConfirmation_sqareActivity extends ToolbarActivity implements View.OnClickListener {

    private RelativeLayout rel1, rel2;
    /**
     * Holds only the latest choice; it is used just to fill the extra.
     */
    private int SQARE_TAG;


    @Override
    protected void initView() {
        setContentView(R.layout.iwanrenzheng_activity);
        mToolBar.setDefaultToolbar("返回", "广场舞认证", null);
        setFinishLeftClick();
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void bindEvent() {
        rel1.setOnClickListener(this);
        rel2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click; ids other than the two rows start nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 是否加入过广场舞协会
            // 当点击“是”时，跳转到认证信息输入界面
            case R.id.rel1:
                SQARE_TAG = 1;
                intent.putExtra("SQARE_TAG", SQARE_TAG);
                intent.setClass(this, IWConfirmation_sqare_oneActivity.class);
                startActivity(intent);
                // Finished right after starting the next screen, so it leaves the back stack.
                finish();
                break;
            // 当点击“否”时，跳转到认证信息输入界面
            case R.id.rel2:
                // The "no" row sends 0 and opens a different screen from the "yes" row.
                SQARE_TAG = 0;
                intent.putExtra("SQARE_TAG", SQARE_TAG);
                intent.setClass(this, IWConfirmation_sqare_no_oneActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
