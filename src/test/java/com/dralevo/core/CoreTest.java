/*
 * Drives the app's shared building blocks through their public calls and checks what comes out. It
 * covers the area picker's three wheels, the message dialog's close callback, the title bar's tabs
 * and icon, the splash image download, and a GET request. Results reach the test through one-slot
 * arrays that the callbacks write into.
 */
package com.dralevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.dralevo.core.bean.AreaEntity;
import com.dralevo.core.dialog.AreaSelectDialog;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.net.HttpManager;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.AssistantFileUtil;
import com.dralevo.core.view.ToolBarView;
import com.dralevo.core.view.wheel.WheelView;
import com.dralevo.dancecoach.paiwu.AppTest;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

/** The shared parts under the app's screens: the area wheels, dialogs, the title bar, files and requests. */
public class CoreTest extends AppTest {

    @Test
    public void areaWheelsRebuildDistrictsForANewProvinceWhoseCityHasTheOldName() throws Exception {
        // Both provinces have a city with the same name but different districts. Choosing the
        // second province must yield its own district, so the wheels can't keep the old district
        // list just because the city name still matches.
        JSONObject area = new JSONObject("{\"province\":["
                + "{\"pname\":\"甲省\",\"pid\":\"1\",\"city\":[{\"cname\":\"市辖区\",\"cid\":\"11\",\"district\":[{\"dname\":\"东区\",\"did\":\"111\"}]}]},"
                + "{\"pname\":\"乙省\",\"pid\":\"2\",\"city\":[{\"cname\":\"市辖区\",\"cid\":\"21\",\"district\":[{\"dname\":\"西区\",\"did\":\"211\"}]}]}]}");
        // One slot each for province, city and district. The lambda writes these slots when the
        // confirm button fires.
        AreaEntity[] picked = new AreaEntity[3];
        AreaSelectDialog dialog = new AreaSelectDialog(start(Activity.class), (province, city, district) -> {
            picked[0] = province;
            picked[1] = city;
            picked[2] = district;
        }, area);
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.wv_province)).setCurrentItem(1, true);
        // Lets work queued by the wheel change run before the confirm button reads the wheels.
        idle();
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("2", picked[0].id);
        // "211" is the second province's only district. Getting "111" here would mean the first
        // province's districts survived the change.
        assertEquals("211", picked[2].id);
    }

    @Test
    public void messageDialogTellsItsCallerWhenClosed() {
        // A one-element array, so the lambda can record which button value the dialog reported.
        int[] said = {0};
        IDialog.getInstance().showMessageDialog(start(Activity.class), "提示", "已提交", which -> said[0] = which)
                .findViewById(R.id.btn_close).performClick();
        idle();
        // The close button must report YES to the caller.
        assertEquals(IDialog.YES, said[0]);
    }

    @Test
    public void titleBarTabsReachTheirListenersAndEachBarKeepsItsOwnIcon() {
        Activity screen = start(Activity.class);
        // Two bars on the same screen: if the icon were held in one shared field, one of the two
        // assertSame checks below would fail.
        ToolBarView bar = new ToolBarView(screen, null), newer = new ToolBarView(screen, null);
        assertSame(bar.findViewById(R.id.ivTitleRight), bar.getIvTitleRight());
        assertSame(newer.findViewById(R.id.ivTitleRight), newer.getIvTitleRight());

        bar.setTabToolbar("返回", "排舞", "广场舞", null);
        View[] tapped = new View[1];
        // Both listeners write to the same slot. The asserts tell them apart by which tab view was
        // passed in.
        bar.setOnClickTabLeft(view -> tapped[0] = view);
        bar.setOnClickTabRight(view -> tapped[0] = view);
        bar.getBtnTitleTabCenterLeft().performClick();
        assertSame(bar.getBtnTitleTabCenterLeft(), tapped[0]);
        bar.getBtnTitleTabCenterRight().performClick();
        assertSame(bar.getBtnTitleTabCenterRight(), tapped[0]);
    }

    @Test
    public void aDownloadedSplashImageIsFoundUnderItsOwnExtension() {
        // Marks external storage as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://api.service.example/news/8.html";
        AssistantFileUtil.downloadSplashImage(url);
        // There is no assert: the check passes only once the saved file for this URL has content.
        waitUntil(() -> AssistantFileUtil.getSplashImage(url).length() > 0);
    }

    @Test
    public void getSendsItsParametersInTheQuery() {
        String phone = "13900000031";
        String[] got = new String[1];
        OnRequestCallBack answer = new OnRequestCallBack() {
            @Override
            public void onSuccess(int reqId, String result, Object data) {
                got[0] = result;
            }

            @Override
            public void onFailure(int reqId, String error) {
                got[0] = "failed: " + error;
            }
        };
        // A first request through the user engine, for the same phone. The second request below
        // then reuses the callback.
        new UserEngine().requestGetCode(answer, phone, "1");
        waitUntil(() -> got[0] != null);
        // Cleared so the next wait sees only the second answer.
        got[0] = null;
        new HttpManager(answer).get(1, STUB + "sms", Collections.singletonMap("phone", phone));
        waitUntil(() -> got[0] != null);
        // The message shows the whole result if the expected text is missing.
        assertTrue(got[0], got[0].contains("验证码"));
    }
}
