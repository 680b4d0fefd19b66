/*
 * Shows an order confirmation screen for one product whose id, name, style, type and price arrive
 * as Intent extras. The user can claim coupons, pick coupons to apply, choose a delivery address
 * and accept an agreement, then submit the order and open the payment screen. Each network step is
 * a numbered query: getData maps the number to a DataLogic call, and onSuccess renders the result
 * for the same number. Coupon choice lives in shared fields: one non-stackable id in myCouponId
 * and the stackable ids in myCouponIds, with price as the running total derived from allprice.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.OrderInfo;
import com.xy.sdosxy.common.utils.ButtonUtils;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.bean.Useyhq;
import com.xy.sdosxy.tinnitus.bean.YhqInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosAdressListActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the HttpTaskListener for every QueryData it creates.
 */
public class SdosQrddActivity extends BaseActivity implements
		HttpTask.HttpTaskListener {
	/**
	 * Product id, sent with both coupon list queries and with the order.
	 */
	private String proid;
	private String name;
	private String style;
	/**
	 * Compared with "2" on submit to require an address; style, not this field, decides whether
	 * the address row is shown.
	 */
	private String type;
	/**
	 * Running payable total that starts at the price extra and moves down or up by each coupon's
	 * face value as coupons are picked or dropped; it can go below zero.
	 */
	private BigDecimal price;
	/**
	 * Null until the default address loads or one is picked; the order query sends it as it
	 * stands.
	 */
	private Long addrid;
	/**
	 * Agreement checkbox state; submit is refused while it is false.
	 */
	private boolean xyflag = false;
	/**
	 * Id of the coupon the user just tapped to claim, read by query 2.
	 */
	private String yhqid;
	private TextView mTvActprice;
	private BigDecimal allprice;//满减前价格
	/**
	 * Stackable coupon ids, each followed by a comma, for example "12,3,"; an empty string means
	 * none.
	 */
	private String myCouponIds = "";

	/** Whether the id is one of the "id,id," entries of myCouponIds, as a whole id. */
	private boolean isCouponSelected(String id) {
		// Example: with "12,3," the text becomes ",12,3,", which contains ",3," but not ",2,", so
		// id 2 does not match inside 12.
		return ("," + myCouponIds).contains("," + id + ",");
	}

	/**
	 * The single selected non-stackable coupon id, or "" when none is selected.
	 */
	private String myCouponId = "";
	/**
	 * Last list from query 3, kept so checkView can rebuild the rows without a new request.
	 */
	private List<Useyhq> uselist = new ArrayList<Useyhq>();
	/**
	 * Lets the first onResume pass without reloading anything.
	 */
	private boolean isFirst = true;


	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
			case R.id.barLeft_icon:
				this.finish();
				break;
			case R.id.btn_qrdd:
				if (!xyflag) {
					SystemUtil.showToast("请阅读并接受协议");
					return;
				}
				// An address is required only when type is "2".
				if ("2".equals(type) && addrid == null) {
					SystemUtil.showToast("请选择收货地址");
					return;
				}
				if (ButtonUtils.isFastDoubleClick()) {//快速重复点击则无效
					return;
                }
				// Query 6 creates the order from the current coupon selections and addrid.
				new QueryData(6, this).getData();
				break;
			case R.id.ll_xy:
				xyflag = !xyflag;
				if (xyflag) {
					((ImageView) findViewById(R.id.xyimg))
							.setImageResource(R.drawable.selected);
				} else {
					((ImageView) findViewById(R.id.xyimg))
							.setImageResource(R.drawable.unselected);
				}
				break;
			case R.id.xieyi:
				i.setClass(this, SdosXieYiActivity.class);
				startActivity(i);
				break;
			case R.id.ll_address:
				i.putExtra("selflag", true);
				i.setClass(this, SdosAdressListActivity.class);
				startActivityForResult(i, 10001);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result code, not the request code, is compared with 10001. The chosen id comes from
		// addrId (0 if absent), and query 4 then loads that address for display.
		if (resultCode == 10001) {
			addrid = data.getLongExtra("addrId", 0);
			new QueryData(4, this).getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_qrdd);
		((TextView) findViewById(R.id.title)).setText("确认订单");
		proid = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		style = getIntent().getStringExtra("style");
		type = getIntent().getStringExtra("type");
		// The price extra must be a decimal string, because the BigDecimal constructor throws on
		// anything else.
		price = new BigDecimal(getIntent().getStringExtra("price"));
		// allprice keeps the undiscounted base that checkView restarts from.
		allprice = price;
		((TextView) findViewById(R.id.tv_name)).setText(name);
		findViewById(R.id.ll_xy).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		mTvActprice = (TextView) findViewById(R.id.tv_actprice);

		((TextView) findViewById(R.id.tv_price)).setText(price + "元");
		mTvActprice.setText(price + "元");
		// Queries 1 and 3 load the claimable coupons and the coupons the user can apply.
		new QueryData(1, this).getData();
		//获取我的优惠券列表--满减
		new QueryData(3, this).getData();

		// Style "2" shows the address row and loads the address list so a default can be filled
		// in.
		if ("2".equals(style)) {
			findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_address).setOnClickListener(this);
			new QueryData(5, this).getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes drop every coupon selection, restore price from the extra and reload both
		// coupon lists.
		if(!isFirst){
			myCouponIds = "";
			myCouponId = "";
			price = new BigDecimal(getIntent().getStringExtra("price"));
			allprice = price;
			// A negative total is shown as 0.01元.
			if (price!=null&&price.signum()<0){
				mTvActprice.setText("0.01元");
			}else{
				mTvActprice.setText(price + "元");
			}
			new QueryData(1, this).getData();
			//获取我的优惠券列表--满减
			new QueryData(3, this).getData();

			if ("2".equals(style)) {
				findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_address).setOnClickListener(this);
				// An address picked on the list (onActivityResult) is kept; the default is loaded
				// only while none is chosen.
				if (addrid == null) {
					new QueryData(5, this).getData();
				}
			}
		}else{
			isFirst = false;
		}

	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_qrdd).setOnClickListener(this);
	}

	@Override
	public Object getData(int queryType) {
		switch (queryType) {
			case 1:// 获取优惠券列表
				return DataLogic.getInstance().getCouponList(token, proid);
			case 2:// 领取优惠券
				return DataLogic.getInstance().getCoupon(token, yhqid);
			case 3://获取我的优惠券列表
				return DataLogic.getInstance().useMyCouponList(token, proid);
			case 4:// 获取收货地址
				return DataLogic.getInstance().getReceiptAddr(token, addrid);
			case 5:// 收获地址列表
				return DataLogic.getInstance().getAddressList(token);
			case 6:// 添加订单
				return DataLogic.getInstance().addOrderFor(token, myCouponId, myCouponIds, proid, addrid, "0");
			default:
				return null;
		}
	}

	@Override
	public void onSuccess(int queryType, Object result) {
		switch (queryType) {
			case 1:// 获取优惠券列表
				final List<YhqInfo> list = (List<YhqInfo>) result;
				LinearLayout ll_lq = (LinearLayout) findViewById(R.id.ll_lq);
				// Rows are cleared first so that a reload does not duplicate them.
				ll_lq.removeAllViews();
				if (list.size() > 0) {
					findViewById(R.id.tv_lqw).setVisibility(View.GONE);
					for (final YhqInfo bean : list) {
						final LinearLayout tcdemo = (LinearLayout) LayoutInflater
								.from(this).inflate(R.layout.sdos_lqdemo, null);
						((TextView) tcdemo.findViewById(R.id.tv_yhname))
								.setText(bean.getName());
						tcdemo.findViewById(R.id.btn_get).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The button is hidden and the claimed label shown at
										// once, before any server answer; query 2 then claims
										// yhqid.
										yhqid = bean.getId();
										tcdemo.findViewById(R.id.btn_get)
												.setVisibility(View.GONE);
										tcdemo.findViewById(R.id.tv_ylq)
												.setVisibility(View.VISIBLE);
										new QueryData(2, SdosQrddActivity.this)
												.getData();
									}
								});
						ll_lq.addView(tcdemo);
					}
				} else {
					findViewById(R.id.tv_lqw).setVisibility(View.VISIBLE);
				}
				break;
			case 2:// 领取优惠券
				// After a successful claim, the usable list is reloaded so the new coupon can be
				// applied.
				if (((JsonVOM) result).getResult()) {
					//重新调用获取我的优惠券列表--满减
					new QueryData(3, this).getData();
				}
				break;
			case 3://获取我的优惠券列表
				// Stored for checkView. Rebuilding here only marks rows that are already selected
				// and leaves price unchanged.
				uselist = (List<Useyhq>) result;
				LinearLayout ll_use = (LinearLayout) findViewById(R.id.ll_use);
				ll_use.removeAllViews();
				if (uselist.size() > 0) {
					findViewById(R.id.tv_usew).setVisibility(View.GONE);
					for (final Useyhq bean : uselist) {
						final YhqInfo yhbean = new JsonParser<YhqInfo>()
								.parserJsonBean(bean.getCoupon(), YhqInfo.class);
						final LinearLayout tcdemo = (LinearLayout) LayoutInflater
								.from(this).inflate(R.layout.sdos_usedemo, null);
						((TextView) tcdemo.findViewById(R.id.tv_name))
								.setText(yhbean.getName());
						// A row is marked when its id is in myCouponIds or equals myCouponId.
						if (myCouponIds != null && !"".equals(myCouponIds) && isCouponSelected(bean.getId())) {
							((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
						}
						if (myCouponId.equals(bean.getId())){
							((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
						}
						tcdemo.findViewById(R.id.ll_usedemo).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// For a non-stackable coupon, tapping the selected one
										// removes it and adds its value back; tapping another one
										// replaces the previous choice.
										if("0".equals(yhbean.getIsOverlay())){//0不可叠加
											if(bean.getId().equals(myCouponId)){
												myCouponId = "";
												price = price.add(new BigDecimal(yhbean.getPrice()));
												if (price!=null&&price.signum()<0){
													mTvActprice.setText("0.01元");
												}else{
													mTvActprice.setText(price + "元");
												}
												((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_unselo);
											}else{
												// Picking a non-stackable coupon restarts from
												// allprice and lets checkView subtract every
												// selected coupon again. Example: base 100 with
												// stackable A at 10 chosen gives 90; picking
												// non-stackable B at 20 gives 100 − 10 − 20 = 70,
												// and switching to non-stackable C at 15 gives 100 −
												// 10 − 15 = 75.
												myCouponId = bean.getId();
												price = allprice;
												checkView();
											}
										}else{
											if(isCouponSelected(bean.getId())){
												// Removes the whole id: "12,3," with id 12 becomes
												// ",12,3,", then ",3,", then "3,".
												myCouponIds = (","+myCouponIds).replace(","+bean.getId()+",",",").substring(1);
												price = price.add(new BigDecimal(yhbean.getPrice()));
												if (price!=null&&price.signum()<0){
													mTvActprice.setText("0.01元");
												}else{
													mTvActprice.setText(price + "元");
												}
												((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(bean.getId())?R.drawable.btn_selo:R.drawable.btn_unselo);
											}else{
												// Adds the stackable coupon and subtracts its face
												// value; the coupon's price string must parse as a
												// BigDecimal.
												myCouponIds += bean.getId()+",";
												price = price.subtract(new BigDecimal(yhbean.getPrice()));
												if (price!=null&&price.signum()<0){
													mTvActprice.setText("0.01元");
												}else{
													mTvActprice.setText(price + "元");
												}
												((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(bean.getId())?R.drawable.btn_selo:R.drawable.btn_unselo);
											}
										}

									}
								});
						ll_use.addView(tcdemo);
					}
				} else {
					findViewById(R.id.tv_usew).setVisibility(View.VISIBLE);
				}
				break;
			case 4:// 获取收货地址
				// Shows the address fetched for the addrid set in onActivityResult.
				ShAddress sdress = (ShAddress) result;
				((TextView) findViewById(R.id.tv_shr)).setText(sdress.getName()
						+ "      " + sdress.getMobile());
				((TextView) findViewById(R.id.tv_address)).setText(sdress
						.getArea()
						+ sdress.getDetailAddr());
				break;
			case 5:// 收获地址列表
				List<ShAddress> addrlist = (List<ShAddress>) result;
				if (addrlist.size() > 0) {
					for (final ShAddress bean : addrlist) {
						// The default address wins and the return ends onSuccess; otherwise the
						// first entry is used. An empty list leaves addrid unchanged.
						if (bean.getIsDefault() == 1) {
							((TextView) findViewById(R.id.tv_shr))
									.setText(bean.getName() + "      "
											+ bean.getMobile());
							((TextView) findViewById(R.id.tv_address))
									.setText(bean.getArea()
											+ bean.getDetailAddr());
							addrid = bean.getAddrId();
							return;
						}
					}
					((TextView) findViewById(R.id.tv_shr)).setText(addrlist
							.get(0).getName()
							+ "      "
							+ addrlist.get(0).getMobile());
					((TextView) findViewById(R.id.tv_address))
							.setText(addrlist.get(0).getArea()
									+ addrlist.get(0).getDetailAddr());
					addrid = addrlist.get(0).getAddrId();
				}
				break;
			case 6:// 添加订单
				OrderInfo info = (OrderInfo) result;
				// A null or empty order id is treated as a failed submit.
				if (info.getId() == null || "".equals(info.getId())) {
					SystemUtil.showToast("提交失败！");
				} else {
					Intent i = new Intent();
					i.putExtra("orderid", info.getId());
					i.putExtra("ordername", info.getName());
					i.putExtra("type", type);
					// The amount passed on is the order's price from the response, not the local
					// total.
					i.putExtra("price", info.getPrice());
					Log.e("chm","加入订单=-=====orderid======="+info.getId());
					i.setClass(this, SdosPayActivity.class);
					startActivity(i);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 重新检查我的优惠券
	 */
	public void checkView(){
		// Rebuilds the usable coupon rows and subtracts every selected coupon's value from price,
		// so callers must set price to allprice first or discounts are counted twice.
		LinearLayout ll_use = (LinearLayout) findViewById(R.id.ll_use);
		ll_use.removeAllViews();
		if (uselist.size() > 0) {
			findViewById(R.id.tv_usew).setVisibility(View.GONE);
			for (final Useyhq bean : uselist) {
				final YhqInfo yhbean = new JsonParser<YhqInfo>()
						.parserJsonBean(bean.getCoupon(), YhqInfo.class);
				final LinearLayout tcdemo = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.sdos_usedemo, null);
				((TextView) tcdemo.findViewById(R.id.tv_name))
						.setText(yhbean.getName());
				if (myCouponIds != null && !"".equals(myCouponIds) && isCouponSelected(bean.getId())) {
					price = price.subtract(new BigDecimal(yhbean.getPrice()));
					((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
				}
				if (myCouponId.equals(bean.getId())){
					price = price.subtract(new BigDecimal(yhbean.getPrice()));
					((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
				}
				tcdemo.findViewById(R.id.ll_usedemo).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same click handling as the rows built in onSuccess, so rows from
								// either path update the same fields in the same way.
								if("0".equals(yhbean.getIsOverlay())){//0不可叠加
									if(bean.getId().equals(myCouponId)){
										myCouponId = "";
										price = price.add(new BigDecimal(yhbean.getPrice()));
										if (price!=null&&price.signum()<0){
											mTvActprice.setText("0.01元");
										}else{
											mTvActprice.setText(price + "元");
										}
										((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_unselo);
									}else{
										myCouponId = bean.getId();
										price = allprice;
										checkView();
									}
								}else{
									if(isCouponSelected(bean.getId())){
										myCouponIds = (","+myCouponIds).replace(","+bean.getId()+",",",").substring(1);
										price = price.add(new BigDecimal(yhbean.getPrice()));
										if (price!=null&&price.signum()<0){
											mTvActprice.setText("0.01元");
										}else{
											mTvActprice.setText(price + "元");
										}
										((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(bean.getId())?R.drawable.btn_selo:R.drawable.btn_unselo);
									}else{
										myCouponIds += bean.getId()+",";
										price = price.subtract(new BigDecimal(yhbean.getPrice()));
										if (price!=null&&price.signum()<0){
											mTvActprice.setText("0.01元");
										}else{
											mTvActprice.setText(price + "元");
										}
										((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(bean.getId())?R.drawable.btn_selo:R.drawable.btn_unselo);
									}
								}

							}
						});
				ll_use.addView(tcdemo);
			}
		} else {
			findViewById(R.id.tv_usew).setVisibility(View.VISIBLE);
		}
		// The total is shown once, after every row has been rebuilt and every selected coupon
		// subtracted.
		if (price!=null&&price.signum()<0){
			mTvActprice.setText("0.01元");
		}else{
			mTvActprice.setText(price + "元");
		}
	}
}
