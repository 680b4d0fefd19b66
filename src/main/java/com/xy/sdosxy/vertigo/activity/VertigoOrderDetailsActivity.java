/*
 * Shows one order's details from values passed in the launching intent, then fetches the order
 * from the server to fill in the payment and video-download status. initControlUI reads the
 * extras, fills the price, id, date and name views, starts loading the goods icon and issues
 * request 1. getData runs the order lookup with the login token and the order id, and onSuccess
 * stores the returned DdInfo and updates the status views. The download button hands a VideoInfo
 * built from the same extras to VertigoVideoDetailListActivity.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.vertigo.bean.VideoInfo;

/**订单详情
 */
public class VertigoOrderDetailsActivity extends BaseActivity implements HttpTask.HttpTaskListener {


    /**
     * Order id from the intent, used both for the server lookup in getData and as the VideoInfo id
     * passed on from the download button.
     */
    private String mOrderID;
    private String mOrderPrice;
    private String mGoodsName;        //商品名称
    private String mGoodsIconUrl = "";    //商品图标
    /**
     * Creation date text, shown as given after the order date label.
     */
    private String orderCrateDate;
    /**
     * Creation time as a string of digits, parsed with Long.parseLong in onClick rather than
     * displayed.
     */
    private String mOrderCreateDateString;
    /**
     * Selects which label goes before the goods name; only the values 5, 6 and 7 are handled.
     */
    private String style;


    private ImageView mGoodsIconView;         //图标
    private TextView mGoodNameView;          //商品名称
    private TextView mVideoStatusView;      //视频下载状态
    private TextView mDownloadButtonView;  //下载按钮
    private TextView mOrderPriceView;            //价格钱
    private TextView mOrderDiscountPriceView;   //折扣价格
    private TextView mOrderActualPriceView;     //实付价格
    private TextView mOrderIDView;              //订单号
    private TextView mOrderDateiew;            //订单日期

    private TextView           mOrderPaymentView;               //支付状态
    private LinearLayout      mVideoDownloadStatusLayout;      //是否显示 视频下载提示

    private final String TAG = "VertigoOrderDetailsActivity";
    private boolean isDownloadVideo = false;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_order_details);
        showHeaderTitle(R.string.string_activity_vertigo_order_details_title);
        showHeaderBack(true);
        style = getIntent().getStringExtra("style");
        mOrderPrice = getIntent().getStringExtra("order_price");
        mOrderID = getIntent().getStringExtra("order_id");
        mGoodsName = getIntent().getStringExtra("goods_name");
        orderCrateDate = getIntent().getStringExtra("order_crate_date");
        mOrderCreateDateString = getIntent().getStringExtra("order_crate_date_string");
        mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");
        mOrderPriceView = (TextView)findViewById(R.id.activity_vertigo_order_details_order_price_view_id);
        // All three price views get the same order_price extra followed by the currency unit
        // string.
        mOrderPriceView.setText(mOrderPrice+getString(R.string.string_activity_vertigo_monetary_unit));
        mOrderDiscountPriceView = (TextView)findViewById(R.id.activity_vertigo_order_details_order_discount_price_view_id);
        mOrderDiscountPriceView.setText(mOrderPrice+ getString(R.string.string_activity_vertigo_monetary_unit));
        mOrderActualPriceView =    (TextView) findViewById(R.id.activity_vertigo_order_details_order_actual_payment_price_view_id);
        mOrderActualPriceView.setText(mOrderPrice+getString(R.string.string_activity_vertigo_monetary_unit));
        mOrderIDView = (TextView)findViewById(R.id.activity_vertigo_order_details_order_id_view_id);
        mOrderDateiew = (TextView)findViewById(R.id.activity_vertigo_order_details_order_dat3_view_id);
        mOrderIDView.setText(getString(R.string.string_activity_vertigo_order_details_order_id)+mOrderID);
        mOrderDateiew.setText(getString(R.string.string_activity_vertigo_order_details_order_date)+ orderCrateDate);
        mGoodsIconView = (ImageView) findViewById(R.id.activity_vertigo_order_details_order_image_view_id);
        //商品ICON
        CanvasImageTask task = new CanvasImageTask(mGoodsIconView,
                Const.SERVER_RES + mGoodsIconUrl + ".shtml");
        // The icon address is the server resource base plus the icon path from the intent plus a
        // .shtml suffix; execute starts loading it into the icon view.
        task.execute();
        mGoodNameView = (TextView)findViewById(R.id.activity_vertigo_order_details_goods_name_view_id);
        mVideoStatusView = (TextView)findViewById(R.id.activity_vertigo_order_details_video_status_view_id);
        mDownloadButtonView = (TextView)findViewById(R.id.activity_vertigo_order_details_download_button_view_id);
        // The activity itself handles the click, dispatched by view id in onClick.
        mDownloadButtonView.setOnClickListener(this);

        mVideoDownloadStatusLayout = (LinearLayout)findViewById(R.id.activity_vertigo_order_details_video_status_layout_id);
        mOrderPaymentView = (TextView)findViewById(R.id.activity_vertigo_order_details_order_already_payment);

        // Any style other than these three leaves the goods name view with its layout text.
        if("5".equals(style)){
            mGoodNameView.setText(getString(R.string.string_fragment_vertigo_recovery_training_server)+":"+mGoodsName);
        }else if("6".equals(style)){
            mGoodNameView.setText(getString(R.string.string_fragment_vertigo_return_visit)+":"+mGoodsName);
        }else if("7".equals(style)){
            mGoodNameView.setText(getString(R.string.string_activity_vertigo_common_goods)+":"+mGoodsName);
        }
        // Starts the order lookup under request id 1; getData supplies the lookup and onSuccess
        // receives its result.
        QueryData query = new QueryData(1, this);
        query.getData();

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public Object getData(int id) {
        // Uses the current login token and the order id taken from the intent.
        return DataLogic.getInstance().getOrderInfo(
                LoginHelper.getInstance().getToken(), mOrderID);
    }

    @Override
    public void onSuccess(int id, Object obj) {
        // Replaces the empty placeholder DdInfo; the cast expects getOrderInfo to return a DdInfo.
        ddinfo = (DdInfo) obj;
        ProductInfo pro = ddinfo.getProduct();
        Log.d(TAG, "onSuccess="+ddinfo.getStatus()+"=product.getStyle()="+(pro != null ? pro.getStyle() : null)+"=getIsDizzVideoDownload="+ddinfo.getIsDizzVideoDownload());
        Drawable drawable;
        // Only status "1" counts as paid; any other value, including null, shows the unpaid icon
        // and text.
        if ("1".equals(ddinfo.getStatus())) {	//支付状态
            drawable = getResources().getDrawable(R.mipmap.icon_activity_vertigo_order_already_payment);
            mOrderPaymentView.setText(getString(R.string.string_activity_vertigo_order_already_payment));
        }else{	//未支付
            drawable = getResources().getDrawable(R.mipmap.icon_activity_vertigo_order_no_payment);
            mOrderPaymentView.setText(getString(R.string.string_activity_vertigo_order_no_payment));
        }
        // The chosen icon is drawn to the left of the payment text at its own intrinsic size.
        mOrderPaymentView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The download status row is shown on every successful lookup, but its text is set only
        // when the order has a product.
        mVideoDownloadStatusLayout.setVisibility(View.VISIBLE);
        if(pro != null ){
            // A download flag of "1" shows the already-downloaded text; any other value shows the
            // default video status text.
            if("1".equals(ddinfo.getIsDizzVideoDownload())){
                mVideoStatusView.setText(R.string.string_activity_vertigo_order_details_already_download);
            }else{
                mVideoStatusView.setText(R.string.string_vertigo_training_video_status_0);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_vertigo_order_details_download_button_view_id:
                SystemUtil.vertigoPaymentFinishAllButMain();
                //点击下载视频
                Intent intent2 = new Intent(this,  VertigoVideoDetailListActivity.class);    //视频列表
                // The VideoInfo carries the goods name, uses the order id as its id and takes its
                // creation time from order_crate_date_string, which must parse as a long or
                // Long.parseLong throws NumberFormatException.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setName(mGoodsName);
                videoInfo.setId(mOrderID);
                videoInfo.setCreateDate(Long.parseLong(mOrderCreateDateString));
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",videoInfo);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Starts as an empty DdInfo and is replaced by the server result in onSuccess.
     */
    private DdInfo ddinfo = new DdInfo();
}
