/*
 * Entry page for line-dance certification. It offers two rows depending on whether the user
 * already holds a coach certificate. Click listeners are attached in bindEvent. A tap puts "flag"
 * (1 for having a certificate, 0 for not) into the Intent, opens the matching first page, and
 * finishes this one.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.dancecoach.paiwu.R;

/**
 * 我想认证
 */
public class IWantConfirmationActivity extends ToolbarActivity implements View.OnClickListener{

    private RelativeLayout rel1;
    private RelativeLayout rel2;


    /**
     * Only holds the value just sent as the "flag" extra. Nothing else in this class reads it.
     */
    private int FLAG;


    @Override
    protected void initView() {
        setContentView(R.layout.iwanrenzheng_activity);

        mToolBar.setDefaultToolbar("返回", "排舞认证", null);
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
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.rel1://有排舞教练证
                FLAG = 1;
                intent.putExtra("flag", FLAG);
                intent.setClass(IWantConfirmationActivity.this, IWantConfirmation_oneActivity.class);
                startActivity(intent);
                // Finishing means pressing back on the next page skips this chooser.
                finish();
                break;
            case R.id.rel2://无排舞教练证
                FLAG = 0;
                intent.putExtra("flag", FLAG);
                intent.setClass(IWantConfirmationActivity.this, IWantConfirmation_no_oneActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
