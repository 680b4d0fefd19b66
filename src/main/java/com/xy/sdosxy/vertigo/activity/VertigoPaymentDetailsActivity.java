/*
 * Shows the screen that follows a successful payment: it reads the order's details from the
 * starting intent, shows the amount with the currency unit, and picks the success message and
 * visible buttons from the "style" extra. initControlUI reads the intent before wiring the views,
 * because initViewsID already uses mOrderPrice and style. Three of the buttons first call
 * SystemUtil.vertigoPaymentFinishAllButMain, and two of those then open the order details or the
 * training video list, carrying the same order data onward; the address button only opens the
 * address list.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.vertigo.bean.VideoInfo;

public class VertigoPaymentDetailsActivity extends BaseActivity{

	//返回首页
	private Button mBackMainPageView;
	//查看订单详情
	private Button mLookOrderDetailsView;
	/**
	 * Opens the address list; it is the only button here that does not call
	 * vertigoPaymentFinishAllButMain first.
	 */
	private Button mAddress;
	//支付成功是否显示层
	private LinearLayout mPaymentSucessShowLayoutView;
	//支付成功文本提示及图标
	private TextView mPaymentSucessTipsView;
	//支付价格
	private TextView mOrderPriceView;

	//支付金额
	private String mOrderPrice;
	//订单ID
	private String mOrderID;
	//商品名字
	private String mGoodsName;
    //订单创建时间
    private String orderCrateDate;
    //订单创建时间字符串
    private String mOrderCreateDateString;
    //商品ICON小图
    private String mGoodsIconUrl = "";
    //风格
    private String style ;
    /**
     * Hidden for styles "6" and "7", so only other styles can reach the video list branch in
     * onClick.
     */
    private Button mDownloadVideoView;
	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_payment_details);
		showHeaderTitle(R.string.string_activity_vertigo_payment_details_title);
		
		showHeaderBack(true);
		// Must run before initViewsID, which reads style and mOrderPrice to fill the views.
		initIntentData();
		initViewsID();
	}

	/**
	 * Left empty because all setup runs from initControlUI.
	 */
	@Override
	protected void initBaseData() {
		}
	/**
	 * 初始化View控件，并根据风格设置支付提示
	 */
	private void initViewsID() {
		mBackMainPageView = (Button) findViewById(R.id.activity_vertigo_payment_details_back_main_page_view_id);
		mBackMainPageView.setOnClickListener(this);
		
		mLookOrderDetailsView = (Button) findViewById(R.id.activity_vertigo_payment_details_look_order_details_view_id);
		mLookOrderDetailsView.setOnClickListener(this);
		mDownloadVideoView = (Button) findViewById(R.id.activity_vertigo_payment_details_download_video_view_id);
		mAddress=(Button) findViewById(R.id.activity_vertigo_payment_details_address);



		mDownloadVideoView.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mPaymentSucessShowLayoutView = (LinearLayout) findViewById(R.id.activity_vertigo_payment_details_payment_sucess_show_layout_view_id);
		mPaymentSucessTipsView = (TextView) findViewById(R.id.icon_activity_vertigo_payment_details_payment_sucess_tips_view_id); 
		mOrderPriceView = (TextView) findViewById(R.id.icon_activity_vertigo_payment_details_payment_price_view_id);
		// The text is the raw order_price extra followed by the unit string, with no number
		// formatting; a missing extra shows as "null".
		mOrderPriceView.setText(mOrderPrice + getString(R.string.string_activity_vertigo_monetary_unit));
		// Only styles "5", "6" and "7" set a message and show the success layout; any other value,
		// including a null style, leaves both as the layout file defines them. Calling equals on
		// the literal keeps a null style from throwing.
		if("5".equals(style)){
		mPaymentSucessTipsView.setText("您已成功支付" + getString(R.string.string_fragment_vertigo_recovery_training_server));
		mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
		}else if ("6".equals(style)){
			mPaymentSucessTipsView.setText("您已成功支付" + getString(R.string.string_fragment_vertigo_return_visit ) + "购买费用");
			mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
			mDownloadVideoView.setVisibility(View.GONE);
		}else if ("7".equals(style)){
            frtype = "3";
            mPaymentSucessTipsView.setText("您已成功支付" + getString(R.string.string_activity_vertigo_common_goods) + "购买费用");
            mPaymentSucessShowLayoutView.setVisibility(View.VISIBLE);
            mDownloadVideoView.setVisibility(View.GONE);
        }
	}
	
	private void initIntentData(){
		// Each extra is null when the caller did not put it; onClick later forwards these same
		// keys unchanged to VertigoOrderDetailsActivity.
		style = getIntent().getStringExtra("style");
		mOrderPrice = getIntent().getStringExtra("order_price");
		mOrderID = getIntent().getStringExtra("order_id");
		mGoodsName = getIntent().getStringExtra("goods_name");
        orderCrateDate = getIntent().getStringExtra("order_crate_date");
        mOrderCreateDateString = getIntent().getStringExtra("order_crate_date_string");
        mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_vertigo_payment_details_back_main_page_view_id: {
			//返回首页
			SystemUtil.vertigoPaymentFinishAllButMain();
		}
			break;
			
		case R.id.activity_vertigo_payment_details_address: {
			//地址列表

			Intent intent = new Intent();

			intent.setClass(this, VertigoAdressListActivity.class);

			startActivity(intent);

		}
		break;

		case R.id.activity_vertigo_payment_details_download_video_view_id: {
			//下载课程
			SystemUtil.vertigoPaymentFinishAllButMain();
			Intent intent = new Intent(this,VertigoVideoDetailListActivity.class);
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setName(mGoodsName);
			videoInfo.setId(mOrderID);
			// The order_crate_date_string extra must hold a decimal long, since Long.parseLong
			// throws on null or non-numeric text and the click would then fail.
			videoInfo.setCreateDate(Long.parseLong(mOrderCreateDateString));
			Bundle mExtras = new Bundle();
			mExtras.putSerializable("info",videoInfo);
			intent.putExtras(mExtras);
			startActivity(intent);
		}
			break;
			
		case R.id.activity_vertigo_payment_details_look_order_details_view_id: {
			//查看订单详情
			SystemUtil.vertigoPaymentFinishAllButMain();
			// Every extra received in initIntentData is passed on under the same key, so the
			// details screen can rebuild the same order.
			Intent intent = new Intent(this, VertigoOrderDetailsActivity.class);
			intent.putExtra("order_id", mOrderID);
			intent.putExtra("style",style);
			intent.putExtra("order_price", mOrderPrice);
			intent.putExtra("goods_name", mGoodsName);
		    intent.putExtra("order_crate_date", orderCrateDate);
		    intent.putExtra("order_crate_date_string", mOrderCreateDateString);
		    intent.putExtra("good_icon_url", mGoodsIconUrl);
			startActivity(intent);
		}
			
			break;

		default:
			break;
		}

	}

}
