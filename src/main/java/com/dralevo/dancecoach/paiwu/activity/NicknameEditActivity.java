/*
 * Edits the user's nickname. The field is prefilled from the stored user info, and on submit the
 * text is sent through the user engine when it differs from the stored name and the network is
 * available. update_nickName carries the submitted text from onClick to onSuccess. The stored name
 * is written only after the server reports success, and the screen then closes.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dralevo.core.BaseActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.EditTextWithDel;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

public class NicknameEditActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_submit;
    private EditTextWithDel et_nickname;
    private String update_nickName;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_nickname);
        et_nickname = (EditTextWithDel) $(R.id.et_nickname);
        btn_submit = (Button) $(R.id.btn_submit);


    }

    @Override
    protected void initData() {
        //显示以修改过的昵称
        SPEngine.UserInfo userInfo = SPEngine.getSPEngine().getUserInfo();
        // An empty or missing stored name leaves the field with whatever the layout gives it.
        if (!TextUtils.isEmpty(userInfo.getNickName()))
            et_nickname.setText(userInfo.getNickName());

    }

    @Override
    protected void bindEvent() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                update_nickName = et_nickname.getText().toString();
                // The comparison is exact, so case and spaces count; e.g. stored "Ann" and typed
                // "Ann " is sent. If the stored name is null, any input, even empty, passes this
                // check.
                if (update_nickName.equals(SPEngine.getSPEngine().getUserInfo().getNickName())) {
                    ToastUtil.showToastShort(this, "两次昵称不能相同");
                    // Leaving the switch here skips the connectivity check and the request.
                    break;
                }

                if (Utils.checkConnectivity(this)) {
                    showProgressDialog(getString(R.string.submiting));
                    RequestFactory.getInstance().getUserEngine().requestEditInfo(this, update_nickName);
                } else {
                    ToastUtil.showToastShort(this, R.string.network_unavailable);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        dismissProgressDialog();
        if (data != null) {
            MapEntity mapEntity = (MapEntity) data;
            if (mapEntity.isSuccess()) {
                ToastUtil.showToastShort(this, "修改成功");
                // Only a successful reply updates the stored name; a failure keeps the old one and
                // leaves the screen open for another try.
                SPEngine.getSPEngine().getUserInfo().setNickName(update_nickName);
                finish();
            } else {
                ToastUtil.showToastShort(this, mapEntity.msg);
            }

        } else {
            ToastUtil.showToastShort(this, "修改失败，请稍后再试");
        }
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        // A transport failure shows the same message as a reply with no data.
        ToastUtil.showToastShort(this, "修改失败，请稍后再试");
        dismissProgressDialog();
    }


}
