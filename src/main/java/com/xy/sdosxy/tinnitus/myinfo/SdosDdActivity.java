/*
 * Shows the details of one order whose id arrives in the "orderid" extra. initBaseData issues
 * request 1, getData fetches the order, and onSuccess replaces ddinfo and fills the screen. The
 * product style sets type: "0" for style 3, "1" for audio, "2" for a physical product, and "3"
 * when there is no product and a doctor's consult price is shown. The pay button later passes that
 * type to SdosPayActivity. The download button hands the order's music object to
 * SdosMicDetailListActivity. Until onSuccess runs, both buttons read the empty default DdInfo and
 * a null type.
 */
package com.xy.sdosxy.tinnitus.myinfo;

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

import java.math.BigDecimal;

public class SdosDdActivity extends BaseActivity implements HttpTask.HttpTaskListener {
	private DdInfo ddinfo = new DdInfo();
	private String orderid;
	private TextView mTvDdflag;
	private String type;

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.btn_qzf:
			intent.putExtra("orderid", ddinfo.getId());
			intent.putExtra("ordername", ddinfo.getName());
			intent.putExtra("price", ddinfo.getPrice());
			intent.putExtra("type", type);
			intent.setClass(this, SdosPayActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_xz:
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", ddinfo.getMyMusic());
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
		setContentView(R.layout.sdos_ddxq);
		((TextView) findViewById(R.id.title)).setText("订单详情");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_qzf).setOnClickListener(this);
		findViewById(R.id.btn_xz).setOnClickListener(this);
		orderid = getIntent().getStringExtra("orderid");
		new QueryData(1, this).getData();
	}

	@Override
	public Object getData(int msgid) {
		// msgid is ignored, so every request fetches this order.
		return DataLogic.getInstance().getOrderInfo(token, orderid);
	}

	@Override
	public void onSuccess(int t, Object object) {
		ddinfo = ((DdInfo) object);
		ProductInfo proinfo = ddinfo.getProduct();
		mTvDdflag = (TextView) findViewById(R.id.tv_ddflag);
		// Status "1" means paid; it picks the label, the icon and whether the pay button shows.
		// INVISIBLE hides the button but keeps its space.
		mTvDdflag.setText(("1".equals(ddinfo.getStatus())) ? "订单已支付" : "订单未支付");
		mTvDdflag.setCompoundDrawablesWithIntrinsicBounds(("1".equals(ddinfo
				.getStatus())) ? R.drawable.icon_yzf : R.drawable.icon_wzf, 0,
				0, 0);
		findViewById(R.id.btn_qzf).setVisibility(
				("1".equals(ddinfo.getStatus())) ? View.INVISIBLE
						: View.VISIBLE);
		((TextView) findViewById(R.id.tv_name)).setText(ddinfo.getName());
		if (proinfo != null) {
			if ("3".equals(proinfo.getStyle())) {
				type = "0";
			} else if ("1".equals(proinfo.getStyle())) {// 音频
				type = "1";
				// With no music object, no upload or download row is shown.
				if(ddinfo.getMyMusic()==null){
					
				}else if ("0".equals(ddinfo.getMyMusic().getStatus())) {
					findViewById(R.id.ll_wsc).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_micsh)).setText("预计上传日期："
							+ getStrTime(ddinfo.getMyMusic().getUploadDate()));
				} else {
					if ("0".equals(ddinfo.getMyMusic().getIsDownLoad())) {
						findViewById(R.id.ll_wxz).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.ll_yxz).setVisibility(View.VISIBLE);
					}
				}
			} else if ("2".equals(proinfo.getStyle())) {// 产品
				type = "2";
			}
			// For style 3 the list price is the unit price times memberValid, and nothing is shown
			// when the price is null or empty.
			if ("3".equals(proinfo.getStyle())) {
				if (proinfo.getPrice() == null || "".equals(proinfo.getPrice())) {

				} else {
					BigDecimal proprice = new BigDecimal(proinfo.getPrice());
					BigDecimal productprice=proprice.multiply(new BigDecimal(proinfo.getMemberValid()));
					((TextView) findViewById(R.id.tv_proprice)).setText(productprice + "元");
					// Example: price "30" and memberValid "12" give 360元; an order price of "300"
					// gives cha 60, which is above zero, so "-60元" is shown as the discount.
					BigDecimal cha = productprice
							.subtract(new BigDecimal(ddinfo.getPrice()));
					// compareTo returning 1 means strictly greater, so a zero or negative
					// difference shows no discount row.
					if (cha.compareTo(new BigDecimal("0")) == 1) {
						findViewById(R.id.ll_yh).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tv_yhprice)).setText("-"
								+ cha + "元");
					}

				}
			} else {
				((TextView) findViewById(R.id.tv_proprice))
						.setText((proinfo.getPrice() == null ? 0 : proinfo
								.getPrice()) + "元");
				// A null product price counts as 0; "99.00" against an order price "89" gives
				// BigDecimal.valueOf(99.0) minus valueOf(89.0), which is 10.0, shown as "-10.0元".
				BigDecimal cha = BigDecimal.valueOf(proinfo.getPrice() == null ? 0
						: Double.parseDouble(proinfo.getPrice()))
						.subtract(BigDecimal.valueOf(Double.parseDouble(ddinfo.getPrice())));
				if (cha.signum() > 0) {
					findViewById(R.id.ll_yh).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_yhprice)).setText("-" + cha
							+ "元");
				}
			}

		} else {
			// An order with no product is a doctor consultation; its list price is the doctor's
			// consult price, or 0 when that is null.
			type = "3";
			DoctorInfo info = ddinfo.getDoctor();
			if (info != null) {
				((TextView) findViewById(R.id.tv_proprice))
						.setText((info.getConsultPrice() == null ? 0 : info
								.getConsultPrice()) + "元");
			}
		}
		((TextView) findViewById(R.id.tv_price)).setText(ddinfo.getPrice()
				+ "元");
		((TextView) findViewById(R.id.tv_ddh)).setText("订单号："
				+ ddinfo.getId());
		((TextView) findViewById(R.id.tv_ddrq)).setText("下单时间："
				+ getStrTimeByS(ddinfo.getCreateDate()));
		// The delivery address is shown only for style 2 products that carry a receipt address; it
		// is hidden in every other case.
		if (proinfo != null && "2".equals(proinfo.getStyle())
				&& ddinfo.getReceiptAddr() != null) {// 产品
			findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
			AddrInfo adinfo = ddinfo.getReceiptAddr();
			((TextView) findViewById(R.id.tv_shr)).setText("收货人："
					+ adinfo.getName());
			((TextView) findViewById(R.id.tv_phone)).setText(adinfo.getMobile());
			((TextView) findViewById(R.id.tv_address)).setText("收货地址："
					+ adinfo.getArea() + adinfo.getDetailAddr());

		} else {
			findViewById(R.id.ll_address).setVisibility(View.GONE);
		}
	}
}
