/*
 * Walks the account flows screen by screen: login, registration, third-party and one-key login,
 * forgotten password, and both ways of changing a password. Each test types into fields, presses
 * buttons, follows the activity each screen starts, and checks both on-screen messages and the
 * user stored by SPEngine. In the asserts, 138 numbers are existing accounts whose uid matches the
 * phone's last digits (13800000003 → 1003). Numbers starting 139 are registered or bound during
 * the test.
 */
package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dralevo.core.data.SPEngine;
import com.dralevo.core.dialog.ChooseDialog;
import com.dralevo.dancecoach.paiwu.activity.AddUserInforActivity;
import com.dralevo.dancecoach.paiwu.activity.ForgetPwdActivity;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.dralevo.dancecoach.paiwu.activity.ModifyPwdActivity;
import com.dralevo.dancecoach.paiwu.activity.ModifyPwdSelectActivity;
import com.dralevo.dancecoach.paiwu.activity.OneKeyLoginActivity;
import com.dralevo.dancecoach.paiwu.activity.RegisterActivity;
import com.dralevo.dancecoach.paiwu.activity.ResetPwdActivity;
import com.dralevo.dancecoach.paiwu.activity.SetPwdActivity;
import com.dralevo.dancecoach.paiwu.activity.VerifyMobileActivity;
import com.dralevo.dancecoach.paiwu.activity.WelcomeActivity;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account jobs: login, registration, third-party and one-key login, and the password screens. */
public class AccountTest extends AppTest {

    /**
     * Read again at each assert rather than kept in a field, so each check sees the user stored at
     * that moment.
     */
    private static SPEngine.UserInfo user() {
        return SPEngine.getSPEngine().getUserInfo();
    }

    /** Taps a view that must be enabled, as a user can only tap an enabled button. */
    private static void press(Activity activity, int id) {
        // On failure the message names the resource, e.g. "disabled: btn_login".
        assertTrue("disabled: " + activity.getResources().getResourceEntryName(id), activity.findViewById(id).isEnabled());
        tap(activity, id);
    }

    /** Waits for the screen the activity starts next and opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Screens start the next activity after a request answers, so this waits first.
        // peekNextStartedActivity leaves the intent in place for follow to use.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    /** The code of the latest SMS the stand-in phone got, once it is there. */
    private static String smsCode(String phone) throws Exception {
        // Waits until an SMS is recorded for this phone, then takes its first run of 4 to 6
        // digits. The assert fails if the text has none.
        waitUntil(() -> stub("sms?phone=" + phone) != null);
        Matcher m = Pattern.compile("\\d{4,6}").matcher(stub("sms?phone=" + phone));
        assertTrue(m.find());
        return m.group();
    }

    private static String wrong(String code) {
        // Changes only the first digit, so the result always differs and keeps its length: 1234 →
        // 2234, 4821 → 1821.
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /** Types into a PwdLinearLayout's field. */
    private static void pwd(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field).findViewById(R.id.edittext)).setText(text);
        // The password widget reacts to text changes, so queued work runs before the next step
        // reads it.
        idle();
    }

    /** The main screen started again while it runs: singleTask hands it the intent. */
    private static void backToMain(Activity from, MainActivity main) {
        // getNextStartedActivity consumes the intent. It must target MainActivity, and is then
        // handed to the running main screen instead of starting a new one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        idle();
    }

    /** My tab → the password row. */
    private static ModifyPwdSelectActivity passwordSettings(MainActivity main) throws Exception {
        // Opens the member tab, then the password row, and returns the selection screen that
        // opens.
        openTab(main, MainActivity.INDEX_MEMBER);
        tap(main, R.id.rl_my_update_pwd);
        ModifyPwdSelectActivity select = follow(main, ModifyPwdSelectActivity.class);
        screenshot(select, "account-modify-select");
        return select;
    }

    @Test
    public void passwordLoginShowsMistakesThenOpensMain() throws Exception {
        LoginActivity screen = start(LoginActivity.class);
        screenshot(screen, "account-login");
        // A number starting with 2 is rejected at once. The assert runs with no wait, so this
        // check happens before any request.
        type(screen, R.id.etPhoneCode, "23800000003");
        type(screen, R.id.etPassword, PASSWORD);
        press(screen, R.id.btn_login);
        assertEquals("请输入正确的手机号", text(screen, R.id.msgTest));

        type(screen, R.id.etPhoneCode, "13800000003");
        type(screen, R.id.etPassword, "abc999");
        press(screen, R.id.btn_login);
        // A wrong password is only known from the server's answer, so this waits for the message.
        waitUntil(() -> !text(screen, R.id.msgTest).isEmpty());
        assertEquals("密码错误", text(screen, R.id.msgTest));

        type(screen, R.id.etPassword, PASSWORD);
        press(screen, R.id.btn_login);
        MainActivity main = next(screen, MainActivity.class);
        // Password login lands on tab 0, while one-key login below lands on the member tab.
        assertEquals(0, main.tabHost.getCurrentTab());
        assertTrue(SPEngine.getSPEngine().isLoginState());
        assertEquals("1003", user().getUid());
        assertEquals("舞动张姐", user().getNickName());
        // Runs queued work before checking the chat login.
        idle();
        assertTrue(HXLoginUtils.isLogin());
    }

    @Test
    public void registerWithCodeAndAvatarLogsIn() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.etPhoneCode, "13800000001");
        // Typing a taken number is enough, with no press, to bring up the choice dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseDialog);
        Dialog taken = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) taken.findViewById(R.id.tv_dialog_content)).getText().toString());
        taken.findViewById(R.id.btn_choose_left).performClick();
        // The left button must close the dialog.
        assertFalse(taken.isShowing());

        String phone = "13900000001";
        type(register, R.id.etPhoneCode, phone);
        press(register, R.id.btn_getCheckCode);
        // The countdown starts at 60.
        assertEquals("60''重新获取", text(register, R.id.btn_getCheckCode));
        type(register, R.id.etPhoneCode, phone); // the phone field changes: the button is enabled again
        waitUntil(() -> register.findViewById(R.id.btn_getCheckCode).isEnabled());
        press(register, R.id.btn_getCheckCode);
        long tapped = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - tapped > 2200);
        String left = text(register, R.id.btn_getCheckCode);
        // The first two characters are the seconds left, e.g. "58''重新获取" → 58. After more than 2.2
        // s, a drop of one per second leaves 58 or 57. A faster drop would go below 57.
        assertTrue(left, Integer.parseInt(left.substring(0, 2)) >= 57); // one second a second
        type(register, R.id.etCheckCode, smsCode(phone));
        screenshot(register, "account-register");
        press(register, R.id.btn_nextLogin);
        SetPwdActivity setPwd = next(register, SetPwdActivity.class);

        type(setPwd, R.id.et_setNike, "新舞者");
        type(setPwd, R.id.et_setNewPwd, "abc123");
        // A mismatched confirmation is caught on the screen. The error is read with no wait.
        type(setPwd, R.id.et_ConfirmPwd, "abc124");
        press(setPwd, R.id.btn_set_finish);
        assertEquals("两次密码不一致!", text(setPwd, R.id.tvtest));
        type(setPwd, R.id.et_ConfirmPwd, "abc123");

        // Creates a 120×120 image that the picker below selects as the avatar.
        picture("me.png", 120, 120, Color.MAGENTA);
        tap(setPwd, R.id.iv_head);
        choosePicture(setPwd, "me.png");
        screenshot(setPwd, "account-setpwd");
        press(setPwd, R.id.btn_set_finish);

        next(setPwd, MainActivity.class);
        assertTrue(SPEngine.getSPEngine().isLoginState());
        assertEquals(phone, user().getMobile());
        assertEquals("新舞者", user().getNickName());
        idle();
        assertTrue(HXLoginUtils.isLogin());
        String avatar = user().getAvatar_address();
        assertTrue(avatar, avatar.startsWith("http://api.service.example/files/images/"));
        // Fetches the stored avatar URL and requires a non-empty body, so the upload must really
        // have been saved.
        assertTrue(new URL(avatar).openConnection().getContentLength() > 0);
    }

    @Test
    public void thirdPartyLoginKnownGoesToMainNewBindsAPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.tv_weixin);
        // This WeChat account is already known, so login goes straight to the main screen as uid
        // 1002.
        next(login, MainActivity.class);
        assertEquals("1002", user().getUid());
        assertEquals("13800000002", user().getMobile());

        login = start(LoginActivity.class);
        tap(login, R.id.tv_qq);
        // This QQ account is new, so it must bind a phone first. Its QQ nickname is shown and
        // later fills in the name field.
        AddUserInforActivity add = next(login, AddUserInforActivity.class);
        assertEquals("QQ用户", text(add, R.id.tv_nick));
        String phone = "13900000002";
        type(add, R.id.etPhoneCode, phone);
        press(add, R.id.btn_getCheckCode);
        type(add, R.id.etCheckCode, smsCode(phone));
        screenshot(add, "account-add-userinfor");
        press(add, R.id.btn_next_login);
        SetPwdActivity setPwd = next(add, SetPwdActivity.class);
        assertEquals("QQ用户", text(setPwd, R.id.et_setNike));
        type(setPwd, R.id.et_setNike, "QQ舞者"); // the prefilled name, edited
        type(setPwd, R.id.et_setNewPwd, "abc123");
        type(setPwd, R.id.et_ConfirmPwd, "abc123");
        press(setPwd, R.id.btn_set_finish);
        next(setPwd, MainActivity.class);
        // Keeps the new uid so the next QQ login can be checked against it.
        String uid = user().getUid();
        assertEquals(phone, user().getMobile());
        assertEquals("QQ舞者", user().getNickName());

        login = start(LoginActivity.class);
        tap(login, R.id.tv_qq);
        next(login, MainActivity.class);
        // The same QQ login now goes straight to the main screen as the same user, so the phone
        // binding was kept.
        assertEquals(uid, user().getUid());
    }

    @Test
    public void oneKeyLoginWithCompanionAccount() throws Exception {
        SPEngine.getSPEngine().setEnterGuide(true);
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.dralevo.squaredance.paiwu";
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        companion.applicationInfo.dataDir = RuntimeEnvironment.getApplication().getDir("companion", 0).getPath();
        // Installs the companion package with a data folder inside this app's own directory, so
        // createPackageContext below can find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        // Seeds the companion's "dance_config" preferences with a user, token and nickname. commit
        // writes them before the splash screen reads them.
        RuntimeEnvironment.getApplication().createPackageContext(companion.packageName, 0)
                .getSharedPreferences("dance_config", Context.MODE_PRIVATE).edit().putString("user_id", "1005")
                .putString("token", "seed-tk-1005").putString("nick_name", "陈教练").commit();
        WelcomeActivity splash = start(WelcomeActivity.class);
        tap(splash, R.id.ll_jump);
        // From the splash screen, the jump button leads to one-key login, which shows the
        // companion's nickname.
        OneKeyLoginActivity oneKey = follow(splash, OneKeyLoginActivity.class);
        assertEquals("陈教练", text(oneKey, R.id.tv_nick));
        screenshot(oneKey, "account-onekey");
        press(oneKey, R.id.btn_onekey_login);

        MainActivity main = next(oneKey, MainActivity.class);
        // One-key login opens the main screen on the member tab.
        assertEquals(MainActivity.INDEX_MEMBER, main.tabHost.getCurrentTab());
        assertTrue(SPEngine.getSPEngine().isLoginState());
        assertEquals("1005", user().getUid());
        assertEquals("13800000005", user().getMobile());
        // The stored token must be a new one, not the companion's seeded token.
        assertNotEquals("seed-tk-1005", SPEngine.getSPEngine().getToken());
    }

    @Test
    public void forgotPasswordByCodeThenLoginWithTheNewOne() throws Exception {
        String phone = "13800000021";
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.btn_forgetMima);
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        type(forget, R.id.etPhoneCode, phone);
        press(forget, R.id.btn_getCheckCode);
        String code = smsCode(phone);
        type(forget, R.id.etCheckCode, wrong(code));
        press(forget, R.id.btn_nextLogin);
        waitUntil(() -> !text(forget, R.id.msgTest).isEmpty());
        // The wrong code from the helper above is rejected only after the request answers, hence
        // the wait.
        assertEquals("验证码错误,请重新输入!", text(forget, R.id.msgTest));
        type(forget, R.id.etCheckCode, code);
        screenshot(forget, "account-forget");
        press(forget, R.id.btn_nextLogin);

        ResetPwdActivity reset = next(forget, ResetPwdActivity.class);
        type(reset, R.id.et_newPwd, "abc12");
        type(reset, R.id.et_confirmPwd, "abc12");
        press(reset, R.id.btn_finish);
        // A 5-character password is refused on the screen before any request, because the allowed
        // length is 6 to 16.
        assertEquals("新密码太短，请在6~16之间", text(reset, R.id.msgTest));
        type(reset, R.id.et_newPwd, "new456");
        type(reset, R.id.et_confirmPwd, "new456");
        screenshot(reset, "account-reset");
        press(reset, R.id.btn_finish);
        // A successful reset returns to the login screen with a toast.
        next(reset, LoginActivity.class);
        assertEquals("重置密码成功", lastToast());

        // The new password now logs in the same account, uid 1021.
        login(phone, "new456");
        assertEquals("1021", user().getUid());
    }

    @Test
    public void changePasswordKnowingTheOldOne() throws Exception {
        MainActivity main = login("13800000022");
        ModifyPwdSelectActivity select = passwordSettings(main);
        tap(select, R.id.tv_modify_pwd);
        ModifyPwdActivity modify = follow(select, ModifyPwdActivity.class);
        pwd(modify, R.id.pll_pwd_old, "abc999");
        pwd(modify, R.id.pll_pwd_new, "new789");
        pwd(modify, R.id.pll_pwd_sure, "new789");
        press(modify, R.id.btn_submit);
        // The wrong old password is reported by a toast, not by a field message.
        waitUntil(() -> "原密码错误".equals(lastToast()));
        pwd(modify, R.id.pll_pwd_old, PASSWORD);
        screenshot(modify, "account-modify");
        press(modify, R.id.btn_submit);
        // A successful change closes this screen.
        waitUntil(() -> modify.isFinishing());
        assertEquals("密码修改成功", lastToast());
        backToMain(modify, main);

        // Only the new password is used here, so success means the change was saved for the
        // account.
        login("13800000022", "new789");
        assertEquals("1022", user().getUid());
    }

    @Test
    public void resetPasswordBySmsWhileLoggedIn() throws Exception {
        String phone = "13800000023";
        MainActivity main = login(phone);
        ModifyPwdSelectActivity select = passwordSettings(main);
        tap(select, R.id.tv_reset_pwd);
        VerifyMobileActivity verify = follow(select, VerifyMobileActivity.class);
        assertEquals("请输入" + phone + "收到的验证码", text(verify, R.id.tv_tips));
        // The code is read below with no button press, so opening this screen must already send
        // the SMS. That is also why the resend button starts out disabled.
        assertFalse(verify.findViewById(R.id.tv_get_checkcode).isEnabled());
        type(verify, R.id.et_checkcode, smsCode(phone));
        screenshot(verify, "account-verify-mobile");
        press(verify, R.id.btn_submit);

        ResetPwdActivity reset = next(verify, ResetPwdActivity.class);
        type(reset, R.id.et_newPwd, "sms4567");
        type(reset, R.id.et_confirmPwd, "sms4568");
        press(reset, R.id.btn_finish);
        // The mismatch is caught on the screen before any request.
        assertEquals("两次新密码不一致，请重新输入", text(reset, R.id.msgTest));
        type(reset, R.id.et_confirmPwd, "sms4567");
        press(reset, R.id.btn_finish);
        // Only the started activity is waited for here. backToMain checks that it is MainActivity.
        waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("重置密码成功", lastToast());
        backToMain(reset, main);

        login(phone, "sms4567");
        // The SMS-set password logs in the same account, uid 1023.
        assertEquals("1023", user().getUid());
    }
}
