/*
 * Builds the online purchase tab. Four product lists are fetched independently through QueryData
 * tasks 1 to 4, and each is stored in its own list. Each list is drawn by a show method into its
 * own collapsible LinearLayout of the host activity. Each header TextView toggles a section flag,
 * redraws that section and swaps its arrow icon. An order button stores the tapped item in olbean
 * and a code in type, may show a prompt dialog, then runs task 5. That task's reply either opens a
 * tips dialog or goes straight to SdosQrddActivity with price, id, style, name and type extras.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosHyxqActivity;
import com.xy.sdosxy.tinnitus.activity.SdosQrddActivity;
import com.xy.sdosxy.tinnitus.activity.SdosYyxqActivity;
import com.xy.sdosxy.tinnitus.bean.OlBuy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线购买列表
 */
public class SdosBuyFragment extends Fragment implements HttpTask.HttpTaskListener,View.OnClickListener {
    private TextView tvTitle;
    private TextView tv_hykt,tv_yygm,tv_kfsf,tv_ptcp;
    private Activity activity;
    /**
     * Cleared in onPause and set again in onResume. onSuccess drops any result that arrives while
     * it is false, so a list fetched during a pause keeps its previous value.
     */
    private boolean showflag = true;
    /**
     * Item whose order button was tapped last. It is replaced before task 5 or the prompt dialog
     * runs, and both task 5 and the order intents read it, so they always act on that item.
     */
    private OlBuy olbean=new OlBuy();
    /**
     * Results of tasks 1 to 4, each replaced whole in onSuccess. They start empty, so a section
     * whose fetch never succeeds is never drawn.
     */
    private List<OlBuy> tclist=new ArrayList<>();
    private List<OlBuy> hylist=new ArrayList<>();
    private List<OlBuy> splist=new ArrayList<>();
    private List<OlBuy> kanfulist=new ArrayList<>();
    /**
     * Order code set by the tapped button: "0" for hylist items, "1" for the music package, "2"
     * for goods and "3" for the rehabilitation package. It decides how the price extra is built
     * and is also passed on as the type extra.
     */
    private String type;
    /**
     * Dialogs are built anew on each show; the fields let each dialog's own button listeners
     * dismiss that instance.
     */
    private CommonTipDialog checkTipDialog;
    private CommonTipDialog showKangFuDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. Header views are bound in onViewCreated, while the section
        // containers are looked up through the activity on every show call.
        View view = inflater.inflate(R.layout.sdos_tab_zxgm, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView)view.findViewById(R.id.title);
        tv_hykt = (TextView) view.findViewById(R.id.tv_hykt);
        tv_yygm = (TextView) view.findViewById(R.id.tv_yygm);
        tv_kfsf = (TextView) view.findViewById(R.id.tv_kfsf);
        tv_ptcp = (TextView) view.findViewById(R.id.tv_ptcp);
        // All four headers share this fragment's onClick, which dispatches on the view id.
        tv_hykt.setOnClickListener(this);
        tv_yygm.setOnClickListener(this);
        tv_kfsf.setOnClickListener(this);
        tv_ptcp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here because the show methods and all click listeners use it for findViewById,
        // inflation and intents, so none of them can work before this line.
        activity = getActivity();
        tvTitle.setText("在线购买");
        // The four queries complete in any order, and each completion fills one list and redraws
        // only its section. Task numbers are not the server codes: see getData.
        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
        new QueryData(3, this).getData();
        new QueryData(4, this).getData();
    }

    @Override
    public void onClick(View v) {
        // Each header flips its section flag, rebuilds the section and then swaps the arrow. For
        // example, tapping tv_hykt while isHy is true sets it false, hides ll_hy and shows
        // icon_zx_down, provided hylist is non-empty.
        switch (v.getId()){
            case R.id.tv_hykt:
                isHy = !isHy;
                showHy();
                checkHy();
                break;
            case R.id.tv_yygm:
                isTc = !isTc;
                showTc();
                checkTc();
                break;
            case R.id.tv_kfsf:
                isKanfu = !isKanfu;
                showKanFu();
                checkKanfu();
                break;
            case R.id.tv_ptcp:
                isSp = !isSp;
                showSp();
                checkSp();
                break;

        }
    }
    /**
     * Keeps the section's left icon fixed and puts the up arrow on the right while the section is
     * expanded, the down arrow while it is collapsed.
     */
    public void checkKanfu() {
        tv_kfsf.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hykt,0, isKanfu?R.drawable.icon_zx_up:R.drawable.icon_zx_down,0);
    }
    public void checkHy() {
        tv_hykt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hykt,0, isHy?R.drawable.icon_zx_up:R.drawable.icon_zx_down,0);
    }
    public void checkTc() {
        tv_yygm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_yygm,0, isTc?R.drawable.icon_zx_up:R.drawable.icon_zx_down,0);
    }
    public void checkSp() {
        tv_ptcp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ptsp,0, isSp?R.drawable.icon_zx_up:R.drawable.icon_zx_down,0);
    }
    @Override
    public Object getData(int taskId) {
        switch (taskId) {
            case 1:
                return DataLogic.getInstance().getOlBuy(
                        LoginHelper.getInstance().getToken(), "1");
            case 2:
                return DataLogic.getInstance().getOlBuy(
                        LoginHelper.getInstance().getToken(), "3");
            case 3:
                return DataLogic.getInstance().getOlBuy(
                        LoginHelper.getInstance().getToken(), "2");
            case 4:
                return DataLogic.getInstance().getOlBuy(
                        LoginHelper.getInstance().getToken(), "4");
            case 5:
                return DataLogic.getInstance().confirmProduct(
                        LoginHelper.getInstance().getToken(), olbean.getId());
        }
        return null;
    }

    @Override
    public void onResume() {
        showflag = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        showflag = false;
        super.onPause();
    }

    @Override
    public void onSuccess(int taskId, Object obj) {
        try {
            if (!showflag)
                return;
            // A null or non-list result for tasks 1 to 4 makes the cast or the show call throw
            // inside the try. The catch then ends the callback without any message.
            switch (taskId) {
                case 1:
                    tclist = (List<OlBuy>) obj;
                    showTc();
                    break;
                case 2:
                    hylist = (List<OlBuy>)obj;
                    showHy();
                    break;
                case 3:
                    splist = (List<OlBuy>)obj;
                    showSp();
                    break;
                case 4:
                    kanfulist = (List<OlBuy>)obj;
                    showKanFu();
                    break;
                case 5:
                    // A non-empty string from task 5 goes to the tips dialog, where only the
                    // confirm button opens the order page. A null or empty string opens the order
                    // page at once.
                    String tips = (String)obj;
                    if (tips!=null&&!"".equals(tips)) {
                        checktips(tips);
                    } else {
                        Intent intent = new Intent();
                        if("0".equals(type)){
                            // For type "0" the price is the unit price times memberValid,
                            // multiplied exactly with BigDecimal. For example, price 30 and
                            // memberValid 12 give "360".
                            intent.putExtra("price", "" + (new BigDecimal(olbean.getPrice())).multiply(new BigDecimal(olbean.getMemberValid())));
                            intent.setClass(activity, SdosQrddActivity.class);
                        }else if("1".equals(type)){
                            // The other types pass the unit price unchanged, and an unknown type
                            // adds no price extra.
                            intent.putExtra("price", olbean.getPrice());
                        }else if("2".equals(type)){
                            intent.putExtra("price", olbean.getPrice());
                        }else if("3".equals(type)){
                            intent.putExtra("price", olbean.getPrice());
                        }
                        intent.putExtra("id",olbean.getId());
                        intent.putExtra("style",olbean.getStyle());
                        intent.putExtra("name", olbean.getName());
                        intent.putExtra("type", type);
                        // Every branch ends on SdosQrddActivity with the same id, style, name and
                        // type extras, matching the confirm path in checktips.
                        intent.setClass(activity,SdosQrddActivity.class);
                        startActivity(intent);
                    }
                    break;

            }
        } catch (Exception e) {
        }


    }
    /**
     * The section flags all start true, so each section is drawn open as soon as its list arrives.
     */
    private boolean isTc = true;
    /**
     * Clears ll_tc on each call, so repeated fetches or toggles never duplicate rows. With an
     * empty list it stops after clearing and leaves visibility as it was. Otherwise it adds one
     * inflated row per item, or hides the container when the section is collapsed.
     */
    public void showTc() {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll_tc);
        ll.removeAllViews();
        if(tclist.size()>0){
            if(isTc){
                ll.setVisibility(View.VISIBLE);
                // The loop variable is final so each row's listeners capture their own item.
                for(final OlBuy bean :tclist){
                    LinearLayout tclayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_tcdemo,null);
                    TextView tvname = (TextView)tclayout.findViewById(R.id.tc_name);
                    tvname.setText(bean.getName());
                    TextView tvsubname = (TextView)tclayout.findViewById(R.id.tc_subname);
                    tvsubname.setText(bean.getSubName());
                    TextView tvprice = (TextView)tclayout.findViewById(R.id.tc_price);
                    tvprice.setText(bean.getPrice()+"元");
                    ImageView tcpic = (ImageView)tclayout.findViewById(R.id.tc_pic);
                    // A bundled loading image shows first. CanvasImageTask then loads the picture
                    // addressed by SERVER_RES, the item's getFile value and ".shtml" into the same
                    // view.
                    tcpic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
                    new CanvasImageTask(tcpic,Const.SERVER_RES + bean.getFile()+".shtml").execute();
                    // The subtitle and the detail link open the same detail page with type "1".
                    // promptcontent is added only when isprompt is "1".
                    tclayout.findViewById(R.id.tc_subname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //音乐套餐详情
                            Intent intent = new Intent();
                            intent.putExtra("id", bean.getId());
                            intent.putExtra("tittle","音乐套餐详情");
                            intent.putExtra("type","1");
                            if("1".equals(bean.getIsprompt())){
                                intent.putExtra("promptcontent",bean.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    tclayout.findViewById(R.id.tc_xq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //音乐套餐详情
                            Intent intent = new Intent();
                            intent.putExtra("id", bean.getId());
                            intent.putExtra("tittle","音乐套餐详情");
                            intent.putExtra("type","1");
                            if("1".equals(bean.getIsprompt())){
                                intent.putExtra("promptcontent",bean.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    tclayout.findViewById(R.id.btn_yydg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ordering needs a login; without one, LoginActivity opens and nothing
                            // is recorded. type and olbean are set before the prompt or task 5, so
                            // both paths read this item.
                            if (LoginHelper.getInstance().isLogin()) {

                                type = "1";
                                olbean = bean;
                                if("1".equals(bean.getIsprompt())){
                                    showPrompt(bean.getPromptcontent());
                                }else{
                                    new QueryData(5, SdosBuyFragment.this).getData();
                                }
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    ll.addView(tclayout);

                }
            }else{
                ll.setVisibility(View.GONE);
            }
        }

    }
    private boolean isHy = true;
    /**
     * Follows the same rebuild rules as showTc, over hylist into ll_hy. Rows here have no picture
     * and show the price as a per-month text.
     */
    public void showHy() {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll_hy);
        ll.removeAllViews();
        if(hylist.size()>0){
            if(isHy){
                for(final OlBuy bean :hylist){
                    ll.setVisibility(View.VISIBLE);
                    LinearLayout tclayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_hydemo,null);
                    TextView tvname = (TextView)tclayout.findViewById(R.id.tv_name);
                    tvname.setText(bean.getName());
                    TextView tvsubname = (TextView)tclayout.findViewById(R.id.tv_subname);
                    tvsubname.setText("(仅需"+bean.getPrice()+"元/月)");
                    tclayout.findViewById(R.id.tv_nfxq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // This section's detail page is SdosHyxqActivity, which receives only
                            // the id.
                            intent.putExtra("id",bean.getId());
                            intent.setClass(activity, SdosHyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Uses the same login gate as the music package, but task 5 runs without any
                    // prompt check.
                    tclayout.findViewById(R.id.btn_ljkt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "0";
                                olbean = bean;
                                new QueryData(5, SdosBuyFragment.this).getData();
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    ll.addView(tclayout);
                }
            }else{
                ll.setVisibility(View.GONE);
            }
        }

    }
    private boolean isSp = true;
    /**
     * Follows the same rebuild rules as showTc, over splist into ll_sp. Detail links use type "2"
     * with no prompt content, and ordering uses type "2" with no prompt dialog.
     */
    public void showSp() {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll_sp);
        ll.removeAllViews();
        if(splist.size()>0){
            if(isSp) {
                ll.setVisibility(View.VISIBLE);
                for (final OlBuy bean : splist) {
                    LinearLayout tclayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_spdemo, null);
                    TextView tvname = (TextView) tclayout.findViewById(R.id.sp_name);
                    tvname.setText(bean.getName());
                    TextView tvsubname = (TextView) tclayout.findViewById(R.id.sp_subname);
                    tvsubname.setText(bean.getSubName());
                    TextView tvprice = (TextView) tclayout.findViewById(R.id.sp_price);
                    tvprice.setText(bean.getPrice() + "元");
                    ImageView tcpic = (ImageView) tclayout.findViewById(R.id.sp_pic);
                    tcpic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
                    new CanvasImageTask(tcpic, Const.SERVER_RES + bean.getFile() + ".shtml").execute();
                    tclayout.findViewById(R.id.sp_subname).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", bean.getId());
                            intent.putExtra("tittle", "配套商品详情");
                            intent.putExtra("type", "2");
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    tclayout.findViewById(R.id.sp_xq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", bean.getId());
                            intent.putExtra("tittle", "配套商品详情");
                            intent.putExtra("type", "2");
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    tclayout.findViewById(R.id.btn_gm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "2";
                                olbean = bean;
                                new QueryData(5, SdosBuyFragment.this).getData();
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    ll.addView(tclayout);
                }
            }else{
                ll.setVisibility(View.GONE);
            }
        }
    }
    private boolean isKanfu = true;
    /**
     * Reuses the sdos_tcdemo row layout for kanfulist in ll_kfsf. Only the detail link gets a
     * detail listener, with type "4".
     */
    public void showKanFu() {
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll_kfsf);
        ll.removeAllViews();
        if(kanfulist.size()>0){
            if(isKanfu){
                ll.setVisibility(View.VISIBLE);
                for(final OlBuy bean :kanfulist){
                    LinearLayout tclayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_tcdemo,null);
                    TextView tvname = (TextView)tclayout.findViewById(R.id.tc_name);
                    tvname.setText(bean.getName());
                    TextView tvsubname = (TextView)tclayout.findViewById(R.id.tc_subname);
                    tvsubname.setText(bean.getSubName());
                    TextView tvprice = (TextView)tclayout.findViewById(R.id.tc_price);
                    tvprice.setText(bean.getPrice()+"元");
                    ImageView tcpic = (ImageView)tclayout.findViewById(R.id.tc_pic);
                    tcpic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
                    new CanvasImageTask(tcpic,Const.SERVER_RES + bean.getFile()+".shtml").execute();
                    tclayout.findViewById(R.id.tc_xq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //康复套餐详情
                            Intent intent = new Intent();
                            intent.putExtra("id", bean.getId());
                            intent.putExtra("tittle","康复套餐详情");
                            intent.putExtra("type","4");
                            if("1".equals(bean.getIsprompt())){
                                intent.putExtra("promptcontent",bean.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Ordering uses type "3" with the same login gate and prompt check as the
                    // music package.
                    tclayout.findViewById(R.id.btn_yydg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "3";
                                olbean = bean;
                                if("1".equals(bean.getIsprompt())){
                                    showPrompt(bean.getPromptcontent());
                                }else{
                                    new QueryData(5, SdosBuyFragment.this).getData();
                                }
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    ll.addView(tclayout);
                }
            }else{
                ll.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Shows the task 5 message. Cancel only closes the dialog. Confirm opens SdosQrddActivity with
     * the same extras as the direct path in onSuccess, read from olbean and type at the moment
     * confirm is tapped.
     */
    public void checktips(String putmessage) {
        checkTipDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
        checkTipDialog.setMessage(putmessage);
        checkTipDialog.setNoOnclickListener("取消",
                new CommonTipDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        checkTipDialog.dismiss();
                    }
                });
        checkTipDialog.setYesOnclickListener("确定",
                new CommonTipDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                        checkTipDialog.dismiss();
                        Intent intent = new Intent();
                        if("0".equals(type)){
                            intent.putExtra("price", "" + (new BigDecimal(olbean.getPrice())).multiply(new BigDecimal(olbean.getMemberValid())));
                        }else if("1".equals(type)){
                            intent.putExtra("price", olbean.getPrice());
                        }else if("2".equals(type)){
                            intent.putExtra("price", olbean.getPrice());
                        }else if("3".equals(type)){
                            intent.putExtra("price", olbean.getPrice());
                        }
                        intent.putExtra("id",olbean.getId());
                        intent.putExtra("style",olbean.getStyle());
                        intent.putExtra("name", olbean.getName());
                        intent.putExtra("type", type);
                        intent.setClass(activity,SdosQrddActivity.class);
                        startActivity(intent);
                    }
                });
        checkTipDialog.show();
    }
    /**
     * Shows an item's promptcontent before ordering. Confirm starts task 5 for the item already in
     * olbean, and cancel drops the order.
     */
    public void showPrompt(String content) {
        showKangFuDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
        showKangFuDialog.setMessage(content);
        showKangFuDialog.setNoOnclickListener("取消",
                new CommonTipDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        showKangFuDialog.dismiss();
                    }
                });
        showKangFuDialog.setYesOnclickListener("确定",
                new CommonTipDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                        showKangFuDialog.dismiss();
                        new QueryData(5, SdosBuyFragment.this).getData();
                    }
                });
        showKangFuDialog.show();
    }
}
