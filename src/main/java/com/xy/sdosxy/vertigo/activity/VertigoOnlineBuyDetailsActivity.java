/*
 * Shows the purchase details of one shop item and starts its checkout. The intent supplies the
 * title, id, price, style code, prompt text and preview videos; initControlUI fills the views from
 * it and then fires queries 1 to 4. Each query's index is run by getData on the DataLogic
 * singleton with the login token and mGoodID, and the answer comes back to onSuccess under the
 * same index. Query 1 stores proInfo, which every path to the order-confirmation screen needs.
 * Query 5 runs only from the buy button or the prompt dialog, and its message decides whether the
 * order screen opens directly or after a confirm dialog.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.NoScrollListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HtmlTask;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.bean.YhqInfo;
import com.xy.sdosxy.vertigo.adapter.VertigoVideoPreviewAdapter;

import java.util.List;

public class VertigoOnlineBuyDetailsActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    /**
     * Style code from the intent; "5", "6" and "7" each pick the icon beside the details title,
     * and only "5" shows the preview video list.
     */
    private String style;
    private String yhqid;
    /**
     * When not null, the buy button shows this text in a dialog before anything is queried.
     */
    private String mPromptContent = null;//提示内容
    private TextView mPriceView;
    /**
     * Null until query 1 answers with data; every order-confirmation path returns early or does
     * nothing while it is null.
     */
    private ProductInfo proInfo;//商品基本信息
    /**
     * Product id sent with each of the five queries.
     */
    private String mGoodID;
    private TextView available_coupons_view, commodity_promotion, give_members_view, give_members_count_view, mGiftCardView, buy_now_view, buy_details_views;
    /**
     * Shared by checktips and showPrompt, so it always holds the dialog shown last, which is the
     * one its buttons cancel.
     */
    private AlertDialog dialog;
    private TextView mGoodsNameView,mGoodsSubNameView;
    private ImageView mGoodIconImageView;

    private NoScrollListView mVideoListView;
    private TextView mVideoViewTitle;
    private VertigoVideoPreviewAdapter videoListAdapter;
    private List<Video> mPreviewVideoList;
    private WebView webview;
    private TextView mDetailsDescView;
    private String mGoodsPrice;
    private String mGoodsName;
    /**
     * Head of the page built in showWebView; the style block it opens is closed by ender with
     * nothing inside.
     */
    private String header = "<html><head><meta name='content-type' content='text/html; charset=utf-8'>\n" +
            "<meta http-equiv='content-type' content='text/html;charset=utf-8'>" +
            "<style>\n";

    private String ender = "</style></head><body><div class='article_list'>";
    private String footer = "</div></body></html>";
    private LinearLayout mGiftCardViewLayout;
    private LinearLayout mAvailableCouponsLayout;

    /**
     * The title this screen is opened with for an item of a shop list: the return-visit and goods
     * sections name themselves, every other item is a recovery-training service.
     */
    public static String detailsTitle(Context context, OlBuy bean, List<OlBuy> returnVisitServerList, List<OlBuy> goodsList) {
        if (returnVisitServerList != null && returnVisitServerList.contains(bean)) {
            return context.getString(R.string.string_fragment_vertigo_return_visit) + "详情";
        } else if (goodsList != null && goodsList.contains(bean)) {
            return context.getString(R.string.string_fragment_vertigo_buy_goods) + "详情";
        }
        return context.getString(R.string.string_fragment_vertigo_recovery_training_server_title);
    }

    @Override
    protected void initBaseData() {
    }

    /**
     * Views must be bound before getIntentSetView writes to them, and loadData runs last because
     * onSuccess writes into those same views.
     */
    @Override
    protected void initControlUI() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_vertigo_online_buy_details);
        mPriceView = (TextView) findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
        available_coupons_view = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_available_coupons_view_id);
        commodity_promotion = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_commodity_promotion_id);
        mGiftCardView = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_gift_card_view_id);
        give_members_view = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_give_members_view_id);
        give_members_count_view = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_give_members_count_view_id);
        buy_now_view = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_buy_now_view_id);
        buy_now_view.setOnClickListener(this);
        buy_details_views = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_buy_details_view_id);
        mDetailsDescView = (TextView) findViewById(R.id.activity_vertigo_online_buy_details_desc);
        this.webview = (WebView) findViewById(R.id.web_details);
        mGoodsNameView = (TextView) findViewById(R.id.fragment_vertigo_title_name_view_id);
        mGoodsSubNameView = (TextView) findViewById(R.id.fragment_vertigo_sub_name_view_id);
        mGoodIconImageView = (ImageView) findViewById(R.id.fragment_vertigo_goods_icon_view_id);

        mGiftCardViewLayout = (LinearLayout) findViewById(R.id.activity_vertigo_online_buy_details_gift_card_view_layout);
        mAvailableCouponsLayout = (LinearLayout) findViewById(R.id.activity_vertigo_online_buy_details_available_coupons_layout_id);
        mVideoListView = findViewById(R.id.activity_vertigo_online_buy_details_video_list_view_id);
        getIntentSetView();
        showHeaderBack(true);
        loadData();
    }


    /**
     * 加载数据
     */
    private void loadData() {
        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
        new QueryData(3, this).getData();
        new QueryData(4, this).getData();
    }

    /**
     * JzvdStd holds the current player statically, so the video keeps playing after the screen
     * leaves unless it is paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
        //播放暂停时也需要同时停止视频播放
        JzvdStd.goOnPlayOnPause();
    }



    /**
     * The adapter is created once from the preview list taken from the intent; later calls reuse
     * it.
     */
    private void loadPreviewVideoList() {
        if (null == videoListAdapter){
            videoListAdapter = new VertigoVideoPreviewAdapter(this,mPreviewVideoList);
        }
        mVideoListView.setAdapter(videoListAdapter);
        setListViewHeight();
    }

    private void setListViewHeight() {
        if (null == mVideoListView){
            return;
        }
        ListAdapter listAdapter = mVideoListView.getAdapter();
        if (null == listAdapter) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built and measured with no size limits (measure(0, 0)), and the measured
            // heights are summed.
            View listItem = listAdapter.getView(i, null, mVideoListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mVideoListView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1; three rows of 200 px with a 2 px
        // divider give 600 + 2 * 2 = 604 px.
        params.height = totalHeight + (mVideoListView.getDividerHeight() * (listAdapter.getCount() - 1));
        mVideoListView.setLayoutParams(params);
    }

    /**
     * 根据intent集合填充页面数据
     */
    private void getIntentSetView() {
        String goodsNameTmp = getIntent().getStringExtra("title");
        showHeaderTitle(goodsNameTmp);
        mPromptContent = getIntent().getStringExtra("promptcontent");
        OlBuy olBuy = (OlBuy) getIntent().getSerializableExtra("olBuy");
        this.mPreviewVideoList = olBuy.getPreviewVideos();
        buy_details_views.setText(goodsNameTmp);
        mGoodID = getIntent().getStringExtra("id");
        // The price from the intent is shown until query 1 replaces it with the product's own
        // price.
        mGoodsPrice = getIntent().getStringExtra("order_price");
        style = getIntent().getStringExtra("style");
        mGoodsName = getIntent().getStringExtra("goods_name");
        mPriceView.setText(mGoodsPrice + getString(R.string.string_activity_vertigo_monetary_unit));
        // The video list starts hidden and is shown only for style "5", which is also the only
        // case that fills it.
        mVideoListView.setVisibility(View.GONE);
        if ("5".equals(style)) {
            mVideoListView.setVisibility(View.VISIBLE);
            loadPreviewVideoList();
            buy_details_views.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_fragment_vertigo_assistant_vip, 0, 0, 0);
        } else if ("6".equals(style)) {
            buy_details_views.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_fragment_vertigo_customization_music, 0, 0, 0);
        } else if ("7".equals(style)) {
            buy_details_views.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_fragment_vertigo_buy_goods, 0, 0, 0);
        }
    }

    /**
     * A prompt, when one came with the intent, takes priority over the purchase check; confirming
     * it in showPrompt may still run query 5.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.activity_vertigo_online_buy_details_buy_now_view_id:
                if (LoginHelper.getInstance().isLogin()) {
                    if (mPromptContent != null) {
                        showPrompt(mPromptContent);
                    } else {
                        new QueryData(5, this).getData();
                    }

                } else {//需要登录
                    Intent intent = new Intent();
                    intent.setClass(VertigoOnlineBuyDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
        }

    }

    /**
     * Runs the request for a given index; it is called with each index passed to QueryData, and
     * any unknown index gives null.
     */
    @Override
    public Object getData(int index) {
        switch (index) {
            case 1:
                //查询商品基本信息
                return DataLogic.getInstance().getProductInfo(LoginHelper.getInstance().getToken(), mGoodID);
            case 2:
                //获取赠卡信息
                return DataLogic.getInstance().getCouponListForProduct(LoginHelper.getInstance().getToken(), mGoodID);
            case 3:
                //获取赠会员信息
                return DataLogic.getInstance().getMemberForProduct(LoginHelper.getInstance().getToken(), mGoodID);
            case 4:
                //优惠券
                return DataLogic.getInstance().getUserableCouponListForProduct(LoginHelper.getInstance().getToken(), mGoodID);
            case 5:
                return DataLogic.getInstance().confirmProduct(LoginHelper.getInstance().getToken(), mGoodID);
        }
        return null;
    }

    @Override
    public void onSuccess(int dateNumber, Object data) {
        switch (dateNumber) {
            case 1:
                if (data != null) {
                    proInfo = (ProductInfo) data;
                    mGoodsNameView.setText(proInfo.getName());
                    mGoodsSubNameView.setText(proInfo.getSubName());
                    mPriceView.setText(proInfo.getPrice() + getString(R.string.string_activity_vertigo_monetary_unit));
                    // The product image is fetched from the server resource path built from the
                    // product's file name.
                    new CanvasImageTask(mGoodIconImageView, Const.SERVER_RES + proInfo.getFile() + ".shtml").execute();
                    //根据所在界面单位dpi重置相关显示大小(按照等比例）
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    new HtmlTask(metrics.widthPixels, mDetailsDescView, proInfo.getMobileDesc()).execute();
                    // The same mobile description is also loaded into the WebView.
                    showWebView(proInfo.getMobileDesc());
                }
                break;
            case 2:
                //赠卡查询
                List<List<String>> giftcards = (List<List<String>>) data;
                if (giftcards.size() > 0) {
                    // The layout is cleared before one inflated row is added per card, so a
                    // repeated answer does not stack rows; with no cards the label text is changed
                    // instead.
                    mGiftCardViewLayout.removeAllViews();
                    for (List<String> zs : giftcards) {
                        LayoutInflater layoutInflater = LayoutInflater.from(VertigoOnlineBuyDetailsActivity.this);
                        LinearLayout b = (LinearLayout) layoutInflater.inflate(R.layout.sdos_zsdemo, null);
                        TextView tv_zs = (TextView) b.findViewById(R.id.tv_zs);
                        tv_zs.setText(zs.get(1));
                        mGiftCardViewLayout.addView(b);
                    }
                } else {
                    mGiftCardView.setText("赠卡券：无");
                }
                break;
            case 3:
                YhqInfo yhq = (YhqInfo) data;
                // A null or empty name counts as no member gift: the count view is hidden and the
                // label says none.
                if (yhq.getName() == null || "".equals(yhq.getName())) {
                    give_members_count_view.setVisibility(View.GONE);
                    give_members_view.setText("赠会员：无");
                } else {
                    give_members_view.setVisibility(View.VISIBLE);
                    give_members_count_view.setText(yhq.getName());
                }
                break;
            case 4:
                List<YhqInfo> coupons = (List<YhqInfo>) data;
                // One inflated row per usable coupon, showing its name, replaces the layout's
                // previous children.
                if (coupons.size() > 0) {
                    mAvailableCouponsLayout.removeAllViews();
                    for (YhqInfo couponTmp : coupons) {
                        LayoutInflater layoutInflaters = LayoutInflater.from(VertigoOnlineBuyDetailsActivity.this);
                        LinearLayout sLayout = (LinearLayout) layoutInflaters.inflate(R.layout.sdos_yhqdemo, null);
                        TextView tv_yh = (TextView) sLayout.findViewById(R.id.tv_yh);
                        tv_yh.setText(couponTmp.getName());
                        mAvailableCouponsLayout.addView(sLayout);
                    }
                } else {
                    available_coupons_view.setText("可用的优惠券：无");
                }
                break;
            case 5:
                // A null or empty message means the product can be bought, so the confirmation
                // screen opens with the product's data.
                String msg = (String) data;
                if (msg == null || "".equals(msg)) {
                    //传递参数过去
                    if (proInfo != null) {
                        Intent itent = new Intent();
                        itent.putExtra("id", proInfo.getId());
                        itent.putExtra("goods_name", proInfo.getName());
                        itent.putExtra("style", proInfo.getStyle());
                        itent.putExtra("order_price",proInfo.getPrice());
                        itent.putExtra("good_icon_url", proInfo.getFile());
                        itent.setClass(VertigoOnlineBuyDetailsActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                        startActivity(itent);//跳转到确认订单界面
                    }
                } else {
                    // A message containing this phrase also goes straight to confirmation without
                    // a dialog; any other message is shown by checktips, whose confirm button
                    // leads there too.
                    if (msg.contains("苹果手机")) {
                        if (proInfo == null) return;
                        Intent itent = new Intent();
                        itent.putExtra("id", proInfo.getId());
                        itent.putExtra("goods_name", proInfo.getName());
                        itent.putExtra("style", style);
                        // Putting the same key again replaces the earlier value, so the product's
                        // own style is the one sent.
                        itent.putExtra("style", proInfo.getStyle());
                        itent.putExtra("order_price", proInfo.getPrice());
                        itent.putExtra("good_icon_url", proInfo.getFile());
                        itent.setClass(VertigoOnlineBuyDetailsActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                        startActivity(itent);//跳转到确认订单界面
                    } else {
                        checktips(msg);
                    }
                }
            default:
                break;
        }
    }

    /**
     * 提示框
     *
     * @param ms
     */
    public void checktips(String ms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.sdos_dialog, null);
        builder.setView(view);
        //是否可取消
        builder.setCancelable(true);
        //获取控件
        TextView t = (TextView) view.findViewById(R.id.info);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
        t.setText(ms);
        //创建alter.
        dialog = builder.create();
        dialog.show();
        //设置alertdialog宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer division runs first, so a 1080 px screen gives 108 * 9 = 972 px and a 1085 px
        // screen gives the same 972 px.
        params.width = SystemUtil.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);
        //btn1
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The dialog closes even when the product info is missing, and then nothing else
                // happens.
                if (proInfo == null) return;
                Intent itent = new Intent();
                itent.putExtra("id", proInfo.getId());
                itent.putExtra("goods_name", proInfo.getName());
                itent.putExtra("style", style);
                itent.putExtra("style", proInfo.getStyle());
                itent.putExtra("order_price", proInfo.getPrice());
                itent.putExtra("good_icon_url", proInfo.getFile());
                itent.setClass(VertigoOnlineBuyDetailsActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(itent);//跳转到确认订单界面
            }
        });
        //btn2
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 活动结束 售空提示
     *
     * @param ms
     */
    public void showPrompt(final String ms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.sdos_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView t = (TextView) view.findViewById(R.id.info);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
        t.setText(ms);
        dialog = builder.create();
        dialog.show();
        //设置alertdialog宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SystemUtil.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();//关闭对话框
                // For either of these two messages, confirm behaves like cancel and only closes
                // the dialog.
                if (ms.contains("活动已结束")) return;
                if (ms.contains("售空")) return;
                new QueryData(5, VertigoOnlineBuyDetailsActivity.this).getData();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * 详细
     *
     * @param htmlBody
     */
    public void showWebView(String htmlBody) {
        // The page is assembled from the fixed head, an empty style block and a wrapping div
        // around the body; a null base URL means the markup is loaded with no base address.
        webview.loadDataWithBaseURL(null, header + ender + htmlBody + footer, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's children are removed and the WebView is destroyed when the screen ends.
        webview.removeAllViews();
        webview.destroy();
    }

}
