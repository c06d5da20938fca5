/*
 * Lets the user pick one of five coach grades and passes the choice on to the certificate upload
 * screen. Each row click shows only that row's marker, copies the row's label into currentGrade
 * and sets intGrade to a number from 2 to 6. The next button compares intGrade with the stored
 * user's dv_rank. Only for a higher grade does it start IWantConfirmation_secondActivity with the
 * label, the grade number and the entry flag from the "flag" extra, and then finish.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;

/**
 * @Desc: 我要认证说明界面
 */
public class IWantConfirmation_oneActivity extends ToolbarActivity {

    /**
     * Selection markers, one per grade row; after any row click exactly one of them is visible.
     */
    private TextView icon_select_01, icon_select_02, icon_select_03, icon_select_04, icon_select_05;
    /**
     * Grade labels; the clicked row's text becomes currentGrade and is shown in the toasts and on
     * the next screen.
     */
    private TextView wyrz_01_tv, wyrz_02_tv, wyrz_03_tv, wyrz_04_tv, wyrz_05_tv;
    /**
     * Null until a row is clicked, which the next button checks before going on.
     */
    String currentGrade;// 选中等级的名称
    /**
     * Rows one to five map to 2 to 6, the same scale as getDv_rank(); 0 until a row is picked.
     */
    int intGrade;// 选中的等级

    /**
     * Read from the "flag" extra, 0 when absent, and forwarded unchanged as the "isCertificate"
     * extra.
     */
    private int isCertificate;// 认证入口标志

    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_one_activity);
        mToolBar.setDefaultToolbar("返回", "排舞认证", null);
        setFinishLeftClick();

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

        // 接收上个界面传递的认证入口标志
        isCertificate = getIntent().getIntExtra("flag", 0);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {
    }

    public void OnClick(View view) {
        // Built on every click but used only by the next button.
        Intent intent = new Intent();
        switch (view.getId()) {
            // 选择一级认证
            case R.id.relat_01:
                icon_select_01.setVisibility(View.VISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);

                currentGrade = wyrz_01_tv.getText().toString();
                // The first row maps to 2, so row n always maps to n + 1.
                intGrade = 2;
                break;
            // 选择二级认证
            case R.id.relat_02:
                icon_select_02.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_02_tv.getText().toString();
                intGrade = 3;
                break;
            // 选择三级认证
            case R.id.relat_03:
                icon_select_03.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_03_tv.getText().toString();
                intGrade = 4;
                break;
            // 选择四级认证
            case R.id.relat_04:
                icon_select_04.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_05.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_04_tv.getText().toString();
                intGrade = 5;
                break;
            // 选择五级认证
            case R.id.relat_05:
                icon_select_05.setVisibility(View.VISIBLE);
                icon_select_01.setVisibility(View.INVISIBLE);
                icon_select_02.setVisibility(View.INVISIBLE);
                icon_select_03.setVisibility(View.INVISIBLE);
                icon_select_04.setVisibility(View.INVISIBLE);
                currentGrade = wyrz_05_tv.getText().toString();
                intGrade = 6;
                break;
            case R.id.btn_next:
                // 所选等级不高于用户当前等级时提示
                if (currentGrade != null && intGrade <= SPEngine.getSPEngine().getUserInfo().getDv_rank()) {
                    Toast.makeText(IWantConfirmation_oneActivity.this,
                            "您已经是" + currentGrade + "，请选择更高级等级认证", Toast.LENGTH_LONG).show();
                } else if (!TextUtils.isEmpty(currentGrade)) {
                    // The next screen reads these three extras back under the same keys.
                    intent.putExtra("currentGrade", currentGrade);
                    intent.putExtra("isCertificate", isCertificate);
                    intent.putExtra("intGrade", intGrade);
                    intent.setClass(this, IWantConfirmation_secondActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back from the
                    // next screen does not return here.
                    finish();
                } else {
                    Toast.makeText(IWantConfirmation_oneActivity.this, "请选择教练等级", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
