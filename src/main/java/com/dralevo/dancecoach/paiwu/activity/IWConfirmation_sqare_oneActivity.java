/*
 * Lets the user pick one of five square-dance certification grades and passes that choice to the
 * certificate upload page. Tapping a row sets two shared fields: currentGrade, which takes that
 * row's label text, and intGrade, a number from 2 to 6. The next button reads both fields. It
 * checks them against the user's stored rank before it starts IWConfirmation_sqare_secondActivity.
 * The isCertificate value comes in as an Intent extra and is passed on unchanged.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;

/**
 * 我想认证-广场舞认证
 */
public class IWConfirmation_sqare_oneActivity extends ToolbarActivity {

    Button btn_next;

    /**
     * Taken from the "SQARE_TAG" extra in initData. It is only passed on to the next page as
     * "isCertificate".
     */
    private int isCertificate;

    /**
     * Row labels. The tapped row's text becomes currentGrade, which is shown and sent to the next
     * page.
     */
    private TextView wyrz_01_tv,
            wyrz_02_tv,
            wyrz_03_tv,
            wyrz_04_tv,
            wyrz_05_tv;

    /**
     * Selection marks. After any row tap, only the tapped row's mark is VISIBLE and the other four
     * are INVISIBLE.
     */
    private TextView icon_select_01, icon_select_02, icon_select_03, icon_select_04, icon_select_05;

    String currentGrade;// 选择的认证等级名称
    /**
     * Stays 0 until a row is tapped. Rows 01 to 05 set 2 to 6 in order.
     */
    private int intGrade;// 选择的认证等级


    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_sqare_one_activity);

        mToolBar.setDefaultToolbar("返回", "广场舞认证", null);
        setFinishLeftClick();

        btn_next = (Button) findViewById(R.id.btn_next);
        wyrz_01_tv = (TextView) findViewById(R.id.wyrz_01_tv);
        wyrz_02_tv = (TextView) findViewById(R.id.wyrz_02_tv);
        wyrz_03_tv = (TextView) findViewById(R.id.wyrz_03_tv);
        wyrz_04_tv = (TextView) findViewById(R.id.wyrz_04_tv);
        wyrz_05_tv = (TextView) findViewById(R.id.wyrz_05_tv);

        icon_select_01 = (TextView) findViewById(R.id.icon_select_01);
        icon_select_02 = (TextView) findViewById(R.id.icon_select_02);
        icon_select_03 = (TextView) findViewById(R.id.icon_select_03);
        icon_select_04 = (TextView) findViewById(R.id.icon_select_04);
        icon_select_05 = (TextView) findViewById(R.id.icon_select_05);

    }

    @Override
    protected void initData() {
        // Falls back to 0 when the extra is absent.
        isCertificate = getIntent().getIntExtra("SQARE_TAG", 0);
    }

    @Override
    protected void bindEvent() {

    }

    /**
     * Handles both the row taps, which set the selection state, and the next button, which
     * validates that state and moves on.
     */
    public void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_next://下一步
                // The rank check runs first, but only once a grade was chosen. Example: with a
                // stored rank of 4, row 03 (intGrade 4) gets the "already" toast because 4 <= 4,
                // while row 04 (intGrade 5) passes. With no choice, currentGrade is null, so this
                // is skipped and the empty check below shows its prompt.
                if (currentGrade != null && intGrade <= SPEngine.getSPEngine().getUserInfo().getRank()) {
                    Toast.makeText(this, "您已经是" + currentGrade + "，请选择更高级等级认证", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(currentGrade)) {
                    Toast.makeText(this, "请选择教练等级", Toast.LENGTH_LONG).show();
                } else {
                    // These extra keys are the ones the second page reads in its initView.
                    intent.putExtra("currentGrade", currentGrade);
                    intent.putExtra("isCertificate", isCertificate);
                    intent.putExtra("intGrade", intGrade);
                    intent.setClass(IWConfirmation_sqare_oneActivity.this, IWConfirmation_sqare_secondActivity.class);
                    startActivity(intent);
                    // Finishing removes this page, so pressing back on the second page does not
                    // return here.
                    finish();
                }
                break;
            case R.id.relat_01:

                icon_select_01.setVisibility(View.VISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_01_tv.getText().toString();
                // This number is what gets compared with the user's rank and sent on as
                // "intGrade".
                intGrade = 2;
                break;
            case R.id.relat_02:

                icon_select_02.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_02_tv.getText().toString();
                intGrade = 3;
                break;
            case R.id.relat_03:

                icon_select_03.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_03_tv.getText().toString();
                intGrade = 4;
                break;
            case R.id.relat_04:

                icon_select_04.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_04_tv.getText().toString();
                intGrade = 5;
                break;
            case R.id.relat_05:

                icon_select_05.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_05_tv.getText().toString();
                intGrade = 6;
                break;
        }
    }
}
