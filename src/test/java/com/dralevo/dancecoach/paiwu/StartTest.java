package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.dralevo.dancecoach.paiwu.activity.RegisterActivity;
import com.dralevo.dancecoach.paiwu.activity.WelcomeActivity;
import com.dralevo.dancecoach.paiwu.activity.new_GuideActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void firstRunCountsDownThenGuideLeadsToLoginAndIsNotShownAgain() {
        WelcomeActivity splash = start(WelcomeActivity.class);
        assertEquals("2s", text(splash, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", text(splash, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        new_GuideActivity guide = follow(splash, new_GuideActivity.class);

        tap(guide, R.id.btn_guide);
        follow(guide, RegisterActivity.class);
        tap(guide, R.id.btn_login);
        follow(guide, LoginActivity.class);

        WelcomeActivity again = start(WelcomeActivity.class);
        tap(again, R.id.ll_jump);
        follow(again, LoginActivity.class);
    }

    @Test
    public void loggedInGoesStraightToMain() {
        SPEngine.getSPEngine().setEnterGuide(true);
        SPEngine.getSPEngine().setLoginState(true);
        WelcomeActivity splash = start(WelcomeActivity.class);
        tap(splash, R.id.ll_jump);
        follow(splash, MainActivity.class);
    }
}
