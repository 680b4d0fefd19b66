/*
 * Lists the user's shipping addresses in a ListView, one row per ShAddress. Each row shows the
 * name with the mobile number, the area with the detail address, and a default flag. The flag's
 * icon and text color depend on whether isDefault equals 1. Taps on edit, delete and the flag call
 * back into the hosting activity with the row position. This means the Context passed in must be a
 * VertigoAdressListActivity, because each click casts it to that class.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.vertigo.activity.VertigoAdressListActivity;

import java.util.List;

public class VertigoAddressAdapter extends BaseAdapter {
        private LayoutInflater inflater;
    private Context context;
    private List<ShAddress> renwuList;

    public VertigoAddressAdapter(Context context,List<ShAddress> renwuList) {
        super();
        this.context = context;
        this.renwuList = renwuList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return renwuList.size();
    }
    @Override
    public Object getItem(int position) {
        return renwuList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up only once. Recycled rows take their
        // holder from the view tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_vertigo_address_list_item, null);
            holder.name = (TextView)convertView.findViewById(R.id.activity_vertigo_address_name_id);
            holder.address = (TextView)convertView.findViewById(R.id.activity_vertigo_address_id);
            holder.defaultflag = (TextView)convertView.findViewById(R.id.activity_vertigo_default_address_flag_id);
            holder.edit = (TextView)convertView.findViewById(R.id.activity_vertigo_edit_address_id);
            holder.delete = (TextView)convertView.findViewById(R.id.activity_vertigo_delete_address_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and mobile are separated by two spaces, while area and detail address are joined
        // with no separator.
        holder.name.setText(renwuList.get(position).getName()+"  "+renwuList.get(position).getMobile());
        holder.address.setText(renwuList.get(position).getArea()+renwuList.get(position).getDetailAddr());
        Drawable dw=null;
        // Only isDefault == 1 gets the highlighted icon and blue text. Any other value gets the
        // grey variant.
        if(renwuList.get(position).getIsDefault() == 1){
            dw =context.getResources().getDrawable(R.drawable.sdos_mr);
            holder.defaultflag.setTextColor(Color.parseColor("#30C5FD"));
        }else{
            dw = context.getResources().getDrawable(R.drawable.sdos_mr2);
            holder.defaultflag.setTextColor(Color.parseColor("#9D9D9D"));
        }
        //一定要添加这个方法 否则图片不显示
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        holder.defaultflag.setCompoundDrawables(dw, null, null, null);

        // Listeners are set again on every bind, so a recycled row calls back with the position it
        // now shows.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VertigoAdressListActivity)context).goEditAddress(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VertigoAdressListActivity)context).deleteAddress(position);
            }
        });

        holder.defaultflag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the flag of the address that is already the default does nothing. Only
                // other rows ask the activity to change the default.
                if(renwuList.get(position).getIsDefault() != 1){
                    ((VertigoAdressListActivity)context).changeDefultAddress(position);
                }

            }
        });

        return convertView;
    }
    static final class ViewHolder {
        TextView name;
        TextView address;
        TextView defaultflag;
        TextView edit;
        TextView delete;
    }
}
