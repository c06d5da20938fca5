/*
 * Robolectric tests of app start: the welcome screen's countdown, the guide pages and where their
 * buttons lead, and the skip link for a first run, a guided user and a logged-in one. Time is
 * moved by idling the main looper for set durations, and the flags saved in SPEngine carry what
 * one run decided to the next start.
 */
package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.activity.GuideActivity;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.dralevo.dancecoach.paiwu.activity.RegisterActivity;
import com.dralevo.dancecoach.paiwu.activity.WelcomeActivity;
import com.dralevo.dancecoach.paiwu.activity.new_GuideActivity;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void firstRunCountsDownThenGuideLeadsToLoginAndIsNotShownAgain() {
        WelcomeActivity splash = start(WelcomeActivity.class);
        assertEquals("2s", text(splash, R.id.tv_time));
        // Each second of looper time lowers the shown count by one; after two seconds the screen
        // finishes and opens the new guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", text(splash, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        new_GuideActivity guide = follow(splash, new_GuideActivity.class);

        tap(guide, R.id.btn_guide);
        follow(guide, RegisterActivity.class);
        // Leaving the guide sets the guide flag, so the second welcome screen's skip goes straight
        // to login.
        assertTrue(SPEngine.getSPEngine().isEnterGuide());
        tap(guide, R.id.btn_login);
        follow(guide, LoginActivity.class);

        WelcomeActivity again = start(WelcomeActivity.class);
        tap(again, R.id.ll_jump);
        follow(again, LoginActivity.class);
    }

    @Test
    public void guidePagesKeepTheirDotsAndALoggedInUserGoesStraightToMain() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The dots are hidden on page 3 and shown again on page 2.
        pager.setCurrentItem(3);
        idle();
        assertEquals(View.GONE, guide.findViewById(R.id.rl_point).getVisibility());
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_point).getVisibility());
        pager.setCurrentItem(3);
        idle();
        tap(guide, R.id.btn_guide);
        follow(guide, RegisterActivity.class);

        SPEngine.getSPEngine().setLoginState(true); // registered
        SPEngine.getSPEngine().getUserInfo().setMUserId("im1001");
        SPEngine.getSPEngine().getUserInfo().setMPwd("impwd");
        // Runs the application start again so it picks up the stored login and chat credentials.
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again
        WelcomeActivity splash = start(WelcomeActivity.class);
        tap(splash, R.id.ll_jump);
        follow(splash, MainActivity.class);
        assertTrue(HXLoginUtils.isLogin());
    }
}
