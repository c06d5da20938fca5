/*
 * Offers a first-run choice between registering and logging in. Either button marks the guide as
 * seen in SPEngine, so WelcomeActivity skips this screen next time, and then opens
 * RegisterActivity or LoginActivity. This screen stays open underneath.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dralevo.core.ActivityTack;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;

public class new_GuideActivity extends Activity implements View.OnClickListener{

    private Button btn_guide,
                    btn_login;
    /**
     * This screen extends plain Activity, so onCreate sets its title mode, layout, ActivityTack
     * entry and click listeners itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newguide);
        btn_guide = (Button) findViewById(R.id.btn_guide);
        btn_login = (Button) findViewById(R.id.btn_login);
        ActivityTack.getInstanse().addActivity(this);

        btn_guide.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_guide:
                SPEngine.getSPEngine().setEnterGuide(true);
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_login:
                SPEngine.getSPEngine().setEnterGuide(true);
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
}
