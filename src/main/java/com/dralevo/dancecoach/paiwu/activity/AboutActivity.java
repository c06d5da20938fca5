/*
 * Shows an about screen: the app's version name prefixed with "V", and one line of three clickable
 * agreement titles joined by " | ", each opening UserAgreementActivity. initView binds the views
 * that initData and bindEvent then fill, so it has to run before them. initData also logs whether
 * two image files exist at the root of external storage, and uses them for nothing else.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralevo.core.BaseActivity;
import com.dralevo.core.utils.ApplicationUtil;
import com.dralevo.core.utils.L;
import com.dralevo.core.view.OnClickableSpanListener;
import com.dralevo.core.view.SimplifySpanBuild;
import com.dralevo.core.view.SpecialClickableUnit;
import com.dralevo.core.view.SpecialTextUnit;
import com.dralevo.dancecoach.paiwu.R;

import java.io.File;

public class AboutActivity extends BaseActivity {
    private ImageView iv_test1;
    private ImageView iv_test2;
    private TextView tv_content;
    private TextView tv_version;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        tv_version = (TextView) $(R.id.tv_version);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_test2 = (ImageView) $(R.id.iv_test2);
    }

    @Override
    protected void initData() {
        tv_version.setText("V" + ApplicationUtil.getAppVersionName(this));
        // Both paths join the external storage root and a file name with the platform separator;
        // only exists() is ever read from them.
        File file1 = new File(Environment.getExternalStorageDirectory() + File.separator + "super_height.png");
        File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "super_width.png");
        L.d("file1:" + file1.exists() + ",file2:" + file2.exists());
    }

    @Override
    protected void bindEvent() {
        // The builder is tied to tv_content and collects the units below in order; nothing shows
        // until build() is passed to setText at the end.
        final SimplifySpanBuild spanBuild = new SimplifySpanBuild(this, tv_content);
        // The first title starts UserAgreementActivity with no url or title extras, unlike the
        // other two, so what that screen shows here depends on its own handling of missing extras.
        spanBuild.appendSpecialUnit(new SpecialTextUnit("《用户服务协议》", getResources().getColor(R.color.register_agree)).setSpecialClickableUnit(new SpecialClickableUnit(new OnClickableSpanListener() {

            @Override
            public void onClick(TextView tv, String clickText) {
                Intent intent = new Intent(AboutActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        })));
        spanBuild.appendNormalText(" | ");
        spanBuild.appendSpecialUnit(new SpecialTextUnit("《权利声明》", getResources().getColor(R.color.register_agree)).setSpecialClickableUnit(new SpecialClickableUnit(new OnClickableSpanListener() {

            @Override
            public void onClick(TextView tv, String clickText) {
                Intent intent = new Intent(AboutActivity.this, UserAgreementActivity.class);
                // The url and title extras pick the page and its heading; the third title below
                // repeats this with its own pair.
                intent.putExtra("url", "http://www.legal.example/gcw/web/xieyi1");
                intent.putExtra("title", "权利声明");
                startActivity(intent);
            }
        })));
        spanBuild.appendNormalText(" | ");
        spanBuild.appendSpecialUnit(new SpecialTextUnit("《隐私权政策》", getResources().getColor(R.color.register_agree)).setSpecialClickableUnit(new SpecialClickableUnit(new OnClickableSpanListener() {

            @Override
            public void onClick(TextView tv, String clickText) {
                Intent intent = new Intent(AboutActivity.this, UserAgreementActivity.class);
                intent.putExtra("url", "http://www.legal.example/gcw/web/xieyi2");
                intent.putExtra("title", "隐私权政策");
                startActivity(intent);
            }
        })));
        tv_content.setText(spanBuild.build());
    }

}
