package com.dralevo.dancecoach.paiwu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralevo.dancecoach.paiwu.activity.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

/** The start: opens the launcher activity as Android would, lets the splash route on, and saves each screen shown. */
public class Launcher extends AppTest {

    @Test
    public void run() throws Exception {
        Activity screen = start(WelcomeActivity.class);
        screenshot(screen, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        screenshot(screen, "2-" + screen.getClass().getSimpleName());
    }
}
