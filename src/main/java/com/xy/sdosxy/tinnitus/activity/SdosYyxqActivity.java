/*
 * Shows a package or product's details and starts ordering it. initControlUI reads the id, type,
 * title and prompt text from the intent, sets the heading by type, and fires requests 1 to 4 for
 * details, giftable coupons, the gifted membership and usable coupons. getData maps each request
 * id to a DataLogic call with the token and proid, and onSuccess fills the views for that id. For
 * a logged-in user, the order button runs confirm request 5, showing the prompt dialog first when
 * one applies. A non-empty confirm reply goes to a confirmation dialog, and a blank reply or a
 * confirmation opens SdosQrddActivity with fields from proInfo.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HtmlTask;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.bean.YhqInfo;

import java.util.List;

/**
 * 套餐详细信息
 */
public class SdosYyxqActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private String proid;
    /**
     * Values "1", "2" and "4" to "7" pick the heading; "4" is sent on as "3" when ordering.
     */
    private String type;
    /**
     * Stays null until request 1 succeeds; the ordering step depends on it.
     */
    private ProductInfo proInfo;
    private CommonTipDialog checktipsDialog;
    private CommonTipDialog showPromptDialog;
    AlertDialog dialog;
    //提示内容，苹果提示文件
    private String mPromptContent = null;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.barLeft_icon:
                finish();
                break;

            case R.id.btn_lidg:
                if (islogin) {
                    // 如果有苹果提示框，首先弹出苹果提示框，否则正常处理订购逻辑，进入订购页面
                    if (mPromptContent != null && !mPromptContent.contains("如您是苹果手机用户")) {
                        showPrompt(mPromptContent);
                    } else {
                        QueryData queryData = new QueryData(5, this);
                        queryData.getData();
                    }
                } else {
                    // When not logged in, the button only opens the login screen and sends no
                    // order request.
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_yyxq);

        // The intent extra key is spelled "tittle", so callers must use that key.
        String title = getIntent().getStringExtra("tittle");
        ((TextView) findViewById(R.id.title)).setText(title);

        proid = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        mPromptContent = getIntent().getStringExtra("promptcontent");
        // Any other type, such as "3", leaves the heading as the layout defines it.
        if ("1".equals(type)) {
            ((TextView) findViewById(R.id.tv_hykt)).setText("音乐套餐详情");
            ((TextView) findViewById(R.id.tv_hykt)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_yygm, 0, 0, 0);
        } else if ("2".equals(type)) {
            ((TextView) findViewById(R.id.tv_hykt)).setText("产品详情");
            ((TextView) findViewById(R.id.tv_hykt)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ptsp, 0, 0, 0);
        } else if ("4".equals(type)) {
            ((TextView) findViewById(R.id.tv_hykt)).setText("套餐详情");
            ((TextView) findViewById(R.id.tv_hykt)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hykt, 0, 0, 0);
        } else if ("5".equals(type)) {
            ((TextView) findViewById(R.id.tv_hykt)).setText("视频套餐详情");
            ((TextView) findViewById(R.id.tv_hykt)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_yygm, 0, 0, 0);
        } else if ("6".equals(type)) {
            ((TextView) findViewById(R.id.tv_hykt)).setText("产品详情");
            ((TextView) findViewById(R.id.tv_hykt)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ptsp, 0, 0, 0);
        } else if ("7".equals(type)) {
            ((TextView) findViewById(R.id.tv_hykt)).setText("套餐详情");
            ((TextView) findViewById(R.id.tv_hykt)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hykt, 0, 0, 0);
        }

        // Each request id here is matched back to its own branch in getData and onSuccess.
        QueryData queryData1 = new QueryData(1, this);
        queryData1.getData();

        QueryData queryData2 = new QueryData(2, this);
        queryData2.getData();

        QueryData queryData3 = new QueryData(3, this);
        queryData3.getData();

        QueryData queryData4 = new QueryData(4, this);
        queryData4.getData();
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_lidg).setOnClickListener(this);
    }

    @Override
    public Object getData(int id) {
        switch (id) {
            case 1:
                return DataLogic.getInstance().getProductInfo(token, proid);
            case 2:
                return DataLogic.getInstance().getCouponListForProduct(token, proid);
            case 3:
                return DataLogic.getInstance().getMemberForProduct(token, proid);
            case 4:
                return DataLogic.getInstance().getUserableCouponListForProduct(token, proid);
            case 5:
                return DataLogic.getInstance().confirmProduct(token, proid);
            default:
                break;
        }
        // Unknown request ids fetch nothing and yield null.
        return null;
    }

    @Override
    public void onSuccess(int id, Object result) {
        if (id == 1) { // 获取产品详情
            if (result != null) {
                proInfo = (ProductInfo) result;
                ((TextView) findViewById(R.id.tc_name)).setText(proInfo.getName());
                ((TextView) findViewById(R.id.tc_subname)).setText(proInfo.getSubName());
                ((TextView) findViewById(R.id.tc_price)).setText(proInfo.getPrice() + "元");
                DisplayMetrics dm1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm1);
                // The HTML description is handed to HtmlTask with the screen width in pixels and
                // the target view.
                new HtmlTask(dm1.widthPixels, (TextView) findViewById(R.id.tc_desc), proInfo.getMobileDesc()).execute();


                ImageView iv = (ImageView) findViewById(R.id.tc_pic);
                // A loading placeholder is shown until CanvasImageTask supplies the real image.
                iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
                // The image address is built as SERVER_RES plus the product's file name plus
                // ".shtml".
                new CanvasImageTask(iv, Const.SERVER_RES + proInfo.getFile() + ".shtml").execute();

            }
        } else if (id == 2) { // 可送的赠卡券
            // Only element 1 of each inner list is displayed, so every entry needs at least two
            // elements.
            List<List<String>> data = (List<List<String>>) result;
            if (data.size() > 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_kq);
                // The container's existing children are removed so only the returned coupons are
                // listed.
                ll.removeAllViews();
                for (List<String> item : data) {
                    LinearLayout item_ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sdos_zsdemo, null);
                    ((TextView) item_ll.findViewById(R.id.tv_zs)).setText(item.get(1));
                    ll.addView(item_ll);
                }
            } else {
                ((TextView) findViewById(R.id.tv_zk)).setText("赠卡券：无");
            }
        } else if (id == 3) { // 赠送的会员
            YhqInfo member = (YhqInfo) result;
            // A null or empty name is treated as no gifted membership.
            if (member.getName() != null && !"".equals(member.getName())) {
                findViewById(R.id.tv_zshy).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_zshy)).setText(member.getName());
            } else {
                findViewById(R.id.tv_zshy).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_zhy)).setText("赠会员：无");
            }
        } else if (id == 4) { // 可用的优惠券
            List<YhqInfo> data = (List<YhqInfo>) result;
            if (data.size() > 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_yh);
                ll.removeAllViews();
                for (YhqInfo item : data) {
                    LinearLayout item_ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sdos_yhqdemo, null);
                    ((TextView) item_ll.findViewById(R.id.tv_yh)).setText(item.getName());
                    ll.addView(item_ll);
                }
            } else {
                ((TextView) findViewById(R.id.tv_kyyh)).setText("可用的优惠券：无");
            }
        } else if (id == 5 && proInfo != null) {
            String info = (String) result;
            // A non-empty reply is a message the user must confirm first; a null or empty reply
            // orders directly.
            if (info != null && !"".equals(info)) {
                checktips(info);
            } else {
                Intent intent = new Intent();
                intent.putExtra("id", proInfo.getId());
                intent.putExtra("name", proInfo.getName());
                // A rehab package is type "4" here and "3" on the order and payment screens.
                intent.putExtra("type", "4".equals(type) ? "3" : type);
                intent.putExtra("style", proInfo.getStyle());
                intent.putExtra("price", proInfo.getPrice());
                intent.setClass(this, SdosQrddActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * A new dialog is built on each call and kept in a field so its listeners can dismiss it.
     */
    public void checktips(String info) {
        checktipsDialog = new CommonTipDialog(this, R.style.CustomDialog);
        checktipsDialog.setTitle("提醒");
        checktipsDialog.setMessage(info);
        checktipsDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                checktipsDialog.dismiss();
            }
        });
        checktipsDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {

            @Override
            public void onYesOnclick() {
                checktipsDialog.dismiss();

                // Carries the same extras as the direct path in onSuccess, so both routes open the
                // order screen identically.
                Intent intent = new Intent();
                intent.putExtra("id", proInfo.getId());
                intent.putExtra("name", proInfo.getName());
                // A rehab package is type "4" here and "3" on the order and payment screens.
                intent.putExtra("type", "4".equals(type) ? "3" : type);
                intent.putExtra("style", proInfo.getStyle());
                intent.putExtra("price", proInfo.getPrice());
                intent.setClass(SdosYyxqActivity.this, SdosQrddActivity.class);
                startActivity(intent);

            }
        });
        checktipsDialog.show();
    }

    // 显示苹果的提示框
    public void showPrompt(String info) {
        showPromptDialog = new CommonTipDialog(this, R.style.CustomDialog);
        showPromptDialog.setTitle("提醒");
        showPromptDialog.setMessage(info);
        showPromptDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                showPromptDialog.dismiss();
            }
        });
        showPromptDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {

            @Override
            public void onYesOnclick() {
                showPromptDialog.dismiss();
                // Confirming the prompt runs the same confirm request as the direct path, whose
                // reply can still raise the confirmation dialog.
                QueryData queryData = new QueryData(5, SdosYyxqActivity.this);
                queryData.getData();
            }
        });
        showPromptDialog.show();
    }
}
