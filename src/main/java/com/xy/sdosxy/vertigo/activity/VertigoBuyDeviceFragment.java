/*
 * Fragment form of the goods grid: it shows items for sale filtered to one doctor and opens a
 * details screen for a tapped item. onCreateView only inflates the layout; onViewCreated then
 * binds the views, attaches an adapter over an empty list and starts query 5 through QueryData.
 * The query number selects the case in getData, which fetches items of that type with the login
 * token. onSuccess receives the result under the same number, keeps items with a fixed doctor id
 * and gives them to the adapter. Taps start VertigoOnlineBuyDetailsActivity with the item's fields
 * as extras.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.vertigo.adapter.MyXyGoodsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买设备
 */
public class VertigoBuyDeviceFragment extends Fragment implements HttpTask.HttpTaskListener {
    /**
     * Bundle keys shared by newInstance, which writes both strings, and onCreate, which reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Query numbers; getData maps each to the type string for getOlBuy, and onSuccess acts only on
     * 5.
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
    private final int QUERY_RETURN_VISIT_SERVER = 6;
    //商品列表
    private final int QUERY_GOODS_LIST = 7;
    //订单确认信息
    private final int CONFIRM_PRODUCT = 8;

    //本地显示列表
    private List<OlBuy> goodsList;

    //康复指导
    private List<OlBuy> recoveryServerList;


    private MyXyGoodsAdapter mAdapter;
    private String mParam1;
    private String mParam2;
    private ImageView ivBack;
    private TextView tvTitle;
    private GridView gd_shop_devices;


    public VertigoBuyDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VertigoBuyDeviceFragment.
     */
    public static VertigoBuyDeviceFragment newInstance(String param1, String param2) {
        VertigoBuyDeviceFragment fragment = new VertigoBuyDeviceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the empty constructor alone,
        // leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Called from onViewCreated with the inflated root, so lookups go through that view rather
     * than the activity.
     */
    private void initView(View view){
        tvTitle= (TextView) view.findViewById(R.id.tv_common_title);
        ivBack = (ImageView) view.findViewById(R.id.iv_common_back);
        // This layout names its grid fr_gd_shop_devices, unlike the activity's layout.
        gd_shop_devices= (GridView) view.findViewById(R.id.fr_gd_shop_devices);

        tvTitle.setText("眩晕健康商城");

        goodsList = new ArrayList<>();
        // getActivity supplies the context, so the fragment must be attached when the views are
        // set up.
        mAdapter = new MyXyGoodsAdapter(getActivity(),goodsList);
        gd_shop_devices.setAdapter(mAdapter);

        gd_shop_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(goodsList.size()>0){
                    OlBuy dat = goodsList.get(position);
                    startDetailsActivity(dat,"详情");
                }
            }
        });

        // Starts the load; items appear only after onSuccess runs for 5.
        new QueryData(QUERY_RECOVERY_TRAINING_SERVER, this).getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vertigo_buy_device,container,false);
        // Returns the view unbound; views are bound in onViewCreated, which runs after this
        // returns.
        return view;    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public Object getData(int whichData) {
        switch (whichData){
            case QUERY_RECOVERY_TRAINING_SERVER:
                // Local string hiding the int field of the same name; it is the type string sent
                // with the token.
                String QUERY_RECOVERY_TRAINING_SERVER = "5";
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), QUERY_RECOVERY_TRAINING_SERVER);
            case QUERY_RETURN_VISIT_SERVER:
                String QUERY_QUERY_RETURN_VISIT_SERVER = "6";
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), QUERY_QUERY_RETURN_VISIT_SERVER);
            case QUERY_GOODS_LIST:
                String QUERY_GOODS_LIST = "7";
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), QUERY_GOODS_LIST);


        }
        return null;
    }

    @Override
    public void onSuccess(int whichData, Object o) {
        switch (whichData){
            case QUERY_RECOVERY_TRAINING_SERVER:
                // Unchecked cast to a list of OlBuy; a null or empty result leaves the grid as it
                // is.
                recoveryServerList = (List<OlBuy>) o;
                if(recoveryServerList!=null && recoveryServerList.size()>0){
                    for(int i=0;i<recoveryServerList.size();i++){
                        recoveryServerList.get(i).getId();
                        String dostorId = recoveryServerList.get(i).getDoctorId();
                        OlBuy dto = recoveryServerList.get(i);
                        // The empty-string prefix makes a null id compare as the text null, so
                        // equals cannot throw and that item is skipped.
                        if("24583252".equals(""+dostorId)){
                            //找出属于自己的医生的商品
                            goodsList.add(dto);
                        }
                    }
                    // Matches are appended to goodsList without clearing it, so a second success
                    // for 5 adds them again.
                    if(goodsList.size()>0){
                        mAdapter.setData(goodsList);
                    }
                }
                break;

        }
    }



    private void startDetailsActivity(OlBuy olBuy, String title) {
        Intent intent = new Intent();
        intent.putExtra("id", olBuy.getId());
        intent.putExtra("style", olBuy.getStyle());
        intent.putExtra("goods_name", olBuy.getName());
        intent.putExtra("title", title);
        intent.putExtra("order_price", olBuy.getPrice());
        intent.putExtra("olBuy", olBuy);
        if("1".equals(olBuy.getIsprompt())){
            intent.putExtra("promptcontent", olBuy.getPromptcontent());
        }
        // The details screen is started with the host activity as the context; prompt text was
        // added above only when isprompt equals "1".
        intent.setClass(getActivity(), VertigoOnlineBuyDetailsActivity.class);
        startActivity(intent);
    }
}
