/*
 * Backs a ListView of DdInfo orders, filling each row with the order name, the order id and a
 * creation time formatted by BaseActivity.getStrTimeByS. On every bind, each of the three link
 * views in the row gets a new OpenListener that holds that row's DdInfo and one target activity
 * class. A click starts that class from the adapter's context and puts the order id in the intent.
 * The target screens therefore learn which order to show only from that extra.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.vertigo.activity.VertigoMineTrackingTestListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoRehabilitionHistoryListActivity;
import com.xy.sdosxy.vertigo.activity.VertigoRehabilitionStatusActivity;

import java.util.List;

/**
 * One row per tracked order (name, number, date) with three links, each opening a screen for
 * that order under the "orderid" extra: tracking tests, status curve and history.
 */
public class VertigoRehabilitationTrackListAdapter extends BaseAdapter {
    /**
     * Kept for OpenListener, which starts the target screens from it.
     */
    private Context context;
    private List<DdInfo> ddList;
    private LayoutInflater inflater;

    public VertigoRehabilitationTrackListAdapter(Context context, List<DdInfo> ddList) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vertigo_rehabilitation_track, null);
        }
        final DdInfo dd = ddList.get(position);
        ((TextView) convertView.findViewById(R.id.item_vertigo_track_name_id)).setText(dd.getName());
        ((TextView) convertView.findViewById(R.id.item_vertigo_track_order_number_id)).setText("订单号：" + dd.getId());
        ((TextView) convertView.findViewById(R.id.item_vertigo_track_order_date_id)).setText(
                "订单日期：" + BaseActivity.getStrTimeByS(dd.getCreateDate()));
        // The listeners are replaced on every bind, so a recycled row never opens the order it
        // showed before.
        convertView.findViewById(R.id.item_vertigo_track_test_id).setOnClickListener(new OpenListener(dd, VertigoMineTrackingTestListActivity.class));
        convertView.findViewById(R.id.item_vertigo_track_status_id).setOnClickListener(new OpenListener(dd, VertigoRehabilitionStatusActivity.class));
        convertView.findViewById(R.id.item_vertigo_track_history_id).setOnClickListener(new OpenListener(dd, VertigoRehabilitionHistoryListActivity.class));
        return convertView;
    }

    /**
     * An inner class rather than a static one, so it can reach the adapter's context; each bind
     * creates one per link.
     */
    private class OpenListener implements View.OnClickListener {
        private final DdInfo dd;
        private final Class<?> target;

        OpenListener(DdInfo dd, Class<?> target) {
            this.dd = dd;
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, target);
            // The order id is stored with whatever type getId returns, so the target screens must
            // read the extra with the matching getter.
            intent.putExtra("orderid", dd.getId());
            context.startActivity(intent);
        }
    }
}
