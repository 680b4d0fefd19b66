/*
 * Tests of the vertigo patient's to-do hub, the member-only articles, the self-assessment
 * questionnaire pages and the info screens. Each test runs as a patient signed in by
 * FollowUp.login against a fresh stub server. Server-side data is seeded before a screen opens, so
 * the screen's first load sees it: video orders, pushed surveys, and entries in user.profile such
 * as overdue and effDate. Pages the app only loads into a WebView are fetched with http(), so the
 * test can check what they would show.
 */
package com.xy.sdosxy.followup;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.vertigo.VertigoMainActivity;
import com.xy.sdosxy.vertigo.activity.MineQuestionResultActivity;
import com.xy.sdosxy.vertigo.activity.MineQuestionWebviewActivity;
import com.xy.sdosxy.vertigo.activity.MineQuestionnaireActivity;
import com.xy.sdosxy.vertigo.activity.MineWebviewActivity;
import com.xy.sdosxy.vertigo.activity.VertigoAboutUsActivity;
import com.xy.sdosxy.vertigo.activity.VertigoArtitleActivity;
import com.xy.sdosxy.vertigo.activity.VertigoArtitleListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoWillDoSelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Account;
import stubserver.FollowUpApi;
import stubserver.StubServer;
import stubserver.VertigoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The to-do hub, member articles, the self-assessment questionnaires and the info pages. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpHubTest {
    /**
     * A new stub server is started before each test in setUp.
     */
    private StubServer server;
    /**
     * The signed-in patient. Its profile map is edited to set up each case on the server.
     */
    private Account user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = FollowUp.login(server, "13900000002");
    }

    @Test
    public void homeReminderOpensTodoHubWithServerCounts() {
        // A video order plus pushed surveys give the reminder and the hub counts something to
        // report.
        VertigoApi.addVideoOrder(server, user, "8001", "眩晕训练视频", "89");
        FollowUpApi.pushSurveys(server, user, "8001", "眩晕训练视频", 1700000000000L);
        user.profile.put("overdue", "1");
        // Membership is set to end two days from now (2 × 86,400,000 ms), which the hub should
        // report as under three days.
        user.profile.put("effDate", String.valueOf(System.currentTimeMillis() + 2 * 86400000L));
        VertigoMainActivity home = Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
        // The home screen raises the tip dialog only after its data has loaded, so the test polls
        // for it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        // profile, clock-in, download, surveys, and the member's own online diagnosis not done yet
        assertEquals("您有5类待办事项，请立即处理。", ((TextView) tip.findViewById(R.id.info)).getText().toString());
        // Confirming the tip opens the to-do hub.
        tip.findViewById(R.id.btn_comfirm).performClick();
        VertigoWillDoSelActivity todo = Session.next(home, VertigoWillDoSelActivity.class);
        // num4 is awaited first. Once it shows the two pushed surveys, the other counts have
        // loaded and can be read directly.
        TestSupport.waitFor(() -> "2".equals(Session.text(todo, R.id.num4)));
        assertEquals("1", Session.text(todo, R.id.num0));
        assertEquals("1", Session.text(todo, R.id.num2));
        assertEquals("1", Session.text(todo, R.id.num3));
        TestSupport.waitFor(() -> Session.text(todo, R.id.activity_vertigo_vip_info_id).contains("不足3天"));
        todo.findViewById(R.id.activity_vertigo_ll_un_download_video).performClick();
        // The extra defaults to true here, so the check fails both when isAll is true and when it
        // is missing.
        assertFalse(Session.started(todo, VertigoVideoListActivity.class).getBooleanExtra("isAll", true));
    }

    @Test
    public void memberReadsArticleAndOthersAreRefused() {
        // With overdue set to "1", the article is opened below; with "0", reading is refused.
        user.profile.put("overdue", "1");
        VertigoMainActivity home = FollowUp.mineTab(user);
        home.findViewById(R.id.fragment_vertigo_tv_mine_article_id).performClick();
        VertigoArtitleListActivity list = Session.next(home, VertigoArtitleListActivity.class);
        ListView lv = list.findViewById(R.id.activity_vertigo_mine_articles_list_id);
        // Header and footer views are subtracted, so only the three article rows are counted.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
        shadowOf(lv).performItemClick(1);
        VertigoArtitleActivity article = Session.next(list, VertigoArtitleActivity.class);
        assertEquals("认识眩晕", Session.text(article, R.id.activity_vertigo_artitle_tv_title_id));

        // The flag is changed on the server between the two clicks, so the second click is checked
        // against the new value.
        user.profile.put("overdue", "0");
        shadowOf(lv).performItemClick(2);
        Session.waitToast("请开通会员后查看文章内容");
        // The refusal starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void selfAssessmentAnswersAreReadBackAsResult() throws Exception {
        VertigoApi.addVideoOrder(server, user, "8002", "眩晕训练视频", "87");
        VertigoMainActivity home = FollowUp.mineTab(user);
        home.findViewById(R.id.fragment_vertigo_tv_todo_list_id).performClick();
        MineQuestionWebviewActivity mine = Session.next(home, MineQuestionWebviewActivity.class);
        // The list page is fetched directly with GET, because the WebView shadow only records the
        // URL.
        String list = shadowOf((WebView) mine.findViewById(R.id.mine_wv)).getLastLoadedUrl();
        assertTrue(http(list, null).contains("<a href=\"/jq/67062979.aspx\">首次自评表</a>"));

        MineQuestionnaireActivity pick = Robolectric.buildActivity(MineQuestionnaireActivity.class).setup().get();
        // Waits for the loading dialog to close, so the list is filled before an item is clicked.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView lv = pick.findViewById(R.id.lv_vertigo);
        shadowOf(lv).performItemClick(0);
        MineWebviewActivity page = Session.next(pick, MineWebviewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.mine_wv)).getLastLoadedUrl();
        // The questionnaire URL carries a query string after the page path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/jq/67062979.aspx?"));
        // the page's form, as the browser sends it
        assertTrue(http(server.baseUrl() + "/jq/67062979.aspx", "q1=&q2=" + user.mobile() + "&a0=不到1个月&a1=没有").contains("提交成功"));

        // The right title button opens the result screen for the submitted answers.
        page.findViewById(R.id.tv_common_right).performClick();
        MineQuestionResultActivity result = Session.next(page, MineQuestionResultActivity.class);
        String shown = http(shadowOf((WebView) result.findViewById(R.id.mine_wv)).getLastLoadedUrl(), null);
        // The result page shows the question with the answer sent in the form above.
        assertTrue(shown, shown.contains("眩晕持续多久了？ 不到1个月"));
    }

    @Test
    public void infoPagesAndCustomService() {
        VertigoMainActivity home = FollowUp.mineTab(user);
        home.findViewById(R.id.fragment_vertigo_tv_custom_service_id).performClick();
        VertigoMyCustomeServiceActivity service = Session.next(home, VertigoMyCustomeServiceActivity.class);
        assertEquals("在线客服", Session.text(service, R.id.inner_header_title));

        home.findViewById(R.id.rb_home).performClick();
        home.findViewById(R.id.fragment_vertigo_about_us_id).performClick();
        VertigoAboutUsActivity about = Session.next(home, VertigoAboutUsActivity.class);
        about.findViewById(R.id.activity_vertigo_our_team_id).performClick();
        // The team entry opens the web article viewer, passing the page id and title as extras.
        Intent page = Session.started(about, ShowWebArticleActivity.class);
        assertEquals("61", page.getStringExtra("pageId"));
        assertEquals("我们的团队", page.getStringExtra("title"));
    }

    /**
     * Sends a GET when form is null. Otherwise setDoOutput makes HttpURLConnection send a POST,
     * and the UTF-8 body is written before the response is read. getInputStream throws an
     * IOException on an error status, which fails the test.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
