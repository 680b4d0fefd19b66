/*
 * Member detail screen that starts three queries (product info, coupons usable for the product,
 * member benefits) and fills its views as each result reaches onSuccess. Each query id picks the
 * same branch in getData and in onSuccess. Benefits are shown in a three-column grid through
 * RecyclerAdapter. The open button sends a logged-in user to SdosQrddActivity with the product id,
 * name and total price, and anyone else to LoginActivity.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.GridDividerItemDecoration;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.MemberInfo;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.bean.YhqInfo;

import java.math.BigDecimal;
import java.util.List;

public class SdosHyxqActivity extends BaseActivity implements HttpTask.HttpTaskListener{

	/**
	 * Product id from the "id" extra, used by queries 1 and 2.
	 */
	private String proid;
	/**
	 * Starts as an empty object and is replaced only when query 1 returns non-null data.
	 */
	private ProductInfo proInfo = new ProductInfo();
	private RecyclerAdapter adapter;
	/** 滚动列表. */
	public RecyclerView recycler;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.barLeft_icon:
			finish();
			break;
		case R.id.btn_ljkt:
			intent = new Intent();
			// islogin is inherited from BaseActivity.
			if (islogin) {
				// login
				intent.putExtra("id", proInfo.getId());
				intent.putExtra("name", proInfo.getName());
				intent.putExtra("type", "0");
				// Total price is the monthly price times memberValid, done in BigDecimal; for
				// example a price of 20 and memberValid of 12 give 240, passed on as the string
				// "240".
				BigDecimal price=new BigDecimal(proInfo.getPrice()).multiply(new BigDecimal(proInfo.getMemberValid()));
				intent.putExtra("price", price+"");
				intent.setClass(SdosHyxqActivity.this, SdosQrddActivity.class);
			} else {
				// nologin
				intent.setClass(SdosHyxqActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_hyxq);
		((TextView) findViewById(R.id.title)).setText("会员详情");
		proid=getIntent().getStringExtra("id");
		// Ids 1, 2 and 3 select the product, coupon and member-benefit branches in getData and
		// onSuccess.
		new QueryData(1, this).getData();
		new QueryData(2, this).getData();
		new QueryData(3, this).getData();
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_ljkt).setOnClickListener(this);
		recycler = (RecyclerView) findViewById(R.id.hyxq_list);
		recycler.setHasFixedSize(true);
		recycler.setNestedScrollingEnabled(false);
		// One-unit dividers in hintGray between the cells of the three-column grid set below.
		recycler.addItemDecoration(new GridDividerItemDecoration(this, 1,R.color.hintGray));
		adapter=new RecyclerAdapter(this);
		recycler.setLayoutManager(new GridLayoutManager(this,3));
		recycler.setAdapter(adapter);
	}

	@Override
	public Object getData(int dataType) {
		// Any dataType other than 1, 2 or 3 yields null.
		switch (dataType) {
		case 1:
			return DataLogic.getInstance().getProductInfo(token, proid);
		case 2:
			return DataLogic.getInstance().getUserableCouponListForProduct(token, proid);
		case 3:
			return DataLogic.getInstance().getMemberinfo(token);
		}
		return null;
	}

	@Override
	public void onSuccess(int dataType, Object data) {
		if (dataType==1) {
			if (data!=null) {
				proInfo=(ProductInfo) data;
				((TextView) findViewById(R.id.tv_name)).setText(proInfo.getName());
				((TextView) findViewById(R.id.tv_subname)).setText("(仅需"+proInfo.getPrice()+"元/月)");
			}
		}else if (dataType==2) {
			@SuppressWarnings("unchecked")
			List<YhqInfo> yhqlist=(List<YhqInfo>) data;
			// A null coupon result changes nothing; an empty list writes "none" into tv_kyyh; a
			// non-empty list replaces the contents of ll_yh.
			if (yhqlist == null) {
				// A null result leaves the coupon views as they are.
			} else if (yhqlist.size()>0) {
				LinearLayout layout=(LinearLayout) this.findViewById(R.id.ll_yh);
				// Cleared first so earlier children are dropped and the layout holds only one
				// inflated row per coupon in this result.
				layout.removeAllViews();
				for (YhqInfo info : yhqlist) {
					LinearLayout layoutin=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.sdos_yhqdemo, null);
					((TextView) layoutin.findViewById(R.id.tv_yh)).setText(info.getName());
					layout.addView(layoutin);
				}
			}else {
				((TextView) findViewById(R.id.tv_kyyh)).setText("可用的优惠券：无");
			}
		}else if (dataType==3) {
			@SuppressWarnings("unchecked")
			List<MemberInfo> listbigp = (List<MemberInfo>) data;
			if (listbigp != null) {
				adapter.setListbig(listbigp);
			}
			// Called even when the result is null, so the grid redraws from whatever list the
			// adapter already holds.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds the member benefit list to grid cells; it shows nothing until setListbig receives a
	 * list and notifyDataSetChanged is called.
	 */
	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.HyqyViewHolder> {

		Context context;
		List<MemberInfo> listbig;

		public RecyclerAdapter(Context context) {
			this.context = context;
		}

		public void setListbig(List<MemberInfo> listbig) {
			this.listbig = listbig;
		}

		@Override
		public RecyclerAdapter.HyqyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.hyqy_info_list, parent, false);
			RecyclerAdapter.HyqyViewHolder holder = new RecyclerAdapter.HyqyViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerAdapter.HyqyViewHolder holder, int position) {
			// With no list set, the cell is left unbound.
			if (listbig == null) return;
			final MemberInfo info = listbig.get(position);
			holder.title.setText(info.getTitle());
			holder.summary.setText(info.getDescription());
			// Icon URL is Const.SERVER_RES, then the icon value, then ".shtml"; the loading
			// drawable shows until the image arrives.
			Picasso.with(context).load(Const.SERVER_RES + info.getIcon() + ".shtml").placeholder(R.drawable.loading).into(holder.icon);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap does nothing for benefits with an empty or null androidLink; otherwise
					// that link opens in ShowWebUrlActivity.
					if (!TextUtils.isEmpty(info.getAndroidLink())) {
						Intent intent = new Intent();
						intent.putExtra("title", getString(R.string.sdos_qy_name));
						intent.putExtra("url", info.getAndroidLink());
						intent.setClass(SdosHyxqActivity.this, ShowWebUrlActivity.class);
						startActivity(intent);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero items.
			return listbig == null ? 0 :listbig.size();
		}

		class HyqyViewHolder extends RecyclerView.ViewHolder {
			View itemView;
			TextView title;
			TextView summary;
			ImageView icon;

			public HyqyViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				icon = (ImageView) itemView.findViewById(R.id.quanyi_icon);
				title = (TextView) itemView.findViewById(R.id.quanyi_title);
				summary = (TextView) itemView.findViewById(R.id.quanyi_summary);
			}
		}

	}
}
