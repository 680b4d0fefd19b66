/*
 * Lists orders (DdInfo) with name, price, date and payment state, and routes taps to product
 * details, payment, order detail or deletion. While binding, getView also writes each order's type
 * from its product style. The pay button later sends that type to SdosPayActivity, so the type is
 * only set for rows that have been displayed. Unpaid rows get pay and delete actions, while paid
 * rows have the pay click cleared and the delete button hidden. Deletion calls delMyOrder on the
 * hosting SdosDdListActivity, so the context must be that activity.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.activity.SdosHyxqActivity;
import com.xy.sdosxy.tinnitus.activity.SdosPayActivity;
import com.xy.sdosxy.tinnitus.activity.SdosYyxqActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosDdListActivity;

import java.util.List;

/**
 * 订单列表适配器
 */
public class SdosDdAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 记录列表
	 */
	private List<DdInfo> ddList;

	public SdosDdAdapter(Context context, List<DdInfo> ddList) {
		super();
		this.context = context;
		this.ddList = ddList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int position) {
		return ddList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvPrice;
		TextView mTvDdxq;
		TextView mTvSpxq;
		TextView mTvWzf;
		TextView mTvDate;
		Button mBtnDelete;
		Button mBtnzf;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_dddemo, null);
			viewHolder.mBtnzf = (Button) convertView.findViewById(R.id.btn_zf);
			viewHolder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.mTvDdxq = (TextView) convertView
					.findViewById(R.id.tv_ddxq);
			viewHolder.mTvSpxq = (TextView) convertView
					.findViewById(R.id.tv_spxq);
			viewHolder.mTvWzf = (TextView) convertView
					.findViewById(R.id.tv_wzf);
			viewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.mTvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.mBtnDelete = (Button) convertView
					.findViewById(R.id.btn_delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An order with no product gets type "3" and a hidden product-detail link, so any listener
		// left on a recycled row cannot be tapped.
		if (ddList.get(position).getProduct() == null) {
			ddList.get(position).setType("3");
			viewHolder.mTvSpxq.setVisibility(View.GONE);
		} else {
			final ProductInfo product = ddList.get(position).getProduct();
			// Style maps to type as follows: "3" gives "0", "1" gives "1" and "2" gives "2"; any
			// other style, such as "4", leaves the type as it was.
			if ("3".equals(product.getStyle())) {
				ddList.get(position).setType("0");
			} else if ("1".equals(product.getStyle())) {
				ddList.get(position).setType("1");
			} else if ("2".equals(product.getStyle())) {
				ddList.get(position).setType("2");
			}
			viewHolder.mTvSpxq.setVisibility(View.VISIBLE);
			// The product was captured as final above, so the click uses the product that was
			// present at bind time.
			viewHolder.mTvSpxq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", product.getId());
					intent.putExtra("type", product.getStyle());
					// Styles "2", "1" and "4" open SdosYyxqActivity with different titles under
					// the "tittle" extra; style "3" opens SdosHyxqActivity with no title.
					if ("2".equals(product.getStyle())) {
						intent.putExtra("tittle", "产品详情");
						intent.setClass(context, SdosYyxqActivity.class);
					} else if ("3".equals(product.getStyle())) {
						intent.setClass(context, SdosHyxqActivity.class);
					} else if ("1".equals(product.getStyle())) {
						intent.putExtra("tittle", "音乐套餐详情");
						intent.setClass(context, SdosYyxqActivity.class);
					} else if ("4".equals(product.getStyle())) {
						intent.putExtra("tittle", "康复套餐详情");
						intent.setClass(context, SdosYyxqActivity.class);
					}
					// For an unmatched style no class was set, so getComponent stays null and
					// nothing is started.
					if (intent.getComponent() != null) {
						context.startActivity(intent);
					}
				}
			});
		}
		viewHolder.mTvName.setText(ddList.get(position).getName());
		// The price is shown with "元" appended, so 99 becomes "99元".
		viewHolder.mTvPrice.setText((ddList.get(position).getPrice()) + "元");
		viewHolder.mTvDate.setText("订单日期："
				+ BaseActivity.getStrTimeByS(ddList.get(position)
						.getCreateDate()));
		// Status "1" means paid; any other value, null included, is treated as unpaid.
		if ("1".equals(ddList.get(position).getStatus())) {
			viewHolder.mTvWzf.setText("已支付");
			viewHolder.mBtnzf.setText("已支付");
			viewHolder.mBtnDelete.setVisibility(View.GONE);
			viewHolder.mBtnzf.setBackgroundResource(R.drawable.btn_nround);
			// The listener is cleared because a recycled row may still carry a pay listener from
			// an unpaid order.
			viewHolder.mBtnzf.setOnClickListener(null);
		} else {
			viewHolder.mTvWzf.setText("未支付");
			viewHolder.mBtnzf.setText("去支付");
			viewHolder.mBtnDelete.setVisibility(View.VISIBLE);
			viewHolder.mBtnzf.setBackgroundResource(R.drawable.btn_round);
			viewHolder.mBtnzf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("orderid", ddList.get(position).getId());
					intent.putExtra("ordername", ddList.get(position).getName());
					intent.putExtra("price", ddList.get(position).getPrice());
					// The type sent here is the value written into the order earlier in this
					// method, during binding.
					intent.putExtra("type", ddList.get(position).getType());
					intent.setClass(context, SdosPayActivity.class);
					context.startActivity(intent);
				}
			});

			// Delete hands only the position to the activity, which must resolve it against the
			// same list.
			viewHolder.mBtnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((SdosDdListActivity) context).delMyOrder(position);
				}
			});
		}

		// Order detail opens for every row whatever its payment state, and passes only the order
		// id.
		viewHolder.mTvDdxq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("orderid", ddList.get(position).getId());
				intent.setClass(context, SdosDdActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
