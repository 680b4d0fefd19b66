/*
 * Builds a per-day viewing-time report for the videos of one purchased package, read from the
 * local database. initBaseData takes the package id from the "info" extra, and initPlayList fills
 * plist, the list the adapter was built on in initControlUI, before attaching the adapter. The
 * list is flat: each day's total row is followed by one row for each video of the package,
 * carrying that day's time.
 */
package com.xy.sdosxy.vertigo.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.adapter.VertigoVideoTimeAdapter;
import com.xy.sdosxy.vertigo.bean.VideoBean;
import com.xy.sdosxy.vertigo.bean.VideoInfo;

import java.util.ArrayList;

// 看视频时间统计
public class VertigoVideoTimeStatictisActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_header_back:
                finish();
                break;
        }
    }

    private VideoInfo videoInfo;
    ListView videoTimeListView = null;
    VertigoVideoTimeAdapter playAdapter = null;
    ArrayList<VideoBean> plist = new ArrayList<VideoBean>();
    /**
     * Stays empty when the extra or its product is missing. The queries then match only rows whose
     * orderid is the empty string.
     */
    String orderid = "";

    @Override
    protected void initControlUI() {

        setContentView( R.layout.activity_vertigo_video_time_statistics );
        ((TextView)findViewById(R.id.inner_header_title)).setText("看视频时间统计");
        videoTimeListView = ( ListView ) findViewById( R.id.activity_vertigo_video_order_list_id );
        playAdapter = new VertigoVideoTimeAdapter( this, plist );
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);

        videoInfo = (VideoInfo) getIntent().getSerializableExtra("info");
        // The player records a downloaded video's time under the orderid of its download record,
        // which holds the package's product id (DownloadData).
        if (videoInfo != null && videoInfo.getProduct() != null) {
            orderid = videoInfo.getProduct().getId();
        }
        initPlayList();
    }


    private void initPlayList() {

        // Cleared first, so calling this again rebuilds the report instead of appending to it.
        plist.clear();
        DBHelper dbHelper = DBHelper
                .getDBHelper(this);
        // Sums each day's recorded time over every video of the order, newest day first. The left
        // join also yields a group for videos with no time rows, and that group's date is NULL.
        Cursor dbCursor = dbHelper
                .execQuery(" select ldate,sum(t2.ltime) as time from music t1 left join musictime t2  on t1.musicid = t2.musicid where t1.orderid = ? group by ldate order by ldate desc ",
                        new String[] { orderid });
        if(dbCursor.getCount() > 0){
            while (dbCursor.moveToNext()) {
                VideoBean vb = new VideoBean();

                vb.setOrdername(dbCursor.getString(dbCursor.getColumnIndex("ldate")));
                vb.setTime(dbCursor.getInt(dbCursor.getColumnIndex("time")));
                // The NULL date group can only be last, so leaving the loop here drops just that group
                // and nothing after it.
                if(vb.getOrdername() == null){
                    break;
                }
                // A day whose total reads as 0 gets no header row and no video rows.
                if(vb.getTime() == 0){
                    continue;
                }
                plist.add(vb);
                // Putting the date test in the ON clause keeps every video of the order in the
                // result, even one with no time that day. Example: day D totals 300 from video A
                // at 200 and video B at 100, which gives the rows (D, 300), (A, 200), (B, 100).
                Cursor musicCursor = dbHelper
                        .execQuery(" select t1.*, t2.ltime as time from music t1 left join musictime t2 on t1.musicid = t2.musicid and t2.ldate = ?" +
                                " where t1.orderid = ? ", new String[] { vb.getOrdername(),orderid });
                if(musicCursor.getCount() > 0){
                    while (musicCursor.moveToNext()) {
                        VideoBean vb2 = new VideoBean();

                        vb2.setMusicid(musicCursor.getString(musicCursor.getColumnIndex("musicid")));
                        vb2.setMusicname(musicCursor.getString(musicCursor.getColumnIndex("musicname")));
                        vb2.setTime(musicCursor.getInt(musicCursor.getColumnIndex("time")));
                        plist.add(vb2);
                    }
                }
                musicCursor.close();
            }
        }
        dbCursor.close();

        // Attached only after plist is filled.
        videoTimeListView.setAdapter( playAdapter );
        playAdapter.notifyDataSetChanged();
    }
}
