/*
 * Checks the two screens that share the profile form: SdosPersonInfoActivity opened to complete a
 * profile, and step 1 of the diagnosis in SdosZhenDuanMainActivity. setUp signs in a patient whose
 * profile Mine.login filled, so each form opens prefilled. Each test types into fields with
 * Session.type, submits, and reads back the stub Account's profile map to see what was saved. A
 * name that breaks the 2-30 Chinese character rule is answered with a toast, and the test then
 * corrects it and submits again.
 */
package com.xy.sdosxy.mine;

import android.content.Intent;
import android.widget.CheckBox;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.fragment.SdosMySubFragment;
import com.xy.sdosxy.tinnitus.myinfo.SdosPersonInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

import static com.xy.sdosxy.common.Session.text;
import static com.xy.sdosxy.common.Session.type;
import static org.junit.Assert.assertEquals;

/** The profile form: "complete my profile" (SdosFullMyFragment) and diagnosis step 1 (SdosMyFragment). */
@RunWith(RobolectricTestRunner.class)
public class MineProfileFormTest {
    private StubServer server;
    private Account user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // user is the stub's own Account, so its profile map shows what a submit wrote.
        user = Mine.login(server, "13911112222", false);
    }

    @Test
    public void completeProfileSavesTheForm() {
        Intent intent = new Intent().putExtra("isAll", false); // as SdosWillDoSelActivity opens it
        SdosPersonInfoActivity person = Robolectric.buildActivity(SdosPersonInfoActivity.class, intent).setup().get();
        // Waits until the stored name is shown, so the test types into a form that has finished
        // loading.
        TestSupport.waitFor(() -> "王小明".equals(text(person, R.id.et_name)));
        assertEquals("未完善的个人信息", text(person, R.id.title));
        // "Tom" is not 2-30 Chinese characters, so the submit is refused with the toast checked
        // below.
        type(person, R.id.et_name, "Tom");
        person.findViewById(R.id.btn_sub).performClick();
        assertEquals("请输入姓名(2-30个汉字)", ShadowToast.getTextOfLatestToast());

        type(person, R.id.et_name, "张大山");
        ((CheckBox) person.findViewById(R.id.cb_sdos_my_fragment_tinnitus)).setChecked(true);
        ((CheckBox) person.findViewById(R.id.cb_sdos_my_fragment_vertigo)).setChecked(true);
        // et_ml is saved as tinnitusAge and the vertigo month field as dizzinessMonths; a checked
        // vertigo box stores dizziness as true, as the asserts below show.
        type(person, R.id.et_ml, "5");
        type(person, R.id.et_sdos_my_fragment_vertigo_month, "6");
        person.findViewById(R.id.btn_sub).performClick();
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张大山", user.profile.get("name"));
        assertEquals("5", user.profile.get("tinnitusAge"));
        assertEquals("6", user.profile.get("dizzinessMonths"));
        assertEquals(true, user.profile.get("dizziness"));
    }

    @Test
    public void diagnosisStepOneSavesProfileAndMovesOn() {
        // The stored name is removed, so the name read back later can only have come from this
        // form.
        user.profile.put("name", null);
        // statusMap is static and outlives a test, so it is cleared here; the wait below then
        // shows the activity added a user entry itself.
        SdosZhenDuanMainActivity.statusMap.clear();
        Intent intent = new Intent().putExtra("orderid", "").putExtra("type", ""); // as SdosOnlineFragment opens it
        SdosZhenDuanMainActivity diag = Robolectric.buildActivity(SdosZhenDuanMainActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> SdosZhenDuanMainActivity.statusMap.containsKey("user"));
        // tv_rq shows the birth date from the profile as 1990-01-01, and tv_phone shows the
        // signed-in mobile.
        TestSupport.waitFor(() -> "1990-01-01".equals(text(diag, R.id.tv_rq)));
        assertEquals("13911112222", text(diag, R.id.tv_phone));
        // A single character is below the two-character minimum.
        type(diag, R.id.et_name, "赵");
        ((CheckBox) diag.findViewById(R.id.cb_sdos_my_fragment_tinnitus)).setChecked(true);
        type(diag, R.id.et_ml, "1");
        diag.findViewById(R.id.btn_sub).performClick();
        assertEquals("请输入姓名(2-30个汉字)", ShadowToast.getTextOfLatestToast());

        type(diag, R.id.et_name, "赵一鸣");
        diag.findViewById(R.id.btn_sub).performClick();
        // Success puts SdosMySubFragment into R.id.main and sets statusMap's user entry to 1.
        TestSupport.waitFor(() -> diag.getSupportFragmentManager().findFragmentById(R.id.main) instanceof SdosMySubFragment);
        assertEquals("赵一鸣", user.profile.get("name"));
        assertEquals(Integer.valueOf(1), SdosZhenDuanMainActivity.statusMap.get("user"));
    }
}
