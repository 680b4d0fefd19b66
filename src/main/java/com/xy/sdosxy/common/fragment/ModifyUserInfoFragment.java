/*
 * Shows the signed-in user's profile for editing, checks the edited values on submit and sends
 * them back. Each network step is a QueryData request that carries a code, with this fragment as
 * its HttpTask listener: code 1 loads the profile and code 2 saves the edits. getData(what) makes
 * the DataLogic call for a code, and onSuccess(what, data) applies its result to the views. Both
 * requests share the token read in initData. The name, sex, birth, tinnitusAge and vertigoMonth
 * fields are set by the submit branch of onClick and are read later by getData for code 2.
 */
package com.xy.sdosxy.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.UserInfoActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.pick.TimePickerView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户信息
 */
public class ModifyUserInfoFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener {
    private View view;
    private TextView mFragmentCommonUserInfoTvSubmitId;
    /**
     * Host activity, saved in onCreateView before initData runs, because initData needs it for the
     * preferences lookup and the date picker.
     */
    private Activity activity;
    private CheckBox mFragmentCommonUserInfoRbSymptomTinnitus;
    private CheckBox mFragmentCommonUserInfoRbSymptomVertigo;
    private RadioGroup mFragmentCommonUserInfoRgSymptom;
    private LinearLayout mFragmentCommonUserInfoLlTinnitusYearId;
    private EditText mFragmentCommonUserInfoEtVertigoMonthId;
    private EditText mFragmentCommonUserInfoEtNameId;
    private LinearLayout mFragmentCommonUserInfoLlVertigoMontyId;
    private EditText mFragmentCommonUserInfoEtTinnitusYearId;
    private TextView mFragmentCommonUserInfoTvBirthdayId;
    private TextView mFragmentCommonUserInfoTvMaleId;
    private TextView mFragmentCommonUserInfoTvFemaleId;
    private TextView mFragmentCommonUserInfoTvPhoneId;
    /**
     * Birth-date picker. Its callback writes the date as yyyy-MM-dd into the birthday text, and
     * submit parses that text back with the same pattern.
     */
    private TimePickerView pvTime;
    /**
     * Sex code sent to the server. "-1" means nothing chosen yet and makes submit stop; "1" is
     * male and "0" is female, set by a tap or by the loaded profile.
     */
    private String sex = "-1";
    /**
     * These four hold the trimmed input captured when submit is tapped, and getData case 2 sends
     * them. getData may replace empty symptom values with "0".
     */
    private String birth;
    private String name;
    private String tinnitusAge;
    private String vertigoMonth;
    /**
     * Login token from preferences, or an empty string when none is stored. It is passed unchanged
     * to both requests.
     */
    private String token;
    /**
     * Drives only the male/female icons in upDateChecked. The value actually sent is sex, which
     * always changes together with this flag.
     */
    private boolean isMan = true;

    /**
     * 计算年龄
     */
    public static int getAge(Date birth) {

        // Returns whole years from birth to today, or 0 when birth is null. Born 2000-06-10 and
        // checked on 2024-03-01 gives 2024 - 2000 = 24, then 23 because March 1 comes before
        // June 10.
        Calendar cal = Calendar.getInstance();
        Calendar calBirth = Calendar.getInstance();

        int age = 0;

        if (birth != null) {
            cal.setTime(new Date());
            calBirth.setTime(birth);
            if (calBirth.after(cal)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            }
            age = cal.get(Calendar.YEAR) - calBirth.get(Calendar.YEAR);
            // Packs month and day into one comparable number. Calendar.MONTH is zero-based, so
            // March 1 becomes 2*100+1 = 201 and June 10 becomes 5*100+10 = 510. Days never reach
            // 100, so months cannot overlap.
            int nowMonthDay = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            int birthMonthDay = calBirth.get(Calendar.MONTH) * 100 + calBirth.get(Calendar.DAY_OF_MONTH);

            System.out.println("nowDayOfYear:" + nowMonthDay + " bornDayOfYear:" + birthMonthDay);

            if (nowMonthDay < birthMonthDay) {
                age -= 1;
            }
        }
        return age;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be stored before initData, and the views must be bound by initView
        // before initData starts request 1 and installs listeners on them.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_common_modify_user_info, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mFragmentCommonUserInfoEtNameId = (EditText) view.findViewById(R.id.fragment_common_user_info_et_name_id);
        mFragmentCommonUserInfoTvBirthdayId = (TextView) view.findViewById(R.id.fragment_common_user_info_tv_birthday_id);
        mFragmentCommonUserInfoTvBirthdayId.setOnClickListener(this);
        mFragmentCommonUserInfoTvMaleId = (TextView) view.findViewById(R.id.fragment_common_user_info_tv_male_id);
        mFragmentCommonUserInfoTvMaleId.setOnClickListener(this);
        mFragmentCommonUserInfoTvFemaleId = (TextView) view.findViewById(R.id.fragment_common_user_info_tv_female_id);
        mFragmentCommonUserInfoTvFemaleId.setOnClickListener(this);
        mFragmentCommonUserInfoTvPhoneId = (TextView) view.findViewById(R.id.fragment_common_user_info_tv_phone_id);
        mFragmentCommonUserInfoTvSubmitId = (TextView) view.findViewById(R.id.fragment_common_user_info_tv_submit_id);
        mFragmentCommonUserInfoTvSubmitId.setOnClickListener(this);
        mFragmentCommonUserInfoRbSymptomTinnitus = (CheckBox) view.findViewById(R.id.fragment_common_user_info_rb_symptom_tinnitus);
        mFragmentCommonUserInfoRbSymptomVertigo = (CheckBox) view.findViewById(R.id.fragment_common_user_info_rb_symptom_vertigo);
        mFragmentCommonUserInfoRgSymptom = (RadioGroup) view.findViewById(R.id.fragment_common_user_info_rg_symptom);
        mFragmentCommonUserInfoLlTinnitusYearId = (LinearLayout) view.findViewById(R.id.fragment_common_user_info_ll_tinnitus_year_id);
        mFragmentCommonUserInfoEtVertigoMonthId = (EditText) view.findViewById(R.id.fragment_common_user_info_et_vertigo_month_id);
        mFragmentCommonUserInfoLlVertigoMontyId = (LinearLayout) view.findViewById(R.id.fragment_common_user_info_ll_vertigo_monty_id);
        mFragmentCommonUserInfoEtTinnitusYearId = (EditText) view.findViewById(R.id.fragment_common_user_info_et_tinnitus_year_id);
    }

    private void initData() {

        //复选框监听
        mFragmentCommonUserInfoRbSymptomTinnitus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The tinnitus-years row is shown only while its box is checked. Calling
                // setChecked in onSuccess also fires this listener when the state changes, so a
                // loaded symptom reveals its row.
                if (b) {
                    mFragmentCommonUserInfoLlTinnitusYearId.setVisibility(View.VISIBLE);
                } else {
                    mFragmentCommonUserInfoLlTinnitusYearId.setVisibility(View.GONE);
                }
            }
        });

        //复选框监听
        mFragmentCommonUserInfoRbSymptomVertigo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same rule for the vertigo-months row.
                if (b) {
                    mFragmentCommonUserInfoLlVertigoMontyId.setVisibility(View.VISIBLE);
                } else {
                    mFragmentCommonUserInfoLlVertigoMontyId.setVisibility(View.GONE);
                }

            }
        });


        // The token is stored under key "token" in the private "sdosCache" preferences.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        //时间选择器初始化
        pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, String aw) {
                // This pattern must stay the same as the one used to parse the birth date on
                // submit.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                mFragmentCommonUserInfoTvBirthdayId.setText(dateString);
            }
        });

        //查询用户信息
        QueryData queryData = new QueryData(1, this);
        queryData.getData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_common_user_info_tv_birthday_id:
                pvTime.show();
                break;
            case R.id.fragment_common_user_info_tv_male_id:
                isMan = true;
                sex = "1";
                upDateChecked();
                break;
            case R.id.fragment_common_user_info_tv_female_id:
                isMan = false;
                sex = "0";
                upDateChecked();
                break;
            case R.id.fragment_common_user_info_tv_submit_id:
                // Values are captured in order and checked in order. The first failed check shows
                // a toast and returns, so no request is made.
                name = mFragmentCommonUserInfoEtNameId.getText().toString().trim();
                birth = mFragmentCommonUserInfoTvBirthdayId.getText().toString().trim();
                tinnitusAge = mFragmentCommonUserInfoEtTinnitusYearId.getText().toString().trim();
                vertigoMonth = mFragmentCommonUserInfoEtVertigoMonthId.getText().toString().trim();
                // Matches only characters in the range U+4E00–U+9FA5. Combined with the length
                // test below, the name must have at least two such characters. For example, a
                // two-character Han name passes, while a name containing a Latin letter or an
                // inner space fails.
                Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]*$");
                Matcher matcher = pattern.matcher(name);
                if (!name.isEmpty() && name.length() >= 2 && matcher.matches()) {
                } else {
                    SystemUtil.showToast("请输入姓名(2-30个汉字)");
                    return;
                }
                Date birthDate = null;
                // The birth text is empty when no date was picked and none was loaded.
                if (birth.isEmpty()) {
                    SystemUtil.showToast("请输入出生日期！");
                    return;
                } else {
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        birthDate = sdf.parse(birth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Date curDate = new Date();
                    // The parsed date is midnight at the start of that day. So today's date
                    // passes, because it is earlier than now, while tomorrow's date is rejected.
                    if (birthDate.getTime() >= curDate.getTime()) {
                        SystemUtil.showToast("出生日期不能大于当前时间！");
                        return;
                    }
                }
                if ("-1".equals(sex)) {
                    SystemUtil.showToast("请选择性别！");
                    return;
                }

                //验证症状
                if (!mFragmentCommonUserInfoRbSymptomVertigo.isChecked() && !mFragmentCommonUserInfoRbSymptomTinnitus.isChecked()) {
                    SystemUtil.showToast("请选择症状");
                    return;
                }
                // Only a checked symptom needs its number. The text of an unchecked one is still
                // captured and sent.
                if (mFragmentCommonUserInfoRbSymptomTinnitus.isChecked()) {
                    if (tinnitusAge == null || tinnitusAge.isEmpty()) {
                        SystemUtil.showToast("请输入鸣龄");
                        return;
                    }
                }
                if (mFragmentCommonUserInfoRbSymptomVertigo.isChecked()) {
                    if (vertigoMonth == null || vertigoMonth.isEmpty()) {
                        SystemUtil.showToast("请输入眩晕时间");
                        return;
                    }
                }
                // Future dates were already rejected above, so getAge's future-date exception is
                // not reached from here.
                int userAge = getAge(birthDate);//真实年龄
                //鸣龄大于年龄
                if (tinnitusAge != null && tinnitusAge.length() > 0 && (userAge < Integer.parseInt(tinnitusAge))) {
                    SystemUtil.showToast("鸣龄不能大于年龄！");
                    return;
                }
                //提交数据
                QueryData queryData = new QueryData(2, this);
                queryData.getData();
                break;
        }

    }

    /**
     * 根据所选性别更新男女选项的图标
     */
    private void upDateChecked() {
        // The male and female icons always show opposite states, and isMan decides which one looks
        // selected.
        mFragmentCommonUserInfoTvMaleId.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.btn_selo : R.drawable.btn_unselo, 0, 0, 0);
        mFragmentCommonUserInfoTvFemaleId.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.btn_unselo : R.drawable.btn_selo, 0, 0, 0);

    }


    @Override
    public Object getData(int what) {
        Object result = null;
        switch (what) {
            case 1:
                result = DataLogic.getInstance().getUserInfo(token);  //根据token获取个人信息
                break;
            case 2:
                // Checkbox states are read when the request runs, not when submit was tapped.
                boolean tinnitusChecked = mFragmentCommonUserInfoRbSymptomTinnitus.isChecked();
                boolean vertigoChecked = mFragmentCommonUserInfoRbSymptomVertigo.isChecked();
                //头晕月份为空时赋值为0
                if (vertigoMonth == null || "".equals(vertigoMonth)) {
                    vertigoMonth = "0";
                }
                //鸣龄为空时赋值为0
                if (tinnitusAge == null || "".equals(tinnitusAge)) {
                    tinnitusAge = "0";
                }
                // The birth date goes through BaseActivity.getStrDate instead of being sent as the
                // yyyy-MM-dd text.
                result = DataLogic.getInstance().updateUserInfo(token, name, sex, BaseActivity.getStrDate(birth), tinnitusAge, tinnitusChecked, vertigoChecked, vertigoMonth);  //修改个人信息
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int what, Object data) {
        switch (what) {
            case 1:
                try {
                    // Any exception while filling the views, such as a failed cast, is caught
                    // below and shown as a load failure.
                    UserBean userBean = (UserBean) data;  //查询用户信息
                    mFragmentCommonUserInfoEtNameId.setText(userBean.getName());  //姓名
                    // The birthday text is filled only when the server has a non-empty birth
                    // value, so the "enter birth date" check still fires when none is stored.
                    if (userBean.getBirth() != null && !"".equals(userBean.getBirth())) {
                        mFragmentCommonUserInfoTvBirthdayId.setText(BaseActivity.getStrTime(userBean.getBirth()));  //出生日期
                    }
                    mFragmentCommonUserInfoEtTinnitusYearId.setText(userBean.getTinnitusAge());  //鸣龄
                    mFragmentCommonUserInfoEtVertigoMonthId.setText(userBean.getDizzinessMonths());  //眩晕月数
                    mFragmentCommonUserInfoTvPhoneId.setText(userBean.getMobile());  //手机号
                    // Starts the picker at the loaded birth date.
                    pvTime.setTime(BaseActivity.getStrTime(userBean.getBirth()));  //出生日期选择器

                    // A sex value other than "0" or "1" leaves sex at "-1", so submit asks the
                    // user to choose.
                    if ("0".equals(userBean.getSex())) {
                        isMan = false;
                        sex = "0";
                        upDateChecked();
                    } else if ("1".equals(userBean.getSex())) {
                        isMan = true;
                        sex = "1";
                        upDateChecked();
                    }
                    //头晕复选框
                    mFragmentCommonUserInfoRbSymptomVertigo.setChecked(userBean.getDizziness() != null && userBean.getDizziness());
                    //耳鸣复选框
                    mFragmentCommonUserInfoRbSymptomTinnitus.setChecked(userBean.getTinnitus() != null && userBean.getTinnitus());

                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtil.showToast("获取用户信息失败");
                }
                break;
            case 2:
                try {
                    // A false result shows the server's message. Any exception in this branch is
                    // caught and ignored, so nothing is shown.
                    JsonVOM jsonVOM = (JsonVOM) data;  //修改结果
                    //判断修改是否成功
                    if (jsonVOM.getResult()) {
                        // The host must be a UserInfoActivity, which shows the success state. If
                        // it is not, the cast throws and the empty catch absorbs the exception.
                        UserInfoActivity userInfoActivity = (UserInfoActivity) getActivity();
                        userInfoActivity.showModifyUserInfoSuccess();
                    } else {
                        SystemUtil.showToast(jsonVOM.getMsg());
                    }
                } catch (Exception e) {

                }
                break;

        }
    }
}
