/*
 * Shows the same submission-success screen as ConfirmationCommitSuccessActivity but queries review
 * status with type "1". A successful reply saves the status through setStatus_sqare, while apply
 * type and apply version go to the same SPEngine setters the other screen uses. Failures fall
 * through to the base class.
 */
package com.dralevo.dancecoach.paiwu.activity;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicEngine;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.QureyCommitEntity;

public class ConfirmationCommitSuccessActivity_Sqare extends ToolbarActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.confirmationcommitsuccess_activity);
        mToolBar.setDefaultToolbar("返回", "提交成功", null);
        setFinishLeftClick();


        SPEngine.UserInfo userInfo = SPEngine.getSPEngine().getUserInfo();
        final String uid = userInfo.getUid();


        PublicEngine publicEngine = new PublicEngine();
        // Type "1" selects which review record is queried; the reply comes back to onSuccess.
        publicEngine.qureyCommit(this, uid, "1");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);

        switch (reqId) {
            //查询提交
            case RequestFactory.REQID_QUERYCOMMIT:
                //查询提交审核结果
                QureyCommitEntity qureyCommitEntity = (QureyCommitEntity) data;
                if (qureyCommitEntity.isSuccess()) {
                    final QureyCommitEntity.quertCommit_data res_data = qureyCommitEntity.res_data;

                    int status = res_data.status;
                    // Only the status has its own slot; apply_type and apply_version share setters
                    // with the type "2" screen, so the most recent successful reply from either
                    // screen sets them.
                    SPEngine.getSPEngine().setStatus_sqare(status);
                    String apply_type = res_data.apply_type;
                    SPEngine.getSPEngine().setApply_type(apply_type);
                    String apply_version = res_data.apply_version;
                    SPEngine.getSPEngine().setApply_version(apply_version);
                }
                break;
            default:
                break;
        }
    }
}
