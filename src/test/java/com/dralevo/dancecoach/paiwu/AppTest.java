package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** Base of the app's tests: a fresh app state per test, the stand-in server, and waiting as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class})
public abstract class AppTest {
    protected static final String STUB = "http://api.service.example/_stub/";
    /** The password of every seed account of the stand-in server (stubs/server/users.txt). */
    protected static final String PASSWORD = "abc123";

    /**
     * Robolectric's own TabHost shadow puts each tab indicator straight into the TabHost (they pile up mid-screen)
     * and leaves the TabWidget empty; these empty shadows let the framework's TabHost run as on a device.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private static boolean serverUp;

    @Before
    public void freshState() throws Exception {
        if (!serverUp) {
            long end = System.currentTimeMillis() + 60000;
            while (!serverUp && System.currentTimeMillis() < end) {
                try {
                    serverUp = "ok".equals(stub("ping"));
                } catch (Exception e) {
                    Thread.sleep(200);
                }
            }
        }
        resetSingleton(SPEngine.class, "spEngine");
        resetSingleton(com.dralevo.core.data.Message.class, "message");
        setStatic(com.dralevo.dancecoach.paiwu.engine.PublicSpEngine.class, "instance", null);
        setStatic(MyApplication.class, "requestQueue", null);
    }

    private static void resetSingleton(Class<?> c, String field) throws Exception {
        Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        setStatic(c, field, ctor.newInstance());
    }

    protected static void setStatic(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper and lets background work (network, uploads) go on until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next.getComponent().getClassName());
        }
        return start(expected, next);
    }

    /** Logs in on the login screen as a user would; returns the main screen it opens. */
    protected static MainActivity login(String phone) {
        return login(phone, PASSWORD);
    }

    protected static MainActivity login(String phone, String password) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.etPhoneCode, phone);
        type(screen, R.id.etPassword, password);
        assertTrue("login button disabled", screen.findViewById(R.id.btn_login).isEnabled());
        tap(screen, R.id.btn_login);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return follow(screen, MainActivity.class);
    }

    /** Taps a tab of the main screen as a user would. */
    protected static MainActivity openTab(MainActivity main, int index) {
        main.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** A picture of one colour in the device's picture folder, where the picker finds it. */
    protected static File picture(String name, int width, int height, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** In the picker the screen opened, taps the named picture; its result goes back as Android would deliver it. */
    protected static MultiImageSelectorActivity choosePicture(Activity screen, String name) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = follow(screen, MultiImageSelectorActivity.class);
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).clickFirstItemContainingText(name);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return picker;
    }

    /** The first shown view in the tree under `view` that matches, or null. */
    protected static View find(View view, Predicate<View> match) {
        if (match.test(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view showing this text on the screen, or null. */
    protected static TextView find(Activity activity, String text) {
        return (TextView) find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last toast, also of the app's own ToastUtil toasts, which show it in a view of their own. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Reads a hook of the stand-in server (not part of the app's API). */
    protected static String stub(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(STUB + path).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Saves what the screen shows under target/screens/. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
