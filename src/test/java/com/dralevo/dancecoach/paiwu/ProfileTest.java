/*
 * Robolectric tests that drive the signed-in screens end to end: each test logs in through the
 * AppTest helpers, taps views, follows the intents an activity started and asserts on texts,
 * toasts, the user data saved in SPEngine and the JPush alias and push state. The private helpers
 * at the end sit between the tests and Robolectric: next keeps a lifecycle controller so a screen
 * can later be paused or recreated, iconOf and centre read what an image view shows, and
 * sheetButton, confirm and link press items of dialogs and spanned text. The dialog and intent
 * helpers read the latest dialog or the oldest queued intent, so each must be called right after
 * the tap that opened it.
 */
package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.AssistantFileUtil;
import com.dralevo.core.utils.DanceFileUtil;
import com.dralevo.core.view.ImagePagerActivity;
import com.dralevo.core.view.PhotoView;
import com.dralevo.core.view.wheel.WheelView;
import com.dralevo.dancecoach.paiwu.activity.AboutActivity;
import com.dralevo.dancecoach.paiwu.activity.AppSetActivity;
import com.dralevo.dancecoach.paiwu.activity.BaseInfoActivity;
import com.dralevo.dancecoach.paiwu.activity.CoachRuleActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantBeCoachActivity;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.dralevo.dancecoach.paiwu.activity.ModifyPwdSelectActivity;
import com.dralevo.dancecoach.paiwu.activity.NicknameEditActivity;
import com.dralevo.dancecoach.paiwu.activity.Paiwu_rule;
import com.dralevo.dancecoach.paiwu.activity.RegisterActivity;
import com.dralevo.dancecoach.paiwu.activity.Sqare_rule;
import com.dralevo.dancecoach.paiwu.activity.UserAgreementActivity;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The main tabs, the home and my tabs, base info, nickname, settings, about and the agreement pages. */
public class ProfileTest extends AppTest {

    @Test
    public void mainTabsShowTheirLabelsAndExitOnSecondBack() throws Exception {
        // The tab labels are compared with the string resources rather than fixed text, so the
        // check holds for whichever strings the resources hold.
        MainActivity main = login("13800000002");
        int[] labels = {R.string.menu_0_text, R.string.menu_1_text, R.string.menu_2_text};
        for (int i = 0; i < labels.length; i++) {
            View tab = main.tabHost.getTabWidget().getChildTabViewAt(i);
            assertEquals(main.getString(labels[i]), ((TextView) tab.findViewById(R.id.tv_tab)).getText().toString());
            assertTrue(((ImageView) tab.findViewById(R.id.iv_tab)).getDrawable() != null);
        }
        idle();
        assertEquals("1002", JPushInterface.getAlias());
        screenshot(main, "profile-main");

        // The first back press only warns with a toast and keeps the activity open; only the
        // second one finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTabShowsTheGradesOpensItsRowsAndTellsATopCoachSo() throws Exception {
        MainActivity main = login("13800000002");
        // The grade texts fill in after the screen is shown, so the test waits for the first one
        // and then reads the second directly.
        waitUntil(() -> "三级排舞教练员".equals(text(main, R.id.tv_grade)));
        assertEquals("二级广场舞教练员", text(main, R.id.tv_grade_sqare));
        screenshot(main, "profile-home");
        // The three arrays run in parallel: row i must open screens[i], whose title is titles[i],
        // so adding a row means adding to all three.
        int[] rows = {R.id.rel_want, R.id.rel_rz, R.id.rel_jj, R.id.rel_rule};
        Class<?>[] screens = {IWantBeCoachActivity.class, Paiwu_rule.class, Sqare_rule.class, CoachRuleActivity.class};
        String[] titles = {"我想成为教练", "排舞教练员规则", "广场舞教练员规则", "教练员管理办法"};
        Activity page = null;
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            // asSubclass only narrows the Class type for follow; page keeps the last screen so its
            // close button can be checked after the loop.
            page = follow(main, screens[i].asSubclass(Activity.class));
            assertEquals(titles[i], text(page, R.id.btnTitleCenter));
        }
        tap(page, R.id.btn_close);
        assertTrue(page.isFinishing());

        // For this account both grades are at the top level, so the two certification rows must
        // not open their screens.
        MainActivity top = login("13800000001");
        waitUntil(() -> "导师级排舞教练员".equals(text(top, R.id.tv_grade)));
        assertEquals("导师级广场舞教练员", text(top, R.id.tv_grade_sqare));
        tap(top, R.id.rel_rz);
        assertEquals("您已经是最高等级教练", lastToast());
        tap(top, R.id.rel_jj);
        // getNextStartedActivity would return the first intent either tap queued, so null here
        // proves neither rel_rz nor rel_jj started anything.
        assertNull(shadowOf(top).getNextStartedActivity());

        // An uncertified account shows the uncertified text for one grade and hides the other
        // grade's text entirely.
        MainActivity fresh = login("13800000006");
        waitUntil(() -> "未认证".equals(text(fresh, R.id.tv_grade_sqare)));
        assertEquals(View.GONE, fresh.findViewById(R.id.tv_grade).getVisibility());
    }

    @Test
    public void myTabShowsTheCoachAndOpensItsRows() throws Exception {
        MainActivity main = myTab("13800000001");
        waitUntil(() -> "导师级广场舞教练员".equals(text(main, R.id.tv_certificate)));
        assertEquals("导师级排舞教练员", text(main, R.id.tv_dv_certificate));
        // iconOf compares resource ids, so both certificate icons must be set from the mentor
        // mipmap resource, not from a loaded bitmap.
        assertEquals(R.mipmap.rank_mentor, iconOf(main, R.id.image_certificate));
        assertEquals(R.mipmap.rank_mentor, iconOf(main, R.id.image_dv_certificate));
        assertEquals("王导师", text(main, R.id.tv_nick));
        assertEquals("2600", text(main, R.id.tv_student_number));
        assertEquals("12", text(main, R.id.tv_dance_number));
        // The head starts as the default resource; once a loaded picture replaces it iconOf gives
        // 0, which ends the wait.
        waitUntil(() -> iconOf(main, R.id.riv_head) != R.mipmap.morentouxiang_paiwu);
        screenshot(main, "profile-my");

        // Each row tap is followed right away by follow, so every started intent is checked and
        // removed before the next tap queues another.
        tap(main, R.id.rl_my_baseinfo);
        follow(main, BaseInfoActivity.class);
        tap(main, R.id.rl_my_update_pwd);
        follow(main, ModifyPwdSelectActivity.class);
        tap(main, R.id.rl_watch_setting);
        follow(main, AppSetActivity.class);
    }

    @Test
    public void baseInfoUploadsAPickedOrCroppedAvatarShowsItLargeAndSetsTheArea() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
        // Each picture is one plain colour, so later checks only need the centre pixel of the head
        // view to tell which one is shown.
        File small = picture("small.png", 300, 300, Color.RED);
        File large = picture("large.png", 800, 800, Color.BLUE);
        MainActivity main = myTab("13800000003");
        tap(main, R.id.rl_my_baseinfo);
        // next keeps the controller so this screen can be recreated later in the test.
        ActivityController<BaseInfoActivity> screen = next(main, BaseInfoActivity.class);
        BaseInfoActivity base = screen.get();
        assertEquals("选择", text(base, R.id.tv_area));

        tap(base, R.id.rl_head);
        choosePicture(base, small.getName());
        waitUntil(() -> !SPEngine.getSPEngine().getUserInfo().getAvatar_address().isEmpty());
        // The first upload's address is kept so the wait after the crop can tell the second upload
        // apart from it.
        String first = SPEngine.getSPEngine().getUserInfo().getAvatar_address();
        waitUntil(() -> centre(base, R.id.riv_head) == Color.RED);

        tap(base, R.id.rl_head);
        // Item 0 of the head sheet shows the avatar large and item 1 picks a picture to crop;
        // reading the array keeps the test in step with the texts shown.
        sheetButton(base.getResources().getStringArray(R.array.select_type_head)[0]);
        ImagePagerActivity pager = follow(base, ImagePagerActivity.class);
        assertTrue(find(pager.getWindow().getDecorView(), v -> v instanceof PhotoView) != null);
        screenshot(pager, "profile-avatar-large");

        tap(base, R.id.rl_head);
        sheetButton(base.getResources().getStringArray(R.array.select_type_head)[1]);
        choosePicture(base, large.getName());
        // Picking a picture here starts a crop for result; the test plays the cropper by writing a
        // picture to the output the intent names.
        ShadowActivity.IntentForResult crop = shadowOf(base).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        BaseInfoActivity again = screen.recreate().get(); // the system drops the screen while the cropper is open
        // The result goes to the recreated activity, so the screen must still know where the crop
        // output is after being recreated.
        shadowOf(again).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
        waitUntil(() -> !first.equals(SPEngine.getSPEngine().getUserInfo().getAvatar_address()));
        // The crop was saved as JPEG, which can shift the exact colour, so only a high green
        // channel is required instead of an exact match.
        waitUntil(() -> Color.green(centre(again, R.id.riv_head)) > 200);

        // The area picker reads the area file, so the test waits until it exists before opening
        // the wheels.
        waitUntil(() -> AssistantFileUtil.getAreaFile().exists());
        tap(again, R.id.rl_area);
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wv_province)).setCurrentItem(1, true); // scrolled, as by a drag or tap
        // Idling after each scroll lets the wheel below refill before it is scrolled in turn.
        idle();
        ((WheelView) wheels.findViewById(R.id.wv_city)).setCurrentItem(1, true);
        idle();
        wheels.findViewById(R.id.btn_sure).performClick();
        // The district wheel is never scrolled, so the third part of the text comes from whatever
        // item that wheel holds after the city changes.
        waitUntil(() -> "广东省 深圳市 福田区".equals(text(again, R.id.tv_area)));
        assertEquals("深圳市", SPEngine.getSPEngine().getUserInfo().getCity_name());
        screenshot(again, "profile-baseinfo");

        tap(again, R.id.rl_nick_name);
        follow(again, NicknameEditActivity.class);
    }

    @Test
    public void nicknameEditStoresTheNewNameAndRefusesTheSameOne() throws Exception {
        MainActivity main = myTab("13800000004");
        tap(main, R.id.rl_my_baseinfo);
        ActivityController<BaseInfoActivity> base = next(main, BaseInfoActivity.class);
        tap(base.get(), R.id.rl_nick_name);
        NicknameEditActivity edit = follow(base.get(), NicknameEditActivity.class);
        assertEquals("刘老师", text(edit, R.id.et_nickname));
        // Submitting the unchanged name is refused with a toast.
        tap(edit, R.id.btn_submit);
        assertEquals("两次昵称不能相同", lastToast());
        type(edit, R.id.et_nickname, "舞者2");
        screenshot(edit, "profile-nickname");
        tap(edit, R.id.btn_submit);
        // The page finishes only once the save is done, so the test waits for that before checking
        // the toast and the stored name.
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("舞者2", SPEngine.getSPEngine().getUserInfo().getNickName());
        // The base info screen shows the new name only after pausing and resuming it, so it must
        // reread the stored user info on resume.
        base.pause().resume();
        assertEquals("舞者2", text(base.get(), R.id.tv_nick_name));
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        MainActivity main = myTab("13800000007");
        // A 3 MB file in the image directory makes the cache size non-zero, so the cache text ends
        // in MB instead of showing the empty-cache text.
        try (FileOutputStream out = new FileOutputStream(new File(DanceFileUtil.getImageDir(), "cached.jpg"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        assertTrue(HXLoginUtils.isLogin());
        tap(main, R.id.rl_watch_setting);
        AppSetActivity settings = follow(main, AppSetActivity.class);
        waitUntil(() -> text(settings, R.id.tv_cache).endsWith("MB"));
        screenshot(settings, "profile-settings");

        tap(settings, R.id.rl_clear_cache);
        confirm("确认清除缓存数据?");
        waitUntil(() -> "无缓存".equals(text(settings, R.id.tv_cache)));
        assertFalse(new File(DanceFileUtil.getImageDir(), "cached.jpg").exists());

        // The push switch flips both JPush and the saved preference; two taps leave both on again.
        tap(settings, R.id.sw_push);
        assertTrue(JPushInterface.isPushStopped(settings));
        assertFalse(SPEngine.getSPEngine().isOpenPush());
        tap(settings, R.id.sw_push);
        assertFalse(JPushInterface.isPushStopped(settings));
        assertTrue(SPEngine.getSPEngine().isOpenPush());

        // Logging out must clear the login state, finish the main screen still in the back stack,
        // end the chat login, empty the alias and stop push, even though push was just turned back
        // on.
        tap(settings, R.id.tv_logout);
        confirm("退出当前账号?");
        follow(settings, LoginActivity.class);
        assertFalse(SPEngine.getSPEngine().isLoginState());
        assertTrue(main.isFinishing());
        assertFalse(HXLoginUtils.isLogin());
        assertEquals("", JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void aboutAndRegisterLinksOpenTheAgreementPages() throws Exception {
        MainActivity main = myTab("13800000008");
        tap(main, R.id.rl_watch_setting);
        AppSetActivity settings = follow(main, AppSetActivity.class);
        tap(settings, R.id.rl_about);
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("V1.0.0", text(about, R.id.tv_version));
        screenshot(about, "profile-about");

        // link taps the clickable spans by their order in the text, so reordering the spans in the
        // text changes which index opens which page.
        UserAgreementActivity page = link(about, R.id.tv_content, 0, "http://www.coach-site.example/gcw/web/xieyi", "用户协议");
        screenshot(page, "profile-agreement");
        tap(page, R.id.btn_cancel);
        assertTrue(page.isFinishing());
        link(about, R.id.tv_content, 1, "http://www.legal.example/gcw/web/xieyi1", "权利声明");
        link(about, R.id.tv_content, 2, "http://www.legal.example/gcw/web/xieyi2", "隐私权政策");

        // The register screen's agreement text holds its own spans, and its second one opens a
        // different address from the about page's.
        RegisterActivity register = start(RegisterActivity.class);
        link(register, R.id.tv_register_agreement, 0, "http://www.coach-site.example/gcw/web/xieyi", "用户协议");
        link(register, R.id.tv_register_agreement, 1, "http://www.agreements.example/gcw/web/xieyi2", "隐私权政策");
    }

    // ---- helpers ----

    /** Logs in and taps the My tab. */
    private static MainActivity myTab(String phone) {
        // login returns the main screen, and openTab switches it to the member tab.
        return openTab(login(phone), MainActivity.INDEX_MEMBER);
    }

    /** Opens the screen `from` started last, keeping its lifecycle controller. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the oldest queued intent and removes it, so calling next
        // twice without a new tap gets null and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen can be tapped right away.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The resource an image view shows (0 when it shows a loaded picture). */
    private static int iconOf(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was made from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int centre(Activity activity, int id) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        // Takes the middle pixel, e.g. 150,150 for a 300 by 300 picture, which keeps its colour
        // through scaling or rounding of the edges.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static void sheetButton(String title) {
        // Idling first lets the sheet dialog show; idling after lets the chosen item's work run.
        idle();
        // Searches the sheet's view tree for the TextView with exactly this text and clicks it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())).performClick();
        idle();
    }

    /** Taps the confirm button of the choose dialog asking `question`. */
    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The right-hand button is the confirming one; idling runs the work it posted.
        dialog.findViewById(R.id.btn_choose_right).performClick();
        idle();
    }

    /** Taps the index-th link of the text and checks the agreement page it opens. */
    private static UserAgreementActivity link(Activity activity, int textId, int index, String url, String title) {
        TextView view = activity.findViewById(textId);
        Spanned text = (Spanned) view.getText();
        // Spans are taken in their order in the text; an index past the last span throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
        UserAgreementActivity page = follow(activity, UserAgreementActivity.class);
        // The web view's shadow keeps only the last loaded URL, so this checks what the page
        // loaded last.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(title, text(page, R.id.btnTitleCenter));
        return page;
    }
}
