/*
 * Tests member-only features. These are the to-do counts with the renewal notice, article access
 * for a current and a lapsed member, and a doctor's QR code. member writes the membership into the
 * server profile and into LoginHelper's cached UserBean. When asked to expire, it then moves only
 * the server's expiry date into the past. The app's cache and the server therefore disagree, and
 * the article screen must follow the server.
 */
package com.xy.sdosxy.care;

import com.xy.sdosxy.common.Session;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.tinnitus.myinfo.SdosArtitleActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosArtitleListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosEwmActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosWillDoSelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.TinnitusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** To-dos, member articles and the doctor's QR code. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /** A member until 10 days from now; the app's cached profile still says member after it expires. */
    private Account member(boolean expired) {
        Account a = Care.login(server, "13912345678");
        // effDate is in epoch milliseconds. 10 * 86400000L is 864,000,000 ms, or ten days, which
        // keeps the membership under a month and triggers the renewal notice.
        a.profile.put("overdue", "1");
        a.profile.put("effDate", String.valueOf(System.currentTimeMillis() + 10 * 86400000L));
        // The JSON round trip turns the profile map into a UserBean using fastjson's property
        // mapping.
        LoginHelper.getInstance().saveUserBean(JSON.parseObject(JSON.toJSONString(a.profile), UserBean.class));
        if (expired) {
            // 86400000 ms is one day in the past. It is set after the bean is saved, so only the
            // server sees the expiry.
            a.profile.put("effDate", String.valueOf(System.currentTimeMillis() - 86400000L));
        }
        return a;
    }

    @Test
    public void memberSeesRenewalNoticeAndReadsAnArticle() {
        Account a = member(false);
        TinnitusApi.addMusicOrder(server, a, "9001", "耳鸣定制音乐套餐", System.currentTimeMillis());
        SdosWillDoSelActivity todo = Robolectric.buildActivity(SdosWillDoSelActivity.class).setup().get();
        TextView notice = todo.findViewById(R.id.hyinfo);
        TestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("您的会员时间不足一个月，为了不影响您的使用请续费", notice.getText().toString());
        // num0 turning visible marks the to-do counts as loaded, so the count texts are read only
        // after that.
        TestSupport.waitFor(() -> todo.findViewById(R.id.num0).getVisibility() == View.VISIBLE);
        // unfinished tests: the member's own online diagnosis and the music order's; music not downloaded: that order's
        assertEquals("2", Session.text(todo, R.id.num2));
        assertEquals("1", Session.text(todo, R.id.num3));

        SdosArtitleListActivity articles = Robolectric.buildActivity(SdosArtitleListActivity.class).setup().get();
        ListView list = articles.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list);
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        // Position 1 and id 1 select the first data row, past the header, just as a tap would.
        list.performItemClick(row, 1, 1);
        TestSupport.waitFor(() -> shadowOf(articles).peekNextStartedActivity() != null);
        SdosArtitleActivity article = Session.next(articles, SdosArtitleActivity.class);
        assertEquals(title, ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void expiredMembershipOpensNoArticle() {
        member(true);
        SdosArtitleListActivity articles = Robolectric.buildActivity(SdosArtitleListActivity.class).setup().get();
        ListView list = articles.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // A lapsed member gets a toast instead of the article screen.
        TestSupport.waitFor(() -> "请开通会员".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(articles).peekNextStartedActivity());
    }

    @Test
    public void doctorSeesHisQrCodeDrawnByTheServer() {
        // signIn binds the preloaded doctor account to a fresh session instead of creating a new
        // patient.
        Account doctor = Care.signIn(server, server.accounts.get("13800000000"));
        SdosEwmActivity ewm = Robolectric.buildActivity(SdosEwmActivity.class).setup().get();
        TestSupport.waitFor(() -> ((TextView) ewm.findViewById(R.id.tv_name)).getText().length() > 0);
        assertEquals("专家编码：" + doctor.id, ((TextView) ewm.findViewById(R.id.tv_name)).getText().toString());
        ImageView qr = ewm.findViewById(R.id.iv_ewm);
        // The test polls until the ImageView holds a bitmap 240 pixels wide. The cast fails if the
        // drawable is not a BitmapDrawable.
        TestSupport.waitFor(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 240);
    }
}
