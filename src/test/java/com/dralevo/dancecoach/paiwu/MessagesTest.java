/*
 * Exercises the message tab and the screens behind it by playing the outside world. It sends push
 * broadcasts to the application, delivers chat messages and disconnects through the chat manager,
 * drags on pull-to-refresh lists, and pauses, resumes and destroys activities through
 * Instrumentation. Each test logs in as its own coach and mostly checks counts and texts on
 * MainActivity. The message-tab badge number is read by reflection from a private field. Lists
 * load from the server asynchronously, so the tests wait on adapter counts or toasts rather than
 * on fixed delays.
 */
package com.dralevo.dancecoach.paiwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.dralevo.core.data.SPEngine;
import com.dralevo.core.view.TipImageView;
import com.dralevo.dancecoach.paiwu.activity.HelpMessageActivity;
import com.dralevo.dancecoach.paiwu.activity.InformationMessageActivity;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.dancecoach.paiwu.activity.MainActivity;
import com.dralevo.dancecoach.paiwu.activity.SystemMessageActivity;
import com.dralevo.dancecoach.paiwu.activity.WebActivity;
import com.dralevo.dancecoach.paiwu.activity.WebNewsActivity;
import com.dralevo.dancecoach.paiwu.adapter.InformationMessageAdapter;
import com.dralevo.dancecoach.paiwu.entity.InformationMessageEntity;
import com.dralevo.hx.HxLoginActivity;
import com.dralevo.pulltorefresh.PullToLoadingListView;
import com.dralevo.pulltorefresh.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.MessageBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MessagesTest extends AppTest {

    /**
     * A news push sets the badge and the news count to 1. Opening the notification starts
     * MainActivity as a new task, and handing that intent to the open main screen switches it to
     * the message tab. A system push raises the badge to 2, and tapping each row hides its count.
     * After a pause and resume the badge reads 0.
     */
    @Test
    public void pushesRaiseMessageTabCountsAndOpeningARowClearsIt() throws Exception {
        MainActivity main = login("13800000001");
        push("news", "全民健身排舞大赛开赛");
        assertEquals(1, badge(main));
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Passes the started intent to the main screen already open, as Android does for a running
        // activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, opened);
        idle();
        assertEquals(MainActivity.INDEX_MESSAGE, main.tabHost.getCurrentTab());
        assertEquals("1", text(main, R.id.tv_infor_num));
        assertEquals("全民健身排舞大赛开赛", text(main, R.id.tv_xinfor));
        // Only news has arrived so far, so the system row still shows its default string.
        assertEquals(main.getString(R.string.message_content_3), text(main, R.id.tv_xsystesm));

        push("system", "您的资料已通过审核。");
        // An unknown type adds nothing: the checks below still see one system message and a badge
        // of 2.
        push("other", "not a message type");
        assertEquals("1", text(main, R.id.tv_systesm_num));
        assertEquals("您的资料已通过审核。", text(main, R.id.tv_xsystesm));
        assertEquals(2, badge(main));
        screenshot(main, "message_tab");

        tap(main, R.id.rl_info);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_infor_num).getVisibility());
        assertEquals(InformationMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.rl_systesm);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_systesm_num).getVisibility());
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The badge is checked only after the main screen is paused and resumed, as when the
        // opened screens close.
        comeBack(main);
        assertEquals(0, badge(main));
        assertEquals("您的资料已通过审核。", text(main, R.id.tv_xsystesm));
    }

    /**
     * The news list first holds its loading head plus two articles, newest 105. Each pull down at
     * the top inserts earlier articles above those shown: two, then one. The next pull finds none
     * and only shows a toast, leaving the count unchanged.
     */
    @Test
    public void newsShowsTheLatestPullLoadsEarlierAndAnItemOpensItsPage() throws Exception {
        MainActivity main = messageTab("13800000002");
        tap(main, R.id.rl_info);
        InformationMessageActivity news = follow(main, InformationMessageActivity.class);
        View pullView = news.findViewById(R.id.lv_news);
        ListView list = ((PullToLoadingListView) pullView).getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 3); // the loading head and two articles
        assertEquals("105", article(list, 1));
        screenshot(news, "news");
        screenshot(openNews(news, "五一假期活动安排", "http://api.service.example/news/8.html"), "news_page");

        pull(pullView, list, 400);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        // Position 1 is the first article after the loading head; earlier articles go above, so
        // 105 moves from 1 to 3.
        assertEquals("102", article(list, 1));
        assertEquals("105", article(list, 3));
        pull(pullView, list, 400);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("101", article(list, 1));
        // article 104's third item, in a row that showed article 105 before
        openNews(news, "往届大赛精彩回顾", "http://api.service.example/news/7.html");
        pull(pullView, list, 400);
        waitUntil(() -> "没有更多数据".equals(lastToast()));
        assertEquals(6, list.getAdapter().getCount());

        // a row that showed an article is bound to one that came without items
        ArrayList<InformationMessageEntity.InformationMessageItem> groups = new ArrayList<>();
        groups.add((InformationMessageEntity.InformationMessageItem) list.getItemAtPosition(1));
        groups.add(new InformationMessageEntity.InformationMessageItem());
        InformationMessageAdapter adapter = new InformationMessageAdapter(news, groups, "资讯活动");
        // Position 0 fills a new row with a loaded article, and position 1, an empty item, is then
        // bound to the same view. The inner list must become empty and the time text cleared, so
        // nothing of the earlier article stays.
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertEquals(0, ((ListView) row.findViewById(R.id.news_list)).getAdapter().getCount());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_time_news)).getText().toString());
    }

    /**
     * System messages come ten per page. Pulling up at the bottom loads two more, a further pull
     * shows the end toast and keeps 12, and a pull down reloads only the first page of 10.
     */
    @Test
    public void systemMessagesListAndPullForMoreUntilTheEnd() throws Exception {
        MainActivity main = messageTab("13800000003");
        tap(main, R.id.rl_systesm);
        SystemMessageActivity screen = follow(main, SystemMessageActivity.class);
        View pullView = screen.findViewById(R.id.listView);
        ListView list = ((PullToRefreshListView) pullView).getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertNotNull(find(screen, "六一儿童节活动报名开始啦。"));
        screenshot(screen, "system_messages");

        pull(pullView, list, -400);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        // Scrolls to the last row so it is laid out, since find only matches views that are shown.
        list.setSelection(11);
        idle();
        assertNotNull(find(screen, "欢迎使用舞蹈教练，请完善您的个人资料。"));
        pull(pullView, list, -400);
        waitUntil(() -> "没有更多内容了".equals(lastToast()));
        assertEquals(12, list.getAdapter().getCount());
        pull(pullView, list, 400); // down: the first page again
        waitUntil(() -> list.getAdapter().getCount() == 10);
    }

    /**
     * Help-desk messages that arrive before the chat is opened count as unread, text or not, on
     * the row, the badge and the help page. The FAQ page's back, forward, error and refresh
     * controls are driven through its shadow. Opening the chat shows the history with speaker
     * prefixes and resets the count, so a later message counts from 1. Reading it clears the tip,
     * the row count and the badge, and a news push does not bring them back.
     */
    @Test
    public void helpPagesAndCustomerServiceChatWithItsUnreadBadge() throws Exception {
        MainActivity main = messageTab("13800000004");
        EMChatManager.getInstance().deliverTextMessage("1758paiwu", "您好，有问题请随时联系我们。"); // before the chat was ever opened
        idle();
        assertEquals("1", text(main, R.id.tv_hople_num));
        assertEquals(1, badge(main));
        EMChatManager.getInstance().deliverMessage("1758paiwu", new MessageBody() {}); // a picture, say
        idle();
        assertEquals("2", text(main, R.id.tv_hople_num));
        tap(main, R.id.rl_hople);
        HelpMessageActivity help = follow(main, HelpMessageActivity.class);
        assertEquals("2", text(help, R.id.tvTip1));
        screenshot(help, "help");

        tap(help, R.id.rl_questions);
        WebActivity faq = follow(help, WebActivity.class);
        assertEquals("常见问题", text(faq, R.id.tv_title));
        WebView view = faq.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        String qlist = "http://www.dance.example:9081/gcw/web/qlist";
        assertEquals(qlist, web.getLastLoadedUrl());
        web.pushEntryToHistory(qlist); // the page loads, then a link in it is followed
        web.pushEntryToHistory(qlist + "?id=3");
        // Reports full progress through the page's chrome client, as a finished load would.
        web.getWebChromeClient().onProgressChanged(view, 100);
        screenshot(faq, "web_faq");
        tap(faq, R.id.ib_go_back);
        assertEquals(qlist, view.getUrl());
        tap(faq, R.id.ib_go_forword);
        assertEquals(qlist + "?id=3", view.getUrl());
        // -2 is WebViewClient's host-lookup error code. After it the web view is hidden, and
        // refresh must reload once and show it again with the empty view gone.
        web.getWebViewClient().onReceivedError(view, -2, "net::ERR_INTERNET_DISCONNECTED", qlist);
        assertEquals(View.GONE, view.getVisibility());
        tap(faq, R.id.ib_web_refresh);
        assertEquals(1, web.getReloadInvocations());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.empty_view).getVisibility());
        tap(faq, R.id.ib_close);
        assertTrue(faq.isFinishing());
        tap(help, R.id.rl_feedback);
        WebActivity feedback = follow(help, WebActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.tv_title));
        assertEquals("http://www.dance.example:9081/gcw/web/opinion", shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl());

        tap(help, R.id.rl_service);
        HxLoginActivity chat = follow(help, HxLoginActivity.class);
        assertNotNull(find(chat, "客服：您好，有问题请随时联系我们。"));
        type(chat, R.id.et_hx_message, "你好，怎么申请晋级？");
        tap(chat, R.id.btn_hx_send);
        assertNotNull(find(chat, "我：你好，怎么申请晋级？"));
        screenshot(chat, "chat");
        // leave destroys the chat and comeBack resumes the help page, which together play pressing
        // back.
        leave(chat);
        comeBack(help);

        EMChatManager.getInstance().deliverTextMessage("1758paiwu", "您好，请在首页点我要晋级。");
        idle();
        assertEquals("1", text(help, R.id.tvTip1));
        assertEquals("1", text(main, R.id.tv_hople_num));
        assertEquals(1, badge(main));

        tap(help, R.id.rl_service);
        chat = follow(help, HxLoginActivity.class);
        assertNotNull(find(chat, "客服：您好，请在首页点我要晋级。"));
        leave(chat);
        comeBack(help);
        assertEquals(View.GONE, help.findViewById(R.id.tvTip1).getVisibility());
        comeBack(main);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_hople_num).getVisibility());
        assertEquals(0, badge(main));
        push("news", "新资讯"); // not a help-desk message
        assertEquals(View.GONE, help.findViewById(R.id.tvTip1).getVisibility());
    }

    /**
     * Only disconnect code -1014 ends the session; -1013 leaves the login state and screens as
     * they were. After -1014 the login state and token are cleared, both open screens finish, and
     * the application starts the login screen.
     */
    @Test
    public void imLoginElsewhereClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = messageTab("13800000005");
        tap(main, R.id.rl_hople);
        HelpMessageActivity help = follow(main, HelpMessageActivity.class);

        EMChatManager.getInstance().reportDisconnected(-1013); // another reason: the session stays
        assertTrue(SPEngine.getSPEngine().isLoginState());
        assertFalse(help.isFinishing());

        EMChatManager.getInstance().reportDisconnected(-1014);
        idle();
        assertFalse(SPEngine.getSPEngine().isLoginState());
        assertNull(SPEngine.getSPEngine().getToken());
        assertTrue(main.isFinishing() && help.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        screenshot(start(LoginActivity.class, next), "login_after_conflict");
    }

    // ---- the push service, the user and Android, as the jobs meet them ----

    /** The push service hands a custom message to the app. */
    private static void push(String type, String text) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, text);
        // The type travels as JSON in the extras under a type key; the text is the message body.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}");
        send(intent);
    }

    private static void send(Intent intent) {
        // Broadcast to the whole application, so every receiver registered for the action gets it;
        // idle then runs the work this posts on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    private static MainActivity messageTab(String phone) {
        // Logs in and taps the message tab, returning the same main screen.
        return openTab(login(phone), MainActivity.INDEX_MESSAGE);
    }

    /** The number on the message tab's badge. */
    private static int badge(MainActivity main) throws Exception {
        // Reads MainActivity's private tipIvMessage and that view's private number field; renaming
        // either breaks this at run time with NoSuchFieldException.
        Field tip = MainActivity.class.getDeclaredField("tipIvMessage");
        Field number = TipImageView.class.getDeclaredField("number");
        tip.setAccessible(true);
        number.setAccessible(true);
        return number.getInt(tip.get(main));
    }

    /** Back on a screen that was covered: Android pauses and resumes it. */
    private static void comeBack(Activity activity) {
        // Pause then resume without a stop, as when a covering screen closes.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    /** Back pressed on a screen: it finishes and Android destroys it. */
    private static void leave(Activity activity) {
        // Checks that back finishes the screen before pausing and destroying it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnDestroy(activity);
        idle();
    }

    /** A finger drags over the list's end (down at the top when dy > 0, up at the bottom when dy < 0). */
    private static void pull(View pullView, ListView list, int dy) {
        // Moves to the first row for a pull down or the last row for a pull up, so the drag starts
        // at the edge the pull view watches.
        list.setSelection(dy > 0 ? 0 : list.getAdapter().getCount() - 1);
        idle();
        // Starts at mid-width, 20 pixels inside the top or bottom edge.
        float x = pullView.getWidth() / 2f, y = dy > 0 ? 20 : pullView.getHeight() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Moves in two equal steps to the full dy and lifts at the end point; for example, dy 400
        // from y 20 goes 20, 220, 420, 420.
        float[] at = {y, y + dy / 2f, y + dy, y + dy};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Events share one down time and are spaced 50 ms apart; each is recycled after
            // dispatch.
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, actions[i], x, at[i], 0);
            pullView.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Taps the news item showing this text; its page opens and loads the url. */
    private static WebNewsActivity openNews(InformationMessageActivity news, String title, String url) {
        View row = find(news, title);
        assertNotNull("not shown: " + title, row);
        // Walks up from the text view to the row that is a direct child of a ListView; the nearest
        // such list is the article's inner item list, not the outer news list.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView items = (ListView) row.getParent(); // the article's own list of items
        items.performItemClick(row, items.getPositionForView(row), 0);
        WebNewsActivity page = follow(news, WebNewsActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_news)).getLastLoadedUrl());
        return page;
    }

    private static String article(ListView list, int position) {
        // Each list position holds an article entity; position 0 is the loading head, so the tests
        // read from 1.
        return ((InformationMessageEntity.InformationMessageItem) list.getItemAtPosition(position)).article_id;
    }
}
