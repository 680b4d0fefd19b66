/*
 * Shows the expert's personal tab: it sets the title, wires five entry items, fetches the doctor's
 * QR-code info once to learn doctorCode, and opens the login screen straight away if the saved
 * login flag is false. Each item tap re-reads the login flag from the sdosCache preferences. It
 * then opens that item's own screen when logged in, or LoginActivity otherwise. Items 4 and 5 also
 * pass doctorCode as the code extra.
 */
package com.xy.sdosxy.expert.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.expert.DoctorDataActivity;
import com.xy.sdosxy.expert.DoctorPreVideoActivity;
import com.xy.sdosxy.tinnitus.bean.EwmInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosEwmActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosSettingActivity;
import com.xy.sdosxy.tinnitus.service.MusicSTService;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

public class ExpertInfoFragment extends Fragment implements View.OnClickListener,HttpTask.HttpTaskListener {

    private String token;
    private Activity activity;
    /**
     * Stays null until onSuccess receives a non-null EwmInfo, so a tap on item4 or item5 before
     * that sends a null code extra.
     */
    private String doctorCode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdos_tab_zjinfo, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        TextView title = (TextView)activity.findViewById(R.id.title);
        title.setText("我的");

        activity.findViewById(R.id.item1).setOnClickListener(this);
        activity.findViewById(R.id.item2).setOnClickListener(this);
        activity.findViewById(R.id.item3).setOnClickListener(this);

        activity.findViewById(R.id.item4).setOnClickListener(this);
        activity.findViewById(R.id.item5).setOnClickListener(this);

        SharedPreferences sp = activity.getSharedPreferences("sdosCache", activity.MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("islogin",false);
        token = sp.getString("token","");

        // The query starts before the login check, so it also runs when not logged in, using the
        // token read above (empty if none was saved).
        new QueryData(1,this).getData();

        if(!isLogin) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);

            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", activity.MODE_PRIVATE);
        // Read on every tap, so a login finished in LoginActivity takes effect on the next tap
        // without recreating the fragment.
        final boolean isLogin = sp.getBoolean("islogin",false);
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.item1:
                if(isLogin)
                    intent.setClass(activity, SdosEwmActivity.class);
                else
                    intent.setClass(activity, LoginActivity.class);

                startActivity(intent);

                break;
            case R.id.item2:
                if(isLogin)
                    intent.setClass(activity, SdosSettingActivity.class);
                else
                    intent.setClass(activity, LoginActivity.class);

                startActivity(intent);

                break;
            case R.id.item3:
                // Stopping the player and setting the visitor flag both happen before the login
                // check, so they also occur when the tap leads to LoginActivity.
                MusicSTService.mp.stop();
                LoginHelper.getInstance().saveIsVisiter(true);
                if(isLogin)
                    intent.setClass(activity, VertigoMainActivity.class);
                else
                    intent.setClass(activity, LoginActivity.class);
                startActivity(intent);

                break;
            case R.id.item4:
                if(isLogin)
                    intent.setClass(activity, DoctorDataActivity.class);
                else
                    intent.setClass(activity, LoginActivity.class);

                // The extra is added whichever target was chosen, LoginActivity included.
                intent.putExtra("code",doctorCode);
                startActivity(intent);
                break;
            case R.id.item5:
                if(isLogin)
                    intent.setClass(activity, DoctorPreVideoActivity.class);
                else
                    intent.setClass(activity, LoginActivity.class);

                intent.putExtra("code",doctorCode);
                startActivity(intent);
                break;
        }
    }


    @Override
    public Object getData(int flag) {
        // The flag is ignored, because this fragment issues one kind of query.
        return DataLogic.getInstance().getMyQrcodeForDoctor(token);
    }

    @Override
    public void onSuccess(int flag, Object o) {
        // A null result leaves doctorCode as it was.
        EwmInfo detail=(EwmInfo)o;

        if(detail!=null){
            doctorCode=detail.getId();
        }
    }
}
