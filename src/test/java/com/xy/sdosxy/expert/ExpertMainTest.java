/*
 * Robolectric tests of the doctor side of the app. A doctor signs in through LoginActivity against
 * a stub server; then a patient's free consultation is answered and read back. The tinnitus,
 * vertigo and case-record sections and the items of the mine tab are opened, and the QR code and
 * the switch to the patient view are checked. Patients are created on the server and call
 * DataLogic directly, so their data exists before the doctor's screens load it. Each screen is
 * reached by next(), which takes the intent the previous screen started.
 */
package com.xy.sdosxy.expert;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.doctor.DoctorTinnitusActivity;
import com.xy.sdosxy.doctor.DoctorVertigoActivity;
import com.xy.sdosxy.doctor.ProjectIntroductionActivity;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosEwmActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZjhfAddActivity;
import com.xy.sdosxy.tinnitus.service.MusicSTService;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import java.util.List;

import stubserver.Account;
import stubserver.CareApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertMainTest {
    /**
     * A new stub server is started before each test in setUp.
     */
    private StubServer server;
    private Account doctor;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The seeded doctor account, whose mobile 13800000000 and password 123456 are typed on the
        // login screen.
        doctor = server.accounts.get("13800000000");
    }

    /** The doctor signs in on the login screen with the seeded account; the app opens the doctor home. */
    private ExpertMainActivity loginDoctor() {
        // The token is stored before the login screen is built, so the sign-in request already
        // carries it.
        String token = server.newToken();
        RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit()
                .putString("token", token).commit();
        LoginHelper.getInstance().saveToken(token);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_common_login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.activity_common_login_pwd)).setText("123456");
        login.findViewById(R.id.activity_common_login_login).performClick();
        // The login reply arrives asynchronously. peekNextStartedActivity leaves the intent in
        // place, so next() can still take it.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, ExpertMainActivity.class);
    }

    /**
     * Consumes the intent the source most recently started, asserts its target class, and builds
     * that activity from the intent so its extras arrive. Throws a NullPointerException if nothing
     * was started.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A patient asks the doctor for free, through the app's own request. */
    private String patientAsks(String mobile, String question) {
        // Creates a patient account and binds a fresh token to it, so the consulting request runs
        // as that patient. The token is returned so the patient's own list can be read later.
        Account p = server.newAccount(mobile, "123456", false);
        String token = server.newToken();
        server.tokens.put(token, p);
        assertTrue(DataLogic.getInstance().saveDoctorConsulting(token, doctor.id, "0", question).getResult());
        return token;
    }

    @Test
    public void doctorAnswersConsultationAndPatientReadsIt() {
        String patient = patientAsks("13912345678", "耳鸣三个月了");
        ExpertMainActivity home = loginDoctor();
        TextView badge = home.findViewById(R.id.expert_tab_consult_badge);
        // The badge appears only once the unanswered count has loaded. It should show the single
        // consultation asked above.
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        home.findViewById(R.id.expert_tab_consult).performClick();
        // Runs the pending fragment switch at once, so the consult list exists when findViewById
        // looks for it.
        home.getSupportFragmentManager().executePendingTransactions();
        ListView list = home.findViewById(R.id.list);
        // The adapter count includes non-data entries, such as the header at index 0. The wait
        // therefore requires more than two entries before row 1 is read.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list); // row 0 is the pull-to-refresh header
        assertEquals("耳鸣三个月了", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The asker is shown by mobile number, marked as a free question.
        assertEquals("13912345678(免费)", ((TextView) row.findViewById(R.id.tv_qname)).getText().toString());
        // The answer button opens the reply screen, which next() takes from home.
        row.findViewById(R.id.tv_an).performClick();

        SdosZjhfAddActivity reply = next(home, SdosZjhfAddActivity.class);
        reply.findViewById(R.id.btn_zx).performClick(); // empty answer: checked on the screen, nothing sent
        assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
        // The server still lists one consultation for the doctor, so the empty reply changed
        // nothing there.
        assertEquals(1, CareApi.forDoctor(server, doctor, false, 1, 10).size());

        ((EditText) reply.findViewById(R.id.content)).setText("请先做一次听力检查");
        reply.findViewById(R.id.btn_zx).performClick();
        // The reply screen finishes only after the answer has been sent, so the patient's list is
        // read after that.
        TestSupport.waitFor(reply::isFinishing);
        // Read with the patient's token. The first entry carries the doctor's answer and an
        // isReply flag of "1".
        List<ZxInfo> mine = DataLogic.getInstance().getMyConsultingList(patient, 1, 10);
        assertEquals("请先做一次听力检查", mine.get(0).getAnswer());
        assertEquals("1", mine.get(0).getIsReply());

        // Switching tabs reloads the same ListView, so the count is awaited again before row 1 is
        // read.
        home.findViewById(R.id.item2).performClick(); // 已回复
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
        View answered = list.getAdapter().getView(1, null, list);
        assertEquals("请先做一次听力检查", ((TextView) answered.findViewById(R.id.tv_reply)).getText().toString());
    }

    @Test
    public void doctorSectionsOpenFromHomeAndMine() {
        Application app = RuntimeEnvironment.getApplication();
        // MusicSTService is bound to the binder of a service set up in the test, so the tinnitus
        // screen's bindService gets a connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicSTService.class),
                Robolectric.setupService(MusicSTService.class).onBind(null));
        ExpertMainActivity home = loginDoctor();
        home.findViewById(R.id.activity_common_function_select_tinnitus_id).performClick();
        DoctorTinnitusActivity tinnitus = next(home, DoctorTinnitusActivity.class);
        ListView music = tinnitus.findViewById(R.id.main_list);
        // Three tracks are expected, and the third one (index 2) is played below.
        TestSupport.waitFor(() -> music.getAdapter().getCount() == 3);
        assertEquals("耳鸣板块", ((TextView) tinnitus.findViewById(R.id.tv_common_title)).getText().toString());
        // The music cache directory is created first, so the player's cached-file path has a
        // parent directory.
        new File(Const.MUSICCACHE).mkdirs();
        // ShadowMediaPlayer needs media info for each data source it is given. Both the server URL
        // and the cached file of the third track are registered with a 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Const.SERVER_RES + "tinnitus_trial3.shtml"), new MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Const.MUSICCACHE + "tinnitus_trial3.done"), new MediaInfo(1000, 0));
        BaseActivity.isHy = false; // not a member: the doctor may still play the VIP track
        // Clicks position 2 with id 2, the third track.
        music.performItemClick(music.getAdapter().getView(2, null, music), 2, 2);
        TestSupport.waitFor(() -> MusicSTService.mp.isPlaying());
        MusicSTService.mp.pause();
        // isHy is a static field, so it is reset to keep the changed value from leaking into later
        // code.
        BaseActivity.isHy = true;

        home.findViewById(R.id.activity_common_function_select_vertigo_id).performClick();
        DoctorVertigoActivity vertigo = next(home, DoctorVertigoActivity.class);
        ListView videos = vertigo.findViewById(R.id.doctor_vertigo_video_list);
        TestSupport.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0);

        home.findViewById(R.id.tv_doctor3).performClick();
        ProjectIntroductionActivity intro = next(home, ProjectIntroductionActivity.class);
        assertEquals("患者病历", ((TextView) intro.findViewById(R.id.tv_common_title)).getText().toString());

        home.findViewById(R.id.expert_tab_mine).performClick();
        // A one-element array lets the lambda hand the captured intent out.
        Intent[] started = new Intent[1];
        // Each poll clicks the item again and consumes the intent it started. Polling stops when
        // the intent's code extra equals the doctor's id.
        TestSupport.waitFor(() -> { // once the expert code has arrived, 我的资料 gets it
            home.findViewById(R.id.item4).performClick();
            started[0] = shadowOf(home).getNextStartedActivity();
            return doctor.id.equals(started[0].getStringExtra("code"));
        });
        // Built from the captured intent, because the poll has already taken it from the
        // started-activity queue.
        DoctorDataActivity data = Robolectric.buildActivity(DoctorDataActivity.class, started[0]).setup().get();
        TextView name = data.findViewById(R.id.tv_doctor_data_name);
        // The name arrives from the server after the screen opens, so it is polled.
        TestSupport.waitFor(() -> name.getText().toString().equals("姓名：张医生"));

        home.findViewById(R.id.item5).performClick();
        DoctorPreVideoActivity pre = next(home, DoctorPreVideoActivity.class);
        ListView preList = pre.findViewById(R.id.lv_doctor_pre_video);
        TestSupport.waitFor(() -> preList.getAdapter() != null && preList.getAdapter().getCount() > 0);
    }

    @Test
    public void myQrCodeThenPatientViewAndBack() {
        ExpertMainActivity home = loginDoctor();
        home.findViewById(R.id.expert_tab_mine).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Opening the mine tab while signed in starts no activity.
        assertNull(shadowOf(home).peekNextStartedActivity()); // signed in: no login screen
        home.findViewById(R.id.item1).performClick();
        SdosEwmActivity qr = next(home, SdosEwmActivity.class);
        TextView code = qr.findViewById(R.id.tv_name);
        // The QR screen shows the doctor's id as the expert code.
        TestSupport.waitFor(() -> code.getText().toString().equals("专家编码：" + doctor.id));

        // This item switches to the patient view: LoginHelper then reports a visitor, and the
        // vertigo home is started.
        home.findViewById(R.id.item3).performClick();
        assertTrue(LoginHelper.getInstance().isVisiter());
        assertEquals(VertigoMainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
