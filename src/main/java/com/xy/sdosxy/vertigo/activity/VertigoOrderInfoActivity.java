/*
 * Shows the full details of one order fetched by id and lets the user pay for it or open its music
 * detail list. initBaseData wires the header back, pay and download buttons, reads the orderid
 * extra and issues request 1. getData looks the order up, and onSuccess stores the DdInfo, sets
 * paid or unpaid status, chooses the type code later sent to payment, and shows price, discount,
 * order number, date and, for style 2 products, the delivery address. onClick reads the stored
 * order, so the pay and download targets get fetched data only after onSuccess has run.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosPayActivity;
import com.xy.sdosxy.tinnitus.bean.AddrInfo;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicDetailListActivity;

import java.math.BigDecimal;

public class VertigoOrderInfoActivity extends BaseActivity implements
		HttpTask.HttpTaskListener {

	private TextView mOrderStatus;
	/**
	 * Empty until onSuccess replaces it with the fetched order.
	 */
	private DdInfo orderInfo = new DdInfo();
	private String orderid;
	/**
	 * Type code sent to SdosPayActivity: product style 3 maps to 0, 1 to 1 and 2 to 2, and an
	 * order without a product maps to 3. It stays null before onSuccess or when the style matches
	 * none of these.
	 */
	private String type;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.inner_header_back:
			finish();
			break;
		case R.id.activity_vertigo_order_info_btn_go_to_pay_id:
			// The payment screen receives the order id, name, price and the type code chosen in
			// onSuccess.
			intent.putExtra("orderid", orderInfo.getId());
			intent.putExtra("ordername", orderInfo.getName());
			intent.putExtra("price", orderInfo.getPrice());
			intent.putExtra("type", type);
			intent.setClass(this, SdosPayActivity.class);
			startActivity(intent);

			break;
		case R.id.activity_vertigo_order_info_btn_download:
			Bundle bundle = new Bundle();
			// The order's music record is passed on as the serializable info extra.
			bundle.putSerializable("info", orderInfo.getMyMusic());
			intent.putExtras(bundle);
			intent.setClass(this, SdosMicDetailListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_order_info_detail);
		TextView title = (TextView) findViewById(R.id.inner_header_title);
		title.setText("订单详情");
	}

	@Override
	protected void initBaseData() {
		// The views looked up here come from the layout that initControlUI sets.
		findViewById(R.id.inner_header_back).setOnClickListener(this);
		findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_vertigo_order_info_btn_go_to_pay_id)
				.setOnClickListener(this);
		findViewById(R.id.activity_vertigo_order_info_btn_download)
				.setOnClickListener(this);

		orderid = getIntent().getStringExtra("orderid");
		QueryData query = new QueryData(1, this);
		query.getData();
	}

	@Override
	public Object getData(int id) {
		return DataLogic.getInstance().getOrderInfo(token, orderid);
	}

	@Override
	public void onSuccess(int id, Object obj) {
		orderInfo = (DdInfo) obj;
		ProductInfo pro = orderInfo.getProduct();
		mOrderStatus = (TextView) findViewById(R.id.activity_vertigo_order_info_tv_status_id);
		// Status "1" marks the order as paid; any other value shows it as unpaid.
		mOrderStatus
				.setText("1".equals(orderInfo.getStatus()) ? "订单已支付" : "订单未支付");
		mOrderStatus.setCompoundDrawablesWithIntrinsicBounds(
				"1".equals(orderInfo.getStatus()) ? R.drawable.icon_yzf
						: R.drawable.icon_wzf, 0, 0, 0);
		// INVISIBLE hides the pay button for paid orders but keeps its space, so the surrounding
		// views do not shift.
		findViewById(R.id.activity_vertigo_order_info_btn_go_to_pay_id)
				.setVisibility(
						"1".equals(orderInfo.getStatus()) ? View.INVISIBLE
								: View.VISIBLE);
		((TextView) findViewById(R.id.activity_vertigo_order_info_name_id))
				.setText(orderInfo.getName());
		if (pro != null) {
			if ("3".equals(pro.getStyle())) {
				type = "0";
			} else if ("1".equals(pro.getStyle())) {
				type = "1";
				if (orderInfo.getMyMusic() != null) {
					// A music status of 0 shows the not-uploaded row with the expected upload
					// date; otherwise the download flag picks which of the two download rows to
					// show. These rows are only made visible here, never hidden.
					if ("0".equals(orderInfo.getMyMusic().getStatus())) {
						findViewById(
								R.id.activity_vertigo_order_info_ll_has_not_upload_id)
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.activity_vertigo_order_info_tv_upload_date_id))
								.setText("预计上传日期："
										+ getStrTime(orderInfo.getMyMusic()
												.getUploadDate()));
					} else {
						if ("0".equals(orderInfo.getIsDizzVideoDownload())) {
							findViewById(
									R.id.activity_vertigo_order_info_ll_has_not_download)
									.setVisibility(View.VISIBLE);
						} else {
							findViewById(
									R.id.activity_vertigo_order_info_ll_has_download)
									.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if ("2".equals(pro.getStyle())) {
				type = "2";
			}
		}
		if (pro != null) {
			if ("3".equals(pro.getStyle())) {
				if (pro.getPrice() != null && !"".equals(pro.getPrice())) {
					// Full price is unit price times member valid. For a price of 10 and member
					// valid 3 this shows 30元, and with an order price of 25 the discount row shows
					// -5元.
					BigDecimal payPrice = new BigDecimal(pro.getPrice())
							.multiply(new BigDecimal(pro.getMemberValid()));
					((TextView) findViewById(R.id.activity_vertigo_order_info_tv_pro_price_id))
							.setText(payPrice + "元");
					// 计算折扣金额
					BigDecimal payPrice2 = payPrice.subtract(new BigDecimal(
							orderInfo.getPrice()));
					// compareTo returns 1 only when the full price exceeds the paid price, so
					// equal prices show no discount row.
					if (payPrice2.compareTo(new BigDecimal("0")) == 1) {
						findViewById(R.id.activity_vertigo_order_info_ll_discount_id)
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.activity_vertigo_order_info_tv_discount_price_id))
								.setText("-" + payPrice2 + "元");
					}
				}
			} else {
				// A null or empty product price counts as "0" for both display and the discount. The
				// discount row appears only when the difference is above zero.
				String price = "0";
				((TextView) findViewById(R.id.activity_vertigo_order_info_tv_pro_price_id))
						.setText((pro.getPrice() != null && !"".equals(pro.getPrice()) ? pro.getPrice()
								: price) + "元");
				// Uses double arithmetic: a product price of 20 and an order price of 15 give 5.0,
				// shown as -5.0元. The order price must parse as a number or parseDouble throws.
				Double cheap = Double.parseDouble(pro.getPrice() != null && !"".equals(pro.getPrice()) ? pro.getPrice()
								: price)
						- Double.parseDouble(orderInfo.getPrice());
				if (cheap > 0) {
					findViewById(R.id.activity_vertigo_order_info_ll_discount_id)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.activity_vertigo_order_info_tv_discount_price_id))
							.setText("-" + cheap + "元");
				}
			}
		} else {
			type = "3";
			// Orders without a product show the doctor's consult price, or 0 when that price is
			// null.
			DoctorInfo doct = orderInfo.getDoctor();
			String price = "0";
			((TextView) findViewById(R.id.activity_vertigo_order_info_tv_pro_price_id))
					.setText((doct.getConsultPrice() != null ? doct
							.getConsultPrice() : price) + "元");
		}
		((TextView) findViewById(R.id.activity_vertigo_order_info_tv_price_id))
				.setText(orderInfo.getPrice() + "元");
		((TextView) findViewById(R.id.activity_vertigo_order_info_tv_number_id))
				.setText("订单号：" + orderInfo.getId());
		((TextView) findViewById(R.id.activity_vertigo_order_info_tv_date_id))
				.setText("下单时间：" + getStrTimeByS(orderInfo.getCreateDate()));

		// The address block appears only for style 2 products that have a receipt address; every
		// other order hides it with GONE.
		if (pro != null && "2".equals(pro.getStyle())
				&& orderInfo.getReceiptAddr() != null) {
			findViewById(R.id.activity_vertigo_order_info_ll_address_id)
					.setVisibility(View.VISIBLE);
			AddrInfo addr = orderInfo.getReceiptAddr();
			((TextView) findViewById(R.id.activity_vertigo_order_info_tv_consignee_id))
					.setText("收货人：" + addr.getName());
			((TextView) findViewById(R.id.activity_vertigo_order_info_tv_consignee_phone))
					.setText(addr.getMobile());
			((TextView) findViewById(R.id.activity_vertigo_order_info_tv_consignee_address))
					.setText("收货地址：" + addr.getArea() + addr.getDetailAddr());
		} else {
			findViewById(R.id.activity_vertigo_order_info_ll_address_id)
					.setVisibility(View.GONE);
		}
	}

}
