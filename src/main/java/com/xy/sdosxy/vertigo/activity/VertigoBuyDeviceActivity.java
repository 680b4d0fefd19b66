/*
 * Shows a grid of goods for sale and opens a details screen for the tapped item. initView binds an
 * adapter to an empty list and starts query 5 through QueryData. The number given to QueryData
 * selects the case in getData, which asks DataLogic for items of that type with the LoginHelper
 * token. The result comes back to onSuccess under the same number, which keeps only items whose
 * doctor id equals a fixed id and passes them to the adapter. A tap hands the item's fields to
 * VertigoOnlineBuyDetailsActivity as intent extras.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
public class VertigoBuyDeviceActivity extends AppCompatActivity implements HttpTask.HttpTaskListener {
    /**
     * Query numbers for QueryData; getData turns each into the matching type string for getOlBuy,
     * and onSuccess acts only on 5.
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


    /**
     * Built over goodsList, and given goodsList again through setData once filtering has added
     * items.
     */
    private MyXyGoodsAdapter mAdapter;
    private ImageView ivBack;
    private TextView tvTitle;
    private GridView gd_shop_devices;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertigo_buy_device);
        initView();
    }

    private void initView(){
        tvTitle= (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        gd_shop_devices= (GridView) findViewById(R.id.gd_shop_devices);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("眩晕健康商城");

        goodsList = new ArrayList<>();
        mAdapter = new MyXyGoodsAdapter(this,goodsList);
        gd_shop_devices.setAdapter(mAdapter);

        gd_shop_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the grid, which draws goodsList, so with a non-empty
                // list the get stays in range.
                if(goodsList.size()>0){
                    OlBuy dat = goodsList.get(position);
                    startDetailsActivity(dat,"详情");
                }
            }
        });

        // Starts the load; the filtered items appear only after onSuccess runs for 5.
        new QueryData(QUERY_RECOVERY_TRAINING_SERVER, this).getData();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public Object getData(int whichData) {
        switch (whichData){
            case QUERY_RECOVERY_TRAINING_SERVER:
                // This local string hides the int field of the same name inside the switch; it is
                // the type string sent with the token.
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
                // Unchecked cast: the result for 5 is taken to be a list of OlBuy, and a null or
                // empty result leaves the grid untouched.
                recoveryServerList = (List<OlBuy>) o;
                if(recoveryServerList!=null && recoveryServerList.size()>0){
                    for(int i=0;i<recoveryServerList.size();i++){
                        recoveryServerList.get(i).getId();
                        String dostorId = recoveryServerList.get(i).getDoctorId();
                        OlBuy dto = recoveryServerList.get(i);
                        // Prefixing an empty string turns a null id into the text null, so equals
                        // never throws and such items are skipped.
                        if("24583252".equals(""+dostorId)){
                            //找出属于自己的医生的商品
                            goodsList.add(dto);
                        }
                    }
                    // goodsList is not cleared before the loop, so each success for 5 appends its
                    // matches to those already listed.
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
        // The prompt text is added only when isprompt is exactly "1"; otherwise the details screen
        // gets no promptcontent extra.
        if("1".equals(olBuy.getIsprompt())){
            intent.putExtra("promptcontent", olBuy.getPromptcontent());
        }
        intent.setClass(VertigoBuyDeviceActivity.this, VertigoOnlineBuyDetailsActivity.class);
        startActivity(intent);
    }
}
