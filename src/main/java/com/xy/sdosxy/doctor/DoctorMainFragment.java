/*
 * Fragment for a home screen with shortcut tiles and four counts: bought and registered for today
 * and for the current month. When the view is created, it binds the views and click listeners and
 * computes the time-range strings. Each onResume rereads the login token and starts four QueryData
 * requests with ids 1 to 4. As HttpTaskListener, getData maps each id to a DataLogic query over
 * one range, and onSuccess writes the returned count into the matching label. Most tiles and count
 * panels open LoginActivity when the user is not logged in. Otherwise they open a detail screen,
 * passing the range.
 */
package com.xy.sdosxy.doctor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.doctor.bean.RecommondCountBean;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DoctorMainFragment extends Fragment implements View.OnClickListener, HttpTask.HttpTaskListener {

	// 标题
	// 首页
	private TextView tvTitle;

	// 耳鸣
	private TextView tinnitusButton;

	// 眩晕
	private TextView vertigoButton;

    /**
     * Clicks open, in order: VertigoMainActivity or login, web article page "96",
     * ProjectIntroductionActivity, and web article page "97". Only the first one checks login.
     */
    private TextView tv_doctor2,tv_doctor3,tv_doctor4,tv_doctor1;
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	//用户统计
	private LinearLayout ll_user_tj;
	private RelativeLayout ll_user_more;

    /**
     * onSuccess fills these: id 1 goes to bought-now, id 2 to regist-now, id 3 to bought-month and
     * id 4 to regist-month.
     */
    private TextView tv_bought_now_num,tv_bought_month_num,tv_regist_month_num,tv_regist_now_num;
    /**
     * Count panels whose clicks open the user or order detail lists for the matching range.
     */
    private LinearLayout ll_regist_month_num,ll_bourht_month_num,ll_bought_now_num,ll_regist_now_num;


	/**
	 * Set in onAttach only when the host implements the interface, and cleared in onDetach, so
	 * onButtonPressed does nothing while detached.
	 */
	private OnFragmentInteractionListener mListener;

	public DoctorMainFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment DoctorMainFragment.
	 */
	public static DoctorMainFragment newInstance(String param1, String param2) {
		// Passing the values through the arguments Bundle lets them survive when the framework
		// re-creates the fragment with the empty constructor.
		DoctorMainFragment fragment = new DoctorMainFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment is created with the constructor instead of
		// newInstance.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_doctor_main, container, false);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView(view);
	}
    /**
     * Read in findView and again in each onResume; the queries started in onResume use this value.
     */
    private String token;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * 查找控件
	 *
	 * @param view
	 */
	private void findView(View view) {
		// Each id must exist in fragment_doctor_main; a missing one yields null, and the later
		// setText or setOnClickListener call would throw.
		tvTitle = (TextView) view.findViewById(R.id.tv_common_title);

		tinnitusButton = (TextView) view.findViewById(R.id.activity_common_function_select_tinnitus_id);

		vertigoButton = (TextView) view.findViewById(R.id.activity_common_function_select_vertigo_id);

        tv_doctor1 = (TextView) view.findViewById(R.id.tv_doctor1);
        tv_doctor2 = (TextView) view.findViewById(R.id.tv_doctor2);
        tv_doctor3 = (TextView) view.findViewById(R.id.tv_doctor3);
        tv_doctor4 = (TextView) view.findViewById(R.id.tv_doctor4);
        ll_user_tj = (LinearLayout) view.findViewById(R.id.ll_user_tj);

        ll_user_more = (RelativeLayout) view.findViewById(R.id.ll_user_more);

        tv_bought_now_num = (TextView) view.findViewById(R.id.tv_bought_now_num);
        // The field reads the layout id spelled tv_bourht_month_num.
        tv_bought_month_num = (TextView) view.findViewById(R.id.tv_bourht_month_num);
        tv_regist_month_num = (TextView) view.findViewById(R.id.tv_regist_month_num);
        tv_regist_now_num = (TextView) view.findViewById(R.id.tv_regist_now_num);

        ll_regist_month_num = (LinearLayout) view.findViewById(R.id.ll_regist_month_num);
        ll_bourht_month_num = (LinearLayout) view.findViewById(R.id.ll_bourht_month_num);
        ll_bought_now_num = (LinearLayout) view.findViewById(R.id.ll_bought_now_num);
        ll_regist_now_num = (LinearLayout) view.findViewById(R.id.ll_regist_now_num);

		tvTitle.setText("首页");

		tv_doctor1.setOnClickListener(this);
        tv_doctor2.setOnClickListener(this);
        tv_doctor3.setOnClickListener(this);
        tv_doctor4.setOnClickListener(this);

        ll_regist_month_num.setOnClickListener(this);
        ll_bourht_month_num.setOnClickListener(this);
        ll_bought_now_num.setOnClickListener(this);
        ll_regist_now_num.setOnClickListener(this);

		tinnitusButton.setOnClickListener(this);
		vertigoButton.setOnClickListener(this);
        ll_user_more.setOnClickListener(this);
        ll_user_tj.setOnClickListener(this);
        // The time-range strings must be set ahead of onResume, whose queries read them;
        // onViewCreated runs first, so they are set. onResume reads the token again itself.
        token = LoginHelper.getInstance().getToken();
        // getDateTime fills curStartMonth; getTodayZero fills curStartDay and curEndDay.
        getDateTime();
        getTodayZero();
	}
    /**
     * curEndDay is computed only when the view is created, so queries after later resumes still
     * end at that moment.
     */
    private String curStartMonth,curEndDay;
    private String curStartDay;
    /**
     * Both patterns format in the device's default time zone, and the quoted 'Z' is printed as a
     * literal letter. Minutes, seconds and milliseconds are set so each start reads
     * T00:00:01.000Z.
     */
    public void getDateTime(){
        SimpleDateFormat sdf_now0 = new SimpleDateFormat(
                "yyyy-MM-dd" + "'T'" + "HH:mm:ss" + ".SSS" + "'Z'");

        // 本周第一天零点
        Calendar curCalendar0 = Calendar.getInstance();
        // DAY_OF_WEEK 1 is Calendar.SUNDAY, so this moves to the Sunday of the current week.
        curCalendar0.set(Calendar.DAY_OF_WEEK, 1);
        curCalendar0.set(Calendar.HOUR_OF_DAY,0);
        curCalendar0.set(Calendar.SECOND,1);
        curCalendar0.set(Calendar.MINUTE,0);
        curCalendar0.set(Calendar.MILLISECOND,0);
        // The week start is only logged; no field keeps it.
        Log.i("===timew",""+sdf_now0.format(curCalendar0.getTime()));

        // 本月第一天零点
        Calendar curCalendar1520 = Calendar.getInstance();
        // Moves to day 1 of the current month, at 00:00:01.000 local time.
        curCalendar1520.set(Calendar.DAY_OF_MONTH,1);
        curCalendar1520.set(Calendar.HOUR_OF_DAY,0);
        curCalendar1520.set(Calendar.SECOND,1);
        curCalendar1520.set(Calendar.MINUTE,0);
        curCalendar1520.set(Calendar.MILLISECOND,0);
        curStartMonth = sdf_now0.format(curCalendar1520.getTime());
        Log.i("===timem",""+curStartMonth);
    }

    /**
     * curStartDay is today at 00:00:01.000; curEndDay is the current moment, so the daily range
     * covers today up to the call.
     */
    public void getTodayZero() {
        SimpleDateFormat sdf_now0 = new SimpleDateFormat(
                "yyyy-MM-dd" + "'T'" + "HH:mm:ss" + ".SSS" + "'Z'");

        Date date = new Date();
        Calendar curCalendar0 = Calendar.getInstance();
        curCalendar0.set(Calendar.HOUR_OF_DAY,0);
        curCalendar0.set(Calendar.SECOND,1);
        curCalendar0.set(Calendar.MINUTE,0);
        curCalendar0.set(Calendar.MILLISECOND,0);
        curStartDay = sdf_now0.format(curCalendar0.getTime());
        Log.i("===timeD",""+curStartDay);
        curEndDay = sdf_now0.format(new Date(System.currentTimeMillis()));
        Log.i("===timeD2",""+curEndDay);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so a login done in LoginActivity, which goLogin opens, is used
        // once the user returns here.
        token = LoginHelper.getInstance().getToken();
        // Ids 1 to 4 must match the branches in getData and onSuccess; each request starts only if
        // the network check passes.
        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
        new QueryData(3, this).getData();
        new QueryData(4, this).getData();
    }

    @Override
	public void onClick(View v) {
		// Login state is read at click time, so it reflects any login done since the view was
		// created.
		boolean isLogin = LoginHelper.getInstance().isLogin();
        // Filled only by the tv_doctor branches; the go* helpers build their own Intent.
        Intent intent = new Intent();
		switch (v.getId()) {

			case R.id.activity_common_function_select_tinnitus_id:
				if (isLogin) {
					goTinnitus();
				} else {
					goLogin();
				}
				break;
			case R.id.activity_common_function_select_vertigo_id:
				if (isLogin) {
					goVertigo();
				} else {
					goLogin();
				}
				break;
			case R.id.tv_doctor1:
				// The visitor flag is saved whether or not the user is logged in, before the
				// target activity is chosen.
				LoginHelper.getInstance().saveIsVisiter(true);
				intent.setClass(getActivity(), isLogin ? VertigoMainActivity.class: LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_doctor2:
				intent.putExtra("title","科研课题");
				// Title and pageId are both passed as string extras; ShowWebArticleActivity gets
				// no login check.
				intent.putExtra("pageId","96");
				intent.setClass(getActivity(), ShowWebArticleActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_doctor3:
				intent.putExtra("title","患者病历");
				intent.setClass(getActivity(), ProjectIntroductionActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_doctor4:
				intent.putExtra("title","相关知识");
				intent.putExtra("pageId","97");
				intent.setClass(getActivity(), ShowWebArticleActivity.class);
				startActivity(intent);
				break;
            case R.id.ll_user_more:
				if (isLogin) {
					goUserMore();
				} else {
					goLogin();
				}
                break;
            case R.id.ll_regist_month_num://本月注册用户
				if (isLogin) {
					goRegistMonth();
				} else {
					goLogin();
				}
                break;
            case R.id.ll_bourht_month_num://本月购买人数
				if (isLogin) {
					goPayMonth();
				} else {
					goLogin();
				}
                break;
            case R.id.ll_bought_now_num://今日购买人数
				if (isLogin) {
					goPayDay();
				} else {
					goLogin();
				}
                break;
            case R.id.ll_regist_now_num://今日注册
				if (isLogin) {
					goRegistDay();
				} else {
					goLogin();
				}
                break;

		}
	}

    /**
     * Monthly range: start of month through curEndDay. goRegistDay opens the same activity with
     * the daily start.
     */
    private void goRegistMonth() {
        Intent intent = new Intent();
        intent.putExtra("startTime", curStartMonth);
        intent.putExtra("endTime", curEndDay);
        intent.setClass(getActivity(), RecommonUserDetailsActivity.class);
        startActivity(intent);
    }
    private void goPayMonth() {
        Intent intent = new Intent();
        intent.putExtra("startTime", curStartMonth);
        intent.putExtra("endTime", curEndDay);
        intent.setClass(getActivity(), RecommonBuyOrderDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Daily range: today's start through curEndDay. goPayMonth opens the same activity with the
     * month start.
     */
    private void goPayDay() {
        Intent intent = new Intent();
        intent.putExtra("startTime", curStartDay);
        intent.putExtra("endTime", curEndDay);
        intent.setClass(getActivity(), RecommonBuyOrderDetailsActivity.class);
        startActivity(intent);

    }

    private void goRegistDay() {
        Intent intent = new Intent();
        intent.putExtra("startTime", curStartDay);
        intent.putExtra("endTime", curEndDay);
        intent.setClass(getActivity(), RecommonUserDetailsActivity.class);
        startActivity(intent);
    }

    private void goUserMore() {
		// Opens the user count screen without any time-range extras.
		startActivity(new Intent(getActivity(), RecommonUserCountActivity.class));
	}


	private void goTinnitus() {
		startActivity(new Intent(getActivity(),
				DoctorTinnitusActivity.class));
		return;
	}

	private void goVertigo() {
		startActivity(new Intent(getActivity(),
				DoctorVertigoActivity.class));
		return;
	}

	/**
	 * 点击登陆
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(),
				LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Callback through which the hosting activity can receive interaction
	 * events from this fragment.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
    @Override
    public Object getData(int id) {
        if (1==id) {
            return DataLogic.getInstance().getSolutionOrderCount(
                    token,curStartDay,curEndDay);
        }else if (2==id) {
            return DataLogic.getInstance().getRecommendUserCount(
                    token,curStartDay,curEndDay);
        }else if (3==id) {
            return DataLogic.getInstance().getSolutionOrderCount(
                    token,curStartMonth,curEndDay);
        }else if (4==id) {
            return DataLogic.getInstance().getRecommendUserCount(
                    token,curStartMonth,curEndDay);
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object data) {
        // A null result leaves the label unchanged; a result that is not a RecommondCountBean
        // would throw ClassCastException at the cast.
        if (1==id) {
            RecommondCountBean recommondCountBean = (RecommondCountBean)data;
            if(recommondCountBean!=null){
                // Concatenating with "" turns the count into text, so a count of 7 shows as "7".
                tv_bought_now_num.setText(recommondCountBean.getCount()+"");
            }
        }else if (2==id) {
            RecommondCountBean recommondCountBean = (RecommondCountBean)data;
            if(recommondCountBean!=null) {
                tv_regist_now_num.setText(recommondCountBean.getCount()+"");
            }
        }else if (3==id) {
            RecommondCountBean recommondCountBean = (RecommondCountBean)data;
            if(recommondCountBean!=null) {
                tv_bought_month_num.setText(recommondCountBean.getCount()+"");
            }
        }
        else if (4==id) {
            RecommondCountBean recommondCountBean = (RecommondCountBean)data;
            if(recommondCountBean!=null) {
                tv_regist_month_num.setText(recommondCountBean.getCount()+"");
            }
        }
    }

}
