/*
 * Drives the coach certification and promotion flows from the home tab of a logged-in coach,
 * tapping through the rule, chooser, grade, certificate and ID screens and picking pictures from
 * the device folder. Each test then checks what the server recorded through its apply hook. A
 * screen moves on only after go sees the expected activity started and settle finds none of the
 * app's requests pending. The Before method keeps that pending set current by listening to the
 * app's request queue. complete polls the server until the user's newest application has status 1,
 * so every upload has arrived before the success screen opens.
 */
package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.activity.ConfirmationCommitSuccessActivity;
import com.dralevo.dancecoach.paiwu.activity.ConfirmationCommitSuccessActivity_Sqare;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqareActivity;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqare_ThirdActivity;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqare_no_oneActivity;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqare_no_secondActivity;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqare_no_thirdActivity;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqare_oneActivity;
import com.dralevo.dancecoach.paiwu.activity.IWConfirmation_sqare_secondActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmationActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmation_no_Third;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmation_no_oneActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmation_no_secondActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmation_oneActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmation_secondActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantConfirmation_thirdActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantJinJi_oneActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantJinJi_secondActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantJinJi_sqare_oneActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantJinJi_sqare_secondActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.dralevo.dancecoach.paiwu.activity.Paiwu_rule;
import com.dralevo.dancecoach.paiwu.activity.Sqare_rule;
import com.me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The coach pages, certification and promotion applications, run from the home tab. */
public class CoachTest extends AppTest {
    /**
     * Picture file names; picture() picks the format from the extension, so the two ID sides are
     * PNG and the certificate and award are JPEG.
     */
    private static final String FRONT = "id-front.png", BACK = "id-back.png", CERT = "certificate.jpg", AWARD = "award.jpg";
    /**
     * Static, so it is shared by every test in this class: it holds the names of screens already
     * saved, so go and pick shoot a screen only the first time it appears.
     */
    private static final Set<String> shot = new HashSet<String>();
    /**
     * Holds requests that are queued but not yet finished. It is synchronized because the queue
     * can report events on another thread while settle reads the set on the test thread.
     */
    private final Set<Request<?>> inFlight = Collections.synchronizedSet(new HashSet<Request<?>>());

    /** Fills the device's picture folder and watches the app's requests so a screen can settle. */
    @Before
    public void picturesAndRequests() throws Exception {
        // The colour is opaque black ORed with the name's hash, so alpha is always full and each
        // colour follows from its file name.
        for (String name : new String[] {FRONT, BACK, CERT, AWARD}) {
            picture(name, 48, 32, 0xFF000000 | name.hashCode());
        }
        // A request enters the set when it is queued and leaves it when it finishes, so an empty
        // set means none of the app's requests on this queue is pending.
        MyApplication.getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.remove(request);
            }
        });
    }

    /**
     * Coach 13800000007 applies for line-dance certification with a certificate. The grade page
     * refuses to go on until a grade is chosen, and the ID page refuses until both sides are
     * picked. After submitting, the local status becomes 1 with apply_type 1, so a second visit to
     * the rule page shows the processing toast and goes straight to the success screen.
     */
    @Test
    public void lineCertificationWithCertificateThenRulePageSaysProcessing() throws Exception {
        MainActivity main = home("13800000007");
        tap(main, R.id.rel_rz);
        Paiwu_rule rule = go(main, Paiwu_rule.class);
        tap(rule, R.id.btn_next);
        IWantConfirmationActivity chooser = go(rule, IWantConfirmationActivity.class);
        tap(chooser, R.id.rel1);
        IWantConfirmation_oneActivity grade = go(chooser, IWantConfirmation_oneActivity.class);
        tap(grade, R.id.btn_next);
        assertEquals("请选择教练等级", lastToast());
        // This grade choice is what the certificate page title and apply_rank 3 below follow from.
        tap(grade, R.id.relat_02);
        tap(grade, R.id.btn_next);
        IWantConfirmation_secondActivity cert = go(grade, IWantConfirmation_secondActivity.class);
        assertEquals("请上传二级排舞教练员证书", text(cert, R.id.tv_Grade));
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_next);
        IWantConfirmation_thirdActivity id = go(cert, IWantConfirmation_thirdActivity.class);
        pick(id, R.id.icon_SFZ_1, FRONT);
        tap(id, R.id.btn_commit);
        assertEquals("请分别上传身份证正反面照片", lastToast());
        pick(id, R.id.icon_SFZ_2, BACK);
        tap(id, R.id.btn_commit);
        // Blocks until the server's newest application for user 1007 has status 1, then opens the
        // success screen and returns that application.
        JSONObject apply = complete(id, ConfirmationCommitSuccessActivity.class, "1007");
        assertEquals("1", apply.getString("apply_type"));
        assertEquals("3", apply.getString("apply_rank"));
        assertEquals(2, apply.getJSONArray("data").length());
        // These values are stored on the device, which is why the second visit to the rule page
        // below is routed differently.
        assertEquals(1, SPEngine.getSPEngine().getStatus());
        assertEquals("1", SPEngine.getSPEngine().getApply_type());

        tap(main, R.id.rel_rz);
        rule = go(main, Paiwu_rule.class);
        tap(rule, R.id.btn_next);
        assertEquals("您的申请正在处理中，请耐心等待", lastToast());
        go(rule, ConfirmationCommitSuccessActivity.class);
    }

    /**
     * Coach 13800000006 has under 300 members, so the award photo is required before the
     * certificate page. The submitted application records have_certificate 0 and three data
     * entries.
     */
    @Test
    public void lineCertificationWithoutCertificateNeedsAwardBelow300() throws Exception {
        MainActivity main = home("13800000006");
        tap(main, R.id.rel_rz);
        Paiwu_rule rule = go(main, Paiwu_rule.class);
        tap(rule, R.id.btn_next);
        IWantConfirmationActivity chooser = go(rule, IWantConfirmationActivity.class);
        tap(chooser, R.id.rel2);
        IWantConfirmation_no_oneActivity award = go(chooser, IWantConfirmation_no_oneActivity.class);
        assertEquals("注：您队员人数不足300人，您需要上传获奖照片", text(award, R.id.msg_dancer));
        tap(award, R.id.btn_finish);
        assertEquals("请上传获奖照片", lastToast());
        pick(award, R.id.icon_uploadphoto, AWARD);
        tap(award, R.id.btn_finish);
        IWantConfirmation_no_secondActivity cert = go(award, IWantConfirmation_no_secondActivity.class);
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_next);
        IWantConfirmation_no_Third id = go(cert, IWantConfirmation_no_Third.class);
        pick(id, R.id.icon_SFZ_1, FRONT);
        pick(id, R.id.icon_SFZ_2, BACK);
        tap(id, R.id.btn_commit);
        JSONObject apply = complete(id, ConfirmationCommitSuccessActivity.class, "1006");
        assertEquals("0", apply.getString("have_certificate"));
        assertEquals(3, apply.getJSONArray("data").length());

        home("13800000007"); // 350 members: the award photo is optional, and sent when picked
        // Starts the award page directly, without the rule and chooser pages; settle lets the
        // page's own requests finish before the picker is used.
        award = start(IWantConfirmation_no_oneActivity.class);
        settle();
        pick(award, R.id.icon_uploadphoto, AWARD);
        tap(award, R.id.btn_finish);
        go(award, IWantConfirmation_no_secondActivity.class);
        // The newest of 1007's applications comes from this flow, which is not yet finished. It
        // already holds one data entry, so the optional award picture was sent as the page moved
        // on.
        JSONArray applies = new JSONArray(stub("apply?user_id=1007"));
        assertEquals(1, applies.getJSONObject(applies.length() - 1).getJSONArray("data").length());
    }

    /**
     * An association member choosing relat_01 on the square grade page submits with apply_version
     * 1 and have_certificate 1, and the local square status becomes 1.
     */
    @Test
    public void squareCertificationAssociationMember() throws Exception {
        MainActivity main = home("13800000006");
        tap(main, R.id.rel_jj);
        Sqare_rule rule = go(main, Sqare_rule.class);
        tap(rule, R.id.btn_next);
        IWConfirmation_sqareActivity chooser = go(rule, IWConfirmation_sqareActivity.class);
        tap(chooser, R.id.rel1);
        IWConfirmation_sqare_oneActivity grade = go(chooser, IWConfirmation_sqare_oneActivity.class);
        tap(grade, R.id.relat_01);
        tap(grade, R.id.btn_next);
        IWConfirmation_sqare_secondActivity cert = go(grade, IWConfirmation_sqare_secondActivity.class);
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_next);
        IWConfirmation_sqare_ThirdActivity id = go(cert, IWConfirmation_sqare_ThirdActivity.class);
        pick(id, R.id.icon_SFZ_1, FRONT);
        pick(id, R.id.icon_SFZ_2, BACK);
        tap(id, R.id.btn_commit);
        JSONObject apply = complete(id, ConfirmationCommitSuccessActivity_Sqare.class, "1006");
        assertEquals("1", apply.getString("apply_version"));
        assertEquals("1", apply.getString("have_certificate"));
        assertEquals(1, SPEngine.getSPEngine().getStatus_sqare());
    }

    /**
     * Coach 13800000009 has under 100 members, so the page shows the shortfall note and keeps the
     * next button disabled. Coach 13800000007, with 350 members, goes on through the certificate
     * and ID pages. That application records have_certificate 0, with step 3 in its second data
     * entry.
     */
    @Test
    public void squareCertificationWithoutAssociationNeeds100Members() throws Exception {
        MainActivity main = home("13800000009");
        IWConfirmation_sqare_no_oneActivity members = squareNoAssociation(main);
        assertEquals("注：当前学员不足100人，不符要求", text(members, R.id.msg_dancer));
        assertFalse(members.findViewById(R.id.btn_next).isEnabled());

        // Logging in again as another coach reuses the same MainActivity flow; home() clears the
        // previous user first.
        main = home("13800000007");
        members = squareNoAssociation(main);
        assertEquals("350人", text(members, R.id.tv_dancer_num));
        tap(members, R.id.btn_next);
        IWConfirmation_sqare_no_secondActivity cert = go(members, IWConfirmation_sqare_no_secondActivity.class);
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_next);
        IWConfirmation_sqare_no_thirdActivity id = go(cert, IWConfirmation_sqare_no_thirdActivity.class);
        pick(id, R.id.icon_SFZ_1, FRONT);
        pick(id, R.id.icon_SFZ_2, BACK);
        tap(id, R.id.btn_commit);
        JSONObject apply = complete(id, ConfirmationCommitSuccessActivity_Sqare.class, "1007");
        assertEquals("0", apply.getString("have_certificate"));
        assertEquals(3, apply.getJSONArray("data").getJSONObject(1).getInt("step"));
    }

    /**
     * For line promotion, coach 13800000002 meets the member threshold, so finishing without an
     * award still moves on. Coach 13800000003 falls short and must pick an award first. The
     * certificate page then submits directly, giving apply_type 2 and apply_rank 4.
     */
    @Test
    public void linePromotionAwardOnlyBelowThreshold() throws Exception {
        MainActivity main = home("13800000002");
        tap(main, R.id.rel_rz);
        Paiwu_rule rule = go(main, Paiwu_rule.class);
        tap(rule, R.id.btn_next);
        IWantJinJi_oneActivity members = go(rule, IWantJinJi_oneActivity.class);
        // assertEquals compares exactly, so the two trailing spaces in the expected note must
        // match the page's text.
        assertEquals("注：已达到学员数要求500人，获奖证明可选传  ", text(members, R.id.msg_text));
        tap(members, R.id.btn_finish);
        go(members, IWantJinJi_secondActivity.class);

        main = home("13800000003");
        tap(main, R.id.rel_rz);
        rule = go(main, Paiwu_rule.class);
        tap(rule, R.id.btn_next);
        members = go(rule, IWantJinJi_oneActivity.class);
        assertEquals("注：当前学员数不足1000人，请上传获奖证书照片", text(members, R.id.msg_text));
        tap(members, R.id.btn_finish);
        assertEquals("请上传获奖照片", lastToast());
        pick(members, R.id.icon_uploadphoto, AWARD);
        tap(members, R.id.btn_finish);
        IWantJinJi_secondActivity cert = go(members, IWantJinJi_secondActivity.class);
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_next);
        JSONObject apply = complete(cert, ConfirmationCommitSuccessActivity.class, "1003");
        assertEquals("2", apply.getString("apply_type"));
        assertEquals("4", apply.getString("apply_rank"));
        assertEquals(2, apply.getJSONArray("data").length());
    }

    /**
     * For square promotion, coach 13800000003 lacks original videos, so next stays disabled. Coach
     * 13800000002 meets the counts and submits from the certificate page's btn_finish, not
     * btn_next.
     */
    @Test
    public void squarePromotionOnlyWhenThresholdMet() throws Exception {
        MainActivity main = home("13800000003");
        tap(main, R.id.rel_jj);
        Sqare_rule rule = go(main, Sqare_rule.class);
        tap(rule, R.id.btn_next);
        IWantJinJi_sqare_oneActivity counts = go(rule, IWantJinJi_sqare_oneActivity.class);
        assertEquals("注：当前原创视频数不足15个，不符要求", text(counts, R.id.msg_shipin));
        assertFalse(counts.findViewById(R.id.btn_next).isEnabled());

        main = home("13800000002");
        tap(main, R.id.rel_jj);
        rule = go(main, Sqare_rule.class);
        tap(rule, R.id.btn_next);
        counts = go(rule, IWantJinJi_sqare_oneActivity.class);
        assertTrue(counts.findViewById(R.id.btn_next).isEnabled());
        tap(counts, R.id.btn_next);
        IWantJinJi_sqare_secondActivity cert = go(counts, IWantJinJi_sqare_secondActivity.class);
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_finish);
        JSONObject apply = complete(cert, ConfirmationCommitSuccessActivity_Sqare.class, "1002");
        assertEquals("2", apply.getString("apply_type"));
        assertEquals("4", apply.getString("apply_rank"));
    }

    @Test
    public void aRefusedApplyKeepsTheCertificatePageOpenAndSaysWhy() throws Exception {
        home("13800000004"); // square-dance rank 2, so an apply for rank 2 is refused
        // Opens the square certificate page directly, with extras for grade 2 and a certificate,
        // so no earlier page is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IWConfirmation_sqare_secondActivity.class)
                .putExtra("currentGrade", "二级广场舞教练员").putExtra("intGrade", 2).putExtra("isCertificate", 1);
        IWConfirmation_sqare_secondActivity cert = start(IWConfirmation_sqare_secondActivity.class, intent);
        settle();
        pick(cert, R.id.icon_uploadConfirmation, CERT);
        tap(cert, R.id.btn_next);
        // The refusal shows only as a toast, so the test waits for that text, then checks that no
        // screen was started and the page is still open.
        waitUntil(() -> "申请不存在，请重新申请".equals(lastToast()));
        assertNull(shadowOf(cert).getNextStartedActivity());
        assertFalse(cert.isFinishing());
    }

    /** Logs in (after logging out as the settings page does, for a second coach) and lets the home tab load. */
    private MainActivity home(String phone) {
        // Clearing the stored user first lets a second home() call in the same test log in as
        // another coach.
        SPEngine.getSPEngine().clearUserInfo();
        MainActivity main = login(phone);
        // Waits for the home tab's requests so counts and statuses are loaded before the test taps
        // anything.
        settle();
        return main;
    }

    /**
     * The path to the square members page for a coach without an association: rel2 on the square
     * chooser.
     */
    private IWConfirmation_sqare_no_oneActivity squareNoAssociation(MainActivity main) throws Exception {
        tap(main, R.id.rel_jj);
        Sqare_rule rule = go(main, Sqare_rule.class);
        tap(rule, R.id.btn_next);
        IWConfirmation_sqareActivity chooser = go(rule, IWConfirmation_sqareActivity.class);
        tap(chooser, R.id.rel2);
        return go(chooser, IWConfirmation_sqare_no_oneActivity.class);
    }

    /** Waits until no request of the app is on its way. */
    private void settle() {
        // If a request never finishes, waitUntil times out after its 20 seconds and fails the
        // test.
        waitUntil(inFlight::isEmpty);
    }

    /** Waits for the screen to start the next one (uploads run first), opens it, lets it load, shoots it once. */
    private <T extends Activity> T go(Activity from, Class<T> next) throws Exception {
        // Peeking leaves the intent for follow to take. An activity of another class, or none yet,
        // keeps the wait going, which gives uploads that run first time to finish.
        waitUntil(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && next.getName().equals(started.getComponent().getClassName());
        });
        T screen = follow(from, next);
        settle();
        // Set.add returns false for a name already present, so each screen class is saved only
        // once across this class's tests.
        if (shot.add(next.getSimpleName())) {
            screenshot(screen, "coach-" + next.getSimpleName());
        }
        return screen;
    }

    /** Taps the photo slot, picks the named picture in the picker and hands its result back as Android would. */
    private static void pick(Activity screen, int slot, String name) throws Exception {
        // Tapping the slot starts the picker for a result; choosePicture reads that request, taps
        // the picture and hands the result back to this screen.
        tap(screen, slot);
        MultiImageSelectorActivity picker = choosePicture(screen, name);
        if (shot.add("picker")) {
            screenshot(picker, "coach-picker");
        }
    }

    /** Waits for the stand-in to hold the user's application as complete, then opens the success screen. */
    private JSONObject complete(Activity last, Class<? extends Activity> success, String userId) throws Exception {
        // A one-element array lets the lambda hand out the application it found.
        JSONObject[] apply = new JSONObject[1];
        waitUntil(() -> {
            JSONArray all = new JSONArray(stub("apply?user_id=" + userId));
            // The newest application is the last in the array; an empty array leaves null and
            // keeps the wait going. Status 1 means the final submit has reached the server.
            apply[0] = all.length() == 0 ? null : all.getJSONObject(all.length() - 1);
            return apply[0] != null && apply[0].getInt("status") == 1;
        });
        go(last, success);
        return apply[0];
    }
}
