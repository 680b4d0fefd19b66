/*
 * Backs a list of OlBuy products, with one row per item showing name, price, an optional
 * struck-through original price and a picture fetched from the resource server. getView reuses
 * rows through the ViewHolder stored as each row's tag, and setData replaces the whole list and
 * redraws.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.tinnitus.bean.OlBuy;

import java.math.BigDecimal;
import java.util.List;

public class MyXyGoodsAdapter extends BaseAdapter {
	private List<OlBuy> dataList;
	private Context context;

	/**
	 * The list is used as given and must not be null, since getCount calls size on it.
	 */
	public MyXyGoodsAdapter(Context context,List<OlBuy> list) {
		super();
		this.context = context;
this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, so they change when setData replaces the list.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise its cached holder
		// is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_xy_devices, null);

			holder.name = convertView.findViewById(R.id.xy_device_name);
			holder.price = convertView.findViewById(R.id.curprice);
			holder.oldprice = convertView.findViewById(R.id.oldprice);
			holder.ivPic = convertView.findViewById(R.id.iv_devices);

			 convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		String proName = dataList.get(position).getName();//产品名称
		String file = dataList.get(position).getFile();//图片文件
		String priceStr=dataList.get(position).getPrice();//当前价格
		// Only names containing "设备" get an original price of price × 1.5. For example, "199"
		// shows "原价:298.5". A price that is not a number throws NumberFormatException.
		if (proName.contains("设备")){
			double proPrice=new BigDecimal(priceStr.trim()).multiply(new BigDecimal("1.5")).doubleValue();
			holder.oldprice.setText("原价:"+proPrice);
			TextPaint textPaint = holder.oldprice.getPaint();
			textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else {
			// Clearing the text matters because a recycled row may still show a device's original
			// price.
			holder.oldprice.setText("");
		}
		holder.price.setText("¥"+priceStr);//当前价格
		holder.name.setText(proName);
		// A new image task starts on every bind, including for recycled rows.
		new CanvasImageTask(holder.ivPic, Const.SERVER_RES+file+".shtml").execute();
		return convertView;
	}
	/**
	 * Replaces the list reference rather than copying it, then notifies the view to rebuild its
	 * rows.
	 */
	public void setData(List<OlBuy> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}
	static final class ViewHolder {
		TextView name;
		TextView desc;
		TextView price;
		TextView oldprice;
		ImageView ivPic;

	}
}
