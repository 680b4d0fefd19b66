/*
 * Backs the personal-information form. Once the host activity exists, it wires the form views,
 * reads the token and phone from the "sdosCache" preferences and requests the stored profile with
 * mark 2. That profile fills the form. It also starts a mark 3 dictionary lookup that turns the
 * stored music-preference ids into labels, and it builds the AutoSpinner used to change them.
 * Pressing btn_sub validates the inputs into the name, birth, tinnitusAge and vertigoMonth fields
 * and then sends mark 1, whose getData branch reads those fields. On a successful result it sets
 * the "user" entry of the main activity's status map and asks that activity to move on.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.pick.TimePickerView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.base.AutoSpinner;
import com.xy.sdosxy.tinnitus.bean.SystemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @description 个人信息
 */
public class SdosMyFragment extends Fragment implements View.OnClickListener,
        AutoSpinner.SpinnerSelectListener, HttpTask.HttpTaskListener {
    /**
     * Set in onActivityCreated, and every view lookup below goes through it, so no handler here
     * can run before that callback.
     */
    private Activity activity;
    /**
     * Stays null until the mark 2 result, or the catch fallback, builds it; until then a tap on
     * tv_mictype does nothing.
     */
    private AutoSpinner ap;
    private TextView mTvMictype;
    private String token;
    ArrayList<String> typeName = new ArrayList<String>();
    ArrayList<String> typeId = new ArrayList<String>();
    private TimePickerView pvTime;
    /**
     * Filled from the form only in the btn_sub branch of onClick and read by getData mark 1, which
     * also rewrites an empty tinnitusAge or vertigoMonth to "0".
     */
    private String name, birth,tinnitusAge,vertigoMonth;

    /**
     * Returns whole years from birthDay to now: 0 for null, and an IllegalArgumentException for a
     * future date. Example: born 24 calendar years ago at month index 5 day 15 gives 515; today at
     * month index 2 day 10 gives 210; 210 < 515, so the result is 23.
     */
    public static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        int age = 0;
        if (birthDay != null) {
            cal.setTime(new Date());
            Calendar bornDay = Calendar.getInstance();
            bornDay.setTime(birthDay);
            if (bornDay.after(cal)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            }
            age = cal.get(Calendar.YEAR) - bornDay.get(Calendar.YEAR);
            // Month times 100 plus day packs the month and day into one sortable number, because a
            // day never reaches 100. Calendar.MONTH is zero-based on both sides, so the comparison
            // still holds.
            int monthNow = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            int monthBirth = bornDay.get(Calendar.MONTH) * 100 + bornDay.get(Calendar.DAY_OF_MONTH);
            System.out.println("nowDayOfYear:" + monthNow + " bornDayOfYear:" + monthBirth);
            // Month-and-day comparison: the year difference drops by one while today's month and
            // day are still before the birth month and day.
            if (monthNow < monthBirth) {
                age--;
            }
        }
        return age;
    }

    /**
     * Comma-separated music-preference ids with no trailing comma, set by selectId or by the
     * server's musicLove value.
     */
    private String typeids = "";
    /**
     * "-1" means no sex has been chosen yet and blocks submission. The tv_sex_b handler sets "1"
     * and the tv_sex_g handler sets "0".
     */
    private String sex = "-1";
    /**
     * Only decides which of the two sex labels shows the selected drawable in upDateChecked.
     */
    private boolean isMan = true;
    private CheckBox mCbSdosMyFragmentTinnitus;
    private CheckBox mCbSdosMyFragmentVertigo;
    private LinearLayout mLlSdosMyFragmentTinnitus;
    private EditText mEtSdosMyFragmentVertigoMonth;
    private LinearLayout mLlSdosMyFragmentVertigo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.sdos_tab_my, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText("个人信息完善");
        activity.findViewById(R.id.tv_rq).setOnClickListener(this);
        activity.findViewById(R.id.btn_sub).setOnClickListener(this);
        activity.findViewById(R.id.tv_sex_b).setOnClickListener(this);
        activity.findViewById(R.id.tv_sex_g).setOnClickListener(this);
        mCbSdosMyFragmentTinnitus = (CheckBox) activity
                .findViewById(R.id.cb_sdos_my_fragment_tinnitus);
        mCbSdosMyFragmentVertigo = (CheckBox) activity
                .findViewById(R.id.cb_sdos_my_fragment_vertigo);
        mLlSdosMyFragmentTinnitus = (LinearLayout) activity
                .findViewById(R.id.ll_sdos_my_fragment_tinnitus);
        mEtSdosMyFragmentVertigoMonth = (EditText) activity
                .findViewById(R.id.et_sdos_my_fragment_vertigo_month);
        mLlSdosMyFragmentVertigo = (LinearLayout) activity
                .findViewById(R.id.ll_sdos_my_fragment_vertigo);
        // Each symptom checkbox shows or hides its own detail layout. Programmatic setChecked
        // calls in onSuccess fire these listeners too.
        mCbSdosMyFragmentVertigo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    mLlSdosMyFragmentVertigo.setVisibility(View.VISIBLE);
                } else {
                    mLlSdosMyFragmentVertigo.setVisibility(View.GONE);
                }

            }
        });
        mCbSdosMyFragmentTinnitus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    mLlSdosMyFragmentTinnitus.setVisibility(View.VISIBLE);
                } else {
                    mLlSdosMyFragmentTinnitus.setVisibility(View.GONE);
                }
            }
        });
        // Chooses the button label only: one text when the main activity has a non-empty orderid
        // or isHy is false, the other text otherwise. Both labels lead to the same mark 1 request.
        if ((SdosZhenDuanMainActivity.orderid != null && ! "".equals(SdosZhenDuanMainActivity.orderid)) || ! BaseActivity.isHy) {
            ((TextView) activity.findViewById(R.id.btn_sub)).setText("提交");
        } else {
            ((TextView) activity.findViewById(R.id.btn_sub)).setText("保存");
        }
        // Mode 0 is private mode. A missing token or phone reads as an empty string.
        SharedPreferences sharedPre = activity.getSharedPreferences("sdosCache", 0);
        mTvMictype = (TextView) activity.findViewById(R.id.tv_mictype);
        mTvMictype.setOnClickListener(this);
        token = sharedPre.getString("token", "");
        ((TextView) activity.findViewById(R.id.tv_phone)).setText(sharedPre
                .getString("phone", ""));
        // The picker writes its choice into tv_rq as yyyy-MM-dd, the same pattern onClick parses
        // back.
        pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String datestr) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                ((TextView) activity.findViewById(R.id.tv_rq)).setText(formatter.format(date));
            }
        });
        // Loads the saved profile so the form starts prefilled. The result arrives in onSuccess
        // mark 2.
        new QueryData(2, this).getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_sub:
            name = ((EditText) activity.findViewById(R.id.et_name)).getText().toString().trim();
            birth = ((TextView) activity.findViewById(R.id.tv_rq)).getText().toString().trim();
            tinnitusAge = ((EditText) activity.findViewById(R.id.et_ml)).getText().toString().trim();
            vertigoMonth = mEtSdosMyFragmentVertigoMonth.getText().toString().trim();
           
            Pattern p = Pattern.compile("^[\u4e00-\u9fa5]*$");
            Matcher m = p.matcher(name);
            if (name == null || "".equals(name) || name.length()<2 || ! m.matches()) {
                SystemUtil.showToast("请输入姓名(2-30个汉字)");
                return;
            }
            if (birth == null || "".equals(birth)) {
                SystemUtil.showToast("请输入出生日期！");
                return;
            }
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date birthDay = null;
            try {
                birthDay = sdf.parse(birth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date nowDay=new Date();
            // The parsed birth date is midnight of that day, so today's date passes and only later
            // days are rejected.
            if(birthDay.getTime() >= nowDay.getTime()){
                SystemUtil.showToast("出生日期不能大于当前时间！");
                return;
            }
            if ("-1".equals(sex)) {
                SystemUtil.showToast("请选择性别！");
                return;
            }

            // At least one symptom must be ticked. Each ticked symptom then needs its own value,
            // checked below.
            if (!mCbSdosMyFragmentTinnitus.isChecked()
                    && !mCbSdosMyFragmentVertigo.isChecked()) {
                SystemUtil.showToast("请选择症状!");
                return;
            }
            if (mCbSdosMyFragmentTinnitus.isChecked()) {
                if (tinnitusAge == null || "".equals(tinnitusAge)) {
                    SystemUtil.showToast("请输入鸣龄！");
                    return;
                }
            }
            // Runs whenever the tinnitus field has text, even if its checkbox is unticked.
            // Example: getAge gives 23 and the field holds "25", so the form is blocked.
            if(tinnitusAge != null && !"".equals(tinnitusAge) && getAge(birthDay)<Integer.parseInt(tinnitusAge)){
                SystemUtil.showToast("鸣龄不能大于年龄！");
                return;
            }
            if (mCbSdosMyFragmentVertigo.isChecked()) {
                if (vertigoMonth == null || "".equals(vertigoMonth)) {
                    SystemUtil.showToast("请输入眩晕时间");
                    return;
                }
            }
            // Reached only after every check passes. getData mark 1 builds the request from the
            // fields captured above.
            new QueryData(1, SdosMyFragment.this).getData();
            break;
        case R.id.tv_rq:
            pvTime.show();
            break;
        case R.id.tv_mictype:
            if (null != ap) {
                ap.showSelDialog();
            }

            break;
        case R.id.tv_sex_b:
            isMan = true;
            sex = "1";
            upDateChecked();
            break;
        case R.id.tv_sex_g:
            isMan = false;
            sex = "0";
            upDateChecked();
            break;
        }
    }

    /**
     * Sets the left drawable of both sex labels from isMan, so exactly one shows the selected
     * image.
     */
    private void upDateChecked() {
        ((TextView) activity.findViewById(R.id.tv_sex_b))
                .setCompoundDrawablesWithIntrinsicBounds(
                        isMan ? R.drawable.btn_selo : R.drawable.btn_unselo, 0,
                        0, 0);
        ((TextView) activity.findViewById(R.id.tv_sex_g))
                .setCompoundDrawablesWithIntrinsicBounds(
                        isMan ? R.drawable.btn_unselo : R.drawable.btn_selo, 0,
                        0, 0);
    }

    /**
     * ids and names arrive with one trailing separator, which is cut off. For example, ids "3,5,"
     * becomes typeids "3,5". Empty ids clear both the label and typeids.
     */
    @Override
    public void selectId(int id, String ids, String names) {
        if (!"".equals(ids)) {
            mTvMictype.setText(names.substring(0, names.length() - 1));
            typeids = ids.substring(0, ids.length() - 1);
        } else {
            mTvMictype.setText("");
            typeids = "";
        }
    }

    /**
     * Builds the request for the given mark: 1 submits the form, 2 fetches the user, 3 fetches the
     * "music_love" dictionary, and any other mark yields null.
     */
    @Override
    public Object getData(int mark) {
        switch (mark) {
        case 1:
            boolean tinnitus = mCbSdosMyFragmentTinnitus.isChecked();
            boolean dizziness = mCbSdosMyFragmentVertigo.isChecked();
            // Empty durations are sent as "0", so an unticked symptom with a blank field is
            // submitted as 0. The fields keep "0" afterwards.
            if(vertigoMonth == null || "".equals(vertigoMonth)) {
                vertigoMonth = "0";
            }
            if(tinnitusAge == null || "".equals(tinnitusAge)) {
                tinnitusAge = "0";
            }
            return DataLogic.getInstance().form(token, "", name, sex, BaseActivity.getStrDate(birth), tinnitusAge, typeids,tinnitus,dizziness,vertigoMonth);
        case 2:
            return DataLogic.getInstance().getUserInfo(token);
        case 3:
            return DataLogic.getInstance().dictList(token, "music_love");
        default:
            return null;
        }
    }

    /**
     * The whole body sits in one try, so an exception in any branch, such as a failed cast, ends
     * in the catch that rebuilds the spinner.
     */
    @Override
    public void onSuccess(int mark, Object o) {
        try{
            switch(mark){
            case 1:
            
                JsonVOM vom = (JsonVOM) o;
                if(vom.getResult()){
                    // The "user" status is recorded before initStatus and changeFragment run, so
                    // both see the profile as done.
                    SdosZhenDuanMainActivity.statusMap.put("user", 1);
                    SdosZhenDuanMainActivity main = (SdosZhenDuanMainActivity)getActivity();
                    main.initStatus();
                    main.changeFragment();
                } else {
                    // On a rejected submit the server's message is shown and the form stays as it
                    // is.
                    SystemUtil.showToast(vom.getMsg());
                }
                
                break;
            case 2:
                UserBean user = (UserBean)o;
                ((EditText)activity.findViewById(R.id.et_name)).setText(user.getName());
                // tv_rq is filled only for a non-empty birth, but pvTime.setTime below is called
                // either way.
                if(user.getBirth()!=null && ! "".equals(user.getBirth())){
                    ((TextView)activity.findViewById(R.id.tv_rq)).setText(BaseActivity.getStrTime(user.getBirth()));
                }
                
                ((EditText)activity.findViewById(R.id.et_ml)).setText(user.getTinnitusAge());
                
                pvTime.setTime(BaseActivity.getStrTime(user.getBirth()));
                // Setting these checkboxes triggers their listeners, so the detail layouts'
                // visibility follows the stored values.
                mCbSdosMyFragmentTinnitus.setChecked(user.getTinnitus());
                try{
                mCbSdosMyFragmentVertigo.setChecked(user.getDizziness());
                }catch(Exception e){
                    e.printStackTrace();
                }
                mEtSdosMyFragmentVertigoMonth.setText(user.getDizzinessMonths());
                // Any other stored value leaves sex at "-1", and the user must pick one before
                // submitting.
                if("0".equals(user.getSex())){
                    isMan=false;
                    sex="0";
                    upDateChecked();
                }else if("1".equals(user.getSex())){
                    isMan=true;
                    sex="1";
                    upDateChecked();
                }
                // Replaces any earlier selection with the server's ids. When there are ids, mark 3
                // fetches the dictionary so their labels can be shown.
                typeids = user.getMusicLove();
                if(typeids!= null && typeids.length()>0){
                    new QueryData(3, SdosMyFragment.this).getData();
                }
                // The spinner is created with the current ids as its initial selection, or "" when
                // there are none. Its config string points at the dictList endpoint with this
                // token and the "music_love" type.
                ap = new AutoSpinner(1, null,"{'key':'value','value':'label','dflag':'true',url:'" + Const.SERVERIP+ "/portal/dictList.shtml?token=" + token + "&type=music_love'}",activity, SdosMyFragment.this, typeids != null ? typeids : "");
                ap.execute();
                break;
            case 3:
                // Matching labels are joined with commas, and the last comma is removed before
                // display.
                List<SystemInfo> sys = (List<SystemInfo>) o;
                String typenames = "";
                for (SystemInfo systemInfo : sys) {
                    // Commas are put around both sides so one id is not matched as part of a
                    // longer one. For example, with typeids "12", value "1" is not
                    // found, because ",12," does not contain ",1,".
                    if (("," + typeids + ",").contains("," + systemInfo.getValue() + ",")) {
                        typenames += systemInfo.getLabel() + ",";
                    }
                }
                // If no dictionary value matches, tv_mictype keeps its previous text.
                if (typenames.length() > 0) {
                    ((TextView) activity.findViewById(R.id.tv_mictype)).setText(typenames.substring(0, typenames.length() - 1));
                }
                break;
            }
        }catch(Exception e){
            // fall back to building the music preference selector with the current ids
            ap = new AutoSpinner(1, null, "{'key':'value','value':'label','dflag':'true',url:'" + Const.SERVERIP+ "/portal/dictList.shtml?token=" + token + "&type=music_love'}", activity, SdosMyFragment.this,typeids);
            ap.execute();
        }
    }
}
