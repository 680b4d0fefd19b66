/*
 * Shows the music tracks of one purchased package and lets each one be queued for download.
 * initControlUI reads the MicInfo passed under "info" and parses its order JSON for the header.
 * initBaseData then starts job 1. Its getData fetches the package's tracks with the session token
 * and package id. onSuccess overlays each track's local download status from the music table, then
 * shows the list or an empty message. downMuslic replaces a track's row in that table with status
 * 1, starts the download manager and marks the item as downloading; the "mtj" button opens
 * listening statistics for the same package.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosMicDetailAdapter;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.MicDetail;
import com.xy.sdosxy.tinnitus.bean.MicInfo;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.tinnitus.download.DownLoadMusic;

import java.util.ArrayList;

public class SdosMicDetailListActivity extends BaseActivity implements HttpTask.HttpTaskListener{

    ListView listview = null;
    SdosMicDetailAdapter adapter = null;
    /**
     * The same list object is given to the adapter, so a position passed to downMuslic indexes
     * both the adapter's rows and this list.
     */
    ArrayList<MicDetail> miclist = new ArrayList<MicDetail>();
    private MicInfo micInfo;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.barLeft_icon) {
            finish();
        } else if (id == R.id.mtj) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // The whole package is passed on so the statistics screen can parse the same order
            // JSON and filter by its order id.
            b.putSerializable("info", micInfo);
            intent.putExtras(b);
            intent.setClass(SdosMicDetailListActivity.this,SdosMusicTimeTJActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public Object getData(int job) {
        // Reads micInfo, which is only assigned in initControlUI, so the query has to be started
        // after that method has run.
        return DataLogic.getInstance().getMusicList(token, micInfo.getId());
    }

    @Override
    public void onSuccess(int job, Object obj) {
        if (job == 1) {
            ArrayList<MicDetail> temp = (ArrayList<MicDetail>) obj;
            for (MicDetail micDetail : temp) {
                // The track's file value is the musicid key of the local table; if several rows
                // match, the last one's status wins, and a track with no row keeps the status it
                // had in the server result.
                Cursor cursor = DBHelper.getDBHelper(SdosMicDetailListActivity.this).execQuery(" select status from music where musicid = ? ",
                        new String[]{micDetail.getFile()});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        micDetail.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    }
                }
                // Closed once per track, so a long list does not leave one open cursor per item.
                cursor.close();
                miclist.add(micDetail);
            }
            // With no tracks no adapter is ever set, and ListView then shows its empty view
            // itself; adding the label to the list's parent puts it in the layout, and starting it
            // as GONE lets the ListView decide its visibility.
            if (miclist.size() == 0) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setText("该套餐下暂无音乐");
                tv.setTextSize(20);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#636363"));
                tv.setVisibility(View.GONE);
                ((ViewGroup) listview.getParent()).addView(tv);
                listview.setEmptyView(tv);

            }else {
                // The adapter is created here only when tracks exist, so downMuslic's
                // notifyDataSetChanged depends on this branch having run.
                adapter = new SdosMicDetailAdapter(this, miclist);
                listview.setAdapter(adapter);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_micdetaillist);
        ((TextView) findViewById(R.id.title)).setText("我的音乐");
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.mtj).setOnClickListener(this);
        micInfo = (MicInfo) getIntent().getSerializableExtra("info");
        // The order field is a JSON string; the parsed DdInfo supplies the name, id and creation
        // date shown in the header.
        DdInfo ddInfo = new JsonParser<DdInfo>().parserJsonBean(micInfo.getOrder(), DdInfo.class);
        ((TextView) findViewById(R.id.tv_name)).setText(ddInfo.getName());
        ((TextView) findViewById(R.id.tv_ddh)).setText("订单号：" + ddInfo.getId());
        ((TextView) findViewById(R.id.tv_xddate)).setText("订单日期：" + getStrTimeByS(ddInfo.getCreateDate()));
    }

    @Override
    protected void initBaseData() {
        // Assigned before the query starts because onSuccess uses listview for the adapter or the
        // empty view.
        listview = (ListView) findViewById(R.id.list);
        QueryData query = new QueryData(1,SdosMicDetailListActivity.this);
        query.getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    public void downMuslic(int position) {
        DdInfo ddInfo = new JsonParser<DdInfo>().parserJsonBean(micInfo.getOrder(), DdInfo.class);
        DBHelper db = DBHelper.getDBHelper(SdosMicDetailListActivity.this);
        // Deleting any existing row for this musicid before inserting keeps one row per track, so
        // a repeated download request resets it instead of duplicating it.
        db.delete("music", " musicid = ? ", new String[]{miclist.get(position).getFile()});
        ContentValues values = new ContentValues();
        values.put("musicid", miclist.get(position).getFile());
        values.put("musicname", miclist.get(position).getName());
        values.put("orderid", ddInfo.getId());
        values.put("ordername", ddInfo.getName());
        // Status 1 is the downloading state, matching the in-memory status set below; flag starts
        // at 0.
        values.put("status", 1);
        values.put("flag", 0);
        db.insert("music", values);
        // Called only after the insert, so the new row already exists when the download manager is
        // started.
        DownLoadMusic.getInstance().downMusic();
        // Updating the list item directly lets the row show the downloading state without querying
        // the table again.
        miclist.get(position).setStatus(1);// 下载中
        this.adapter.notifyDataSetChanged();
    }
}
