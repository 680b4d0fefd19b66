/*
 * Shows the vertigo module's "mine" profile tab. It inflates its layout once and reuses it, then
 * binds the views. On each resume it reads a login flag and a token from the "sdosCache"
 * preferences and shows either the user header or the login/register panel. When logged in, it
 * starts two QueryData requests with flags 1 and 2; this fragment, as the HttpTaskListener,
 * supplies the call for each flag in getData and receives results in onSuccess. Clicks go to
 * onClick, which opens the matching screen and sends logged-out users to the login screen for most
 * entries.
 */
package com.xy.sdosxy.vertigo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ModuleSelectActivity;
import com.xy.sdosxy.common.activity.RegisterActivity;
import com.xy.sdosxy.common.activity.SettingActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.expert.ExpertMainActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZixunActivity;
import com.xy.sdosxy.vertigo.activity.MineQuestionWebviewActivity;
import com.xy.sdosxy.vertigo.activity.VertigoAdressListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoArtitleListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoMineCouponListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOrdersListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoRehabilitationTrackListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoListActivity;

/**
 * One instance handles every click through onClick and every QueryData request through getData and
 * onSuccess, so both are told apart by view id or by flag.
 */
public class VertigoMineFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener {
    /**
     * Held across view recreation so onCreateView hands back the same inflated tree instead of
     * inflating again.
     */
    private View rootView;
    private Context mContext = null;
    private Activity activity;
    private ImageView barRightIcon;
    private LinearLayout mFragmentVertigoLoginLl;
    private TextView mFragmentVertigoUserNameTv, mFragmentVertigoVipIconTv, mFragmentVertigoExpireDateTV, mFragmentVertigoLoginTv, mFragmentVertigoRegisterTv, mFragmentVertigoAddressTv,
            mFragmentVertigoMineOrdersTv, mFragmentVertigoMineVideosTv, mFragmentVertigoVertigoReportTv, mFragmentVertigoRehabilitationTrackingTv, mFragmentVertigoConsultTv,
            mFragmentVertigoTodoListTv, mFragmentVertigoAlarmTv, mFragmentVertigoTodoNumTv;
    private TextView mFragmentVertigoCouponTv;
    private TextView mFragmentVertigoSwitchModuleTv;
    private TextView mFragmentVertigoCustomServiceTv;
    private LinearLayout mFragmentVertigoLogoutLl;
    private TextView mFragmentVertigoMineArticleTv;
    private TextView tvTitle;
    /**
     * Both values are refreshed from preferences in each onResume; onClick gates on islogin and
     * getData sends token, so they reflect the state at the last resume.
     */
    private boolean islogin;
    private String token;
    private TextView ft_select;
    /**
     * Set in onViewCreated and again in onResume from LoginHelper; onClick uses it to block the
     * custom service entry.
     */
    private boolean isVisiter;
    int seektime;
    TextView setInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView may still be attached to its former parent, and Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // With a null root, the layout params declared on the XML root are not applied against
            // the container.
            rootView = inflater.inflate(R.layout.fragment_vertigo_mine, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData below dereferences barRightIcon and tvTitle, so it depends on the fields bound
        // here.
        if (view != null) {
            initView(view);
        }
        initData();
        isVisiter = LoginHelper.getInstance().isVisiter();
    }

    private void initView(View view) {
        ft_select = view.findViewById(R.id.ft_select);
        tvTitle = view.findViewById(R.id.inner_header_title);
        mFragmentVertigoLoginLl = view.findViewById(R.id.fragment_vertigo_ll_login_id);
        mFragmentVertigoUserNameTv = view.findViewById(R.id.fragment_vertigo_tv_user_name_id);
        mFragmentVertigoVipIconTv = view.findViewById(R.id.fragment_vertigo_tv_vip_icon_id);
        mFragmentVertigoExpireDateTV = view.findViewById(R.id.fragment_vertigo_expire_date_id);

        mFragmentVertigoLogoutLl = view.findViewById(R.id.fragment_vertigo_ll_logout_id);
        mFragmentVertigoLoginTv = view.findViewById(R.id.fragment_vertigo_tv_login_id);
        mFragmentVertigoRegisterTv = view.findViewById(R.id.fragment_vertigo_tv_register_id);
        mFragmentVertigoAddressTv = view.findViewById(R.id.fragment_vertigo_tv_address_id);
        mFragmentVertigoCustomServiceTv = view.findViewById(R.id.fragment_vertigo_tv_custom_service_id);
        mFragmentVertigoCouponTv = view.findViewById(R.id.fragment_vertigo_tv_coupon_id);

        mFragmentVertigoMineOrdersTv = view.findViewById(R.id.fragment_vertigo_tv_mine_orders_id);
        mFragmentVertigoMineVideosTv = view.findViewById(R.id.fragment_vertigo_tv_mine_videos_id);
        mFragmentVertigoRehabilitationTrackingTv = view.findViewById(R.id.fragment_vertigo_tv_rehabilitation_tracking_id);
        mFragmentVertigoVertigoReportTv = view.findViewById(R.id.fragment_vertigo_tv_vertigo_report_id);
        mFragmentVertigoConsultTv = view.findViewById(R.id.fragment_vertigo_tv_consult_id);
        mFragmentVertigoTodoListTv = view.findViewById(R.id.fragment_vertigo_tv_todo_list_id);
        mFragmentVertigoMineArticleTv = view.findViewById(R.id.fragment_vertigo_tv_mine_article_id);
        mFragmentVertigoAlarmTv = view.findViewById(R.id.fragment_vertigo_tv_alarm_id);
        mFragmentVertigoSwitchModuleTv = view.findViewById(R.id.fragment_vertigo_switch_module_tv_id);
        barRightIcon = view.findViewById(R.id.inner_header_settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume and onClick both use this activity reference; the fragment lifecycle runs
        // onActivityCreated before onResume, so it is set by then.
        activity = getActivity();
        // Listeners are attached here rather than in initView, after the views have been bound in
        // onViewCreated.
        initViewListener();
    }

    private void initViewListener() {
        barRightIcon.setOnClickListener(this);
        mFragmentVertigoLoginTv.setOnClickListener(this);
        mFragmentVertigoRegisterTv.setOnClickListener(this);
        mFragmentVertigoAddressTv.setOnClickListener(this);
        mFragmentVertigoCustomServiceTv.setOnClickListener(this);
        mFragmentVertigoCouponTv.setOnClickListener(this);
        mFragmentVertigoMineOrdersTv.setOnClickListener(this);
        mFragmentVertigoMineVideosTv.setOnClickListener(this);
        mFragmentVertigoVertigoReportTv.setOnClickListener(this);
        mFragmentVertigoRehabilitationTrackingTv.setOnClickListener(this);
        mFragmentVertigoConsultTv.setOnClickListener(this);
        mFragmentVertigoTodoListTv.setOnClickListener(this);
        mFragmentVertigoMineArticleTv.setOnClickListener(this);
        mFragmentVertigoAlarmTv.setOnClickListener(this);
        mFragmentVertigoSwitchModuleTv.setOnClickListener(this);

        ft_select.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Missing keys fall back to an empty token and false, which leads to the logged-out
        // branch.
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        islogin = sp.getBoolean("islogin", false);
        if (islogin) {
            mFragmentVertigoLogoutLl.setVisibility(View.GONE);
            mFragmentVertigoLoginLl.setVisibility(View.VISIBLE);
            // Flag 1 asks for the user info and flag 2 for the count from getMyTakenNum, both with
            // the token just read; results come back through onSuccess. The logged-out branch
            // sends nothing, and the user header stays hidden.
            new QueryData(1, this).getData();
            new QueryData(2, this).getData();
        } else {
            mFragmentVertigoLogoutLl.setVisibility(View.VISIBLE);
            mFragmentVertigoLoginLl.setVisibility(View.GONE);
        }
        // This reads the helper on each resume and refreshes the isVisiter field used by onClick.
        isVisiter = LoginHelper.getInstance().isVisiter();
        // The switch entry is shown only for visitor accounts; INVISIBLE keeps its space in the
        // layout so nearby views do not shift.
        if (isVisiter) {
            ft_select.setVisibility(View.VISIBLE);
        } else {
            ft_select.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        barRightIcon.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.string_fragment_vertigo_mine));
    }


    @Override
    public void onClick(View view) {
        // One Intent per click; each case sets the target class and any extras before starting it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.inner_header_settings:
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_login_id:
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_register_id:
                intent.setClass(activity, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_address_id:
                // This ternary is the gate used by most entries: when islogin is false the same
                // intent opens LoginActivity instead. A login made elsewhere takes effect once
                // onResume reloads the flag.
                intent.setClass(activity, islogin ? VertigoAdressListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_custom_service_id:
                // The visitor check runs before the login check, so a visitor sees the toast even
                // when logged in, and the return skips startActivity.
                if (isVisiter) {
                    Toast.makeText(getActivity(), "医生账号暂不支持访问此功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(activity, islogin ? VertigoMyCustomeServiceActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_coupon_id:
                intent.setClass(activity, islogin ? VertigoMineCouponListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_todo_list_id:
                intent.setClass(activity, islogin ? MineQuestionWebviewActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_consult_id:
                intent.setClass(activity, islogin ? SdosZixunActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_switch_module_tv_id:
                intent.setClass(activity, ModuleSelectActivity.class);
                startActivity(intent);
                // The host activity is finished so that going back from module selection does not
                // return to this tab.
                activity.finish();
                break;
            case R.id.ft_select:
                // Clearing the visitor flag before opening the expert screen means the next
                // onResume here reads false and hides ft_select.
                LoginHelper.getInstance().saveIsVisiter(false);
                intent.setClass(activity, ExpertMainActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_mine_orders_id:
                // The extra is added before the target is chosen, so it also travels to
                // LoginActivity when the user is logged out; the video entry below does the same.
                intent.putExtra("isAll", true);
                intent.setClass(activity, islogin ? VertigoOrdersListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_mine_videos_id:
                intent.putExtra("isAll", true);
                intent.setClass(activity, islogin ? VertigoVideoListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_rehabilitation_tracking_id:
                intent.setClass(activity, islogin ? VertigoRehabilitationTrackListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_vertigo_tv_mine_article_id:
                intent.setClass(activity, islogin ? VertigoArtitleListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public Object getData(int flag) {
        // Flag 1 returns the user info; any other flag, including 2, returns getMyTakenNum. Both
        // use the token cached in onResume.
        if (flag == 1) {
            return DataLogic.getInstance().getUserInfo(token);
        }
        return DataLogic.getInstance().getMyTakenNum(token);
    }

    @Override
    public void onSuccess(int flag, Object object) {
        try {
            // A null object or a failed cast to UserBean raises an exception that the catch below
            // swallows, leaving the header texts unchanged.
            if (flag == 1) {
                UserBean userBean = (UserBean) object;
                // The fetched bean is stored in LoginHelper before the texts are set, so it is
                // kept even if the code below throws.
                LoginHelper.getInstance().saveUserBean(userBean);
                // The name is used when it is neither null nor empty; otherwise the mobile number
                // is shown. For example, a name of "" with a mobile value shows the mobile.
                String username = (userBean.getName() != null && !"".equals(userBean.getName())) ? userBean.getName() : userBean.getMobile();
                mFragmentVertigoUserNameTv.setText(username);
                // An overdue value of "0" gives the registered-member label; any other value,
                // including null, gives the paid-member label.
                mFragmentVertigoVipIconTv.setText("0".equals(userBean.getOverdue()) ? "注册会员" : "付费会员");
                // The same overdue test picks the date: "0" formats createDate after a
                // registration-date prefix, while any other value formats effDate after an
                // expiry-date prefix. Both go through BaseActivity.getStrTimeByS.
                mFragmentVertigoExpireDateTV.setText("0".equals(userBean.getOverdue()) ? "注册日期：" + BaseActivity.getStrTimeByS(userBean.getCreateDate()) : "到期日期：" + BaseActivity.getStrTimeByS(userBean.getEffDate()));
            } else if (object != null && !"".equals(object)) {
                "0".equals(object);
            }
        } catch (Exception e) {
        }
    }

}
