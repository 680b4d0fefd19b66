/*
 * Shows how long the tracks of one order were listened to on each day, read from the local music
 * and musictime tables. initControlUI inflates the layout and creates the adapter over plist.
 * initBaseData reads the MicInfo extra, parses its order JSON, stores orderid and fills the
 * header, and only then calls initPlayList, which filters by orderid. initPlayList builds a flat
 * list: each day with a non-zero total gives a day row, followed by one row for every track of the
 * order with its time for that day.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.adapter.SdosMusicTimeAdapter;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.MicInfo;
import com.xy.sdosxy.tinnitus.bean.MusicBean;
import com.xy.sdosxy.tinnitus.database.DBHelper;

import java.util.ArrayList;

public class SdosMusicTimeTJActivity extends BaseActivity {
    ListView listview = null;
    SdosMusicTimeAdapter playAdapter = null;
    /**
     * Mixes two kinds of rows: day rows carry the date in ordername and the day's total in time,
     * while track rows carry musicid, musicname and that track's time.
     */
    ArrayList<MusicBean> plist = new ArrayList<MusicBean>();
    private MicInfo micInfo;
    /**
     * Empty until initBaseData stores the parsed order id, which both queries in initPlayList
     * filter on.
     */
    String orderid = "";

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.barLeft_icon) {
            finish();
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_musictime);
        ((TextView) findViewById(R.id.title)).setText("听音乐时间统计");
        listview = (ListView) findViewById(R.id.list);
        playAdapter = new SdosMusicTimeAdapter(SdosMusicTimeTJActivity.this, plist);
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        micInfo = (MicInfo) getIntent().getSerializableExtra("info");
        DdInfo ddInfo = new JsonParser<DdInfo>().parserJsonBean(micInfo.getOrder(), DdInfo.class);
        ((TextView) findViewById(R.id.tv_name)).setText(ddInfo.getName());
        orderid = ddInfo.getId();
        ((TextView) findViewById(R.id.tv_ddh)).setText("订单号：" + ddInfo.getId());
        ((TextView) findViewById(R.id.tv_xddate)).setText("订单日期：" + getStrTimeByS(ddInfo.getCreateDate()));
        initPlayList();
    }

    private void initPlayList() {
        plist.clear();
        DBHelper db = DBHelper.getDBHelper(SdosMusicTimeTJActivity.this);
        // Sums listening time per date over every track of this order, newest date first; the left
        // join also yields a group for tracks with no musictime rows.
        Cursor cursor = db.execQuery(" select ldate,sum(t2.ltime) as time from music t1 left join musictime t2 " +
                        " on t1.musicid = t2.musicid where t1.orderid = ? group by ldate order by ldate desc ",
                new String[]{orderid});
        if (cursor.getCount() > 0) {
            MusicBean musicBean1;
            while (cursor.moveToNext()) {
                musicBean1 = new MusicBean();
                musicBean1.setOrdername(cursor.getString(cursor.getColumnIndex("ldate")));
                musicBean1.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                // the group of never played music has no date and sorts last
                if (musicBean1.getOrdername() == null) {
                    break;
                }
                // A day whose summed time is 0 gets no section.
                if (musicBean1.getTime() == 0) {
                    continue;
                }
                plist.add(musicBean1);
                // Putting the date in the ON clause keeps every track of the order in the section,
                // with a null time for tracks not played that day; a track with several rows for
                // the date appears once per row.
                Cursor cursor2 = db.execQuery(" select t1.*, t2.ltime as time from music t1 left join musictime t2 " +
                        " on t1.musicid = t2.musicid and t2.ldate = ?  where t1.orderid = ? ", new String[]{musicBean1.getOrdername(), orderid});
                if (cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        // The day row has already been added to plist, so reusing the variable for
                        // track rows does not change it.
                        musicBean1 = new MusicBean();
                        musicBean1.setMusicid(cursor2.getString(cursor2.getColumnIndex("musicid")));
                        musicBean1.setMusicname(cursor2.getString(cursor2.getColumnIndex("musicname")));
                        musicBean1.setTime(cursor2.getInt(cursor2.getColumnIndex("time")));
                        plist.add(musicBean1);
                    }
                }
                cursor2.close();
            }

        }
        cursor.close();
        // The adapter is attached only after plist is filled, so the first layout already shows
        // the complete list.
        listview.setAdapter(playAdapter);
        playAdapter.notifyDataSetChanged();
        int ssss = plist.size();
    }
}
