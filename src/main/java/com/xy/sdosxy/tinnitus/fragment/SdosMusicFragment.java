/*
 * Runs the music screen of the tinnitus section: three tabs share one ListView and show the
 * server's music list (mlist), the local play list (plist) or the downloaded list (dlist), each
 * backed by SQLite tables through DBHelper. The lifecycle order is onViewCreated finding the
 * views, onActivityCreated caching the activity and token, creating the adapters and binding
 * MusicService, then onServiceConnected building plist and handing it to the service. Playback
 * controls call the service and then changeUIStatus re-syncs the highlighted row and play icon.
 * While resumed, a background loop posts a message once a second to the main-thread handler, which
 * refreshes today's listening totals and stores the playback position. A CountDownTimer polls the
 * download progress of the oldest queued track.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.NumFormat;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.adapter.SdosDownListAdapter;
import com.xy.sdosxy.tinnitus.adapter.SdosMusicListAdapter;
import com.xy.sdosxy.tinnitus.adapter.SdosPlayListAdapter;
import com.xy.sdosxy.tinnitus.bean.Music;
import com.xy.sdosxy.tinnitus.bean.MusicBean;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.tinnitus.download.DownLoadMusic;
import com.xy.sdosxy.tinnitus.service.MusicService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class SdosMusicFragment extends Fragment implements HttpTask.HttpTaskListener, View.OnClickListener {
    /**
     * The single list for all tabs; the adapter currently set on it is how onResume and the
     * handler tell which tab is showing.
     */
    ListView listview = null;
    SdosMusicListAdapter muslicAdapter = null;
    SdosPlayListAdapter playAdapter = null;
    SdosDownListAdapter downAdapter = null;
    ArrayList<Music> mlist = new ArrayList<Music>();
    /**
     * Rows whose status is above 0, filled by initDown and newest download first.
     */
    ArrayList<MusicBean> dlist = new ArrayList<MusicBean>();
    /**
     * Mixed list: one group header bean (orderid, ordername, summed time, no musicid) followed by
     * its tracks. For groups A with a1 and a2 and B with b1 it is [A, a1, a2, B, b1], and the same
     * list is given to the service, so positions are shared.
     */
    ArrayList<MusicBean> plist = new ArrayList<MusicBean>();
    AlertDialog dialog;
    private CommonTipDialog deleteMusicDialog;
    private CommonTipDialog deleteMusicFromPlayListDialog;
    private TextView alltimev;
    private TextView nowtimev;
    private ProgressBar seekBar;
    private TextView einfo;
    private TextView pinfo;
    private TextView tvTitle;
    private ImageView left;
    private ImageView play;
    private ImageView right;
    private Activity activity;
    /**
     * Position in plist last marked as playing by changeUIStatus; the handler compares it with the
     * service index to catch automatic track changes.
     */
    int playIndex;
    private TextView musiclist;
    private TextView playlist;
    private TextView downlist;
    private ImageView repeat_type;
    /**
     * Musicid of the oldest row with status 1, and its index in dlist, both set by refreshDown and
     * read on every MyCount tick.
     */
    private String downid;
    private int downpos;
    private MyCount mc;
    /**
     * Values compared against getRepeatMode and passed to saveRepeatMode on the service.
     */
    private static int MODE_REPEATCURRENT = 0;
    private static int MODE_REPEATALL = 1;
    /**
     * Today's date as yyyy-MM-dd, set each time initPlayList runs; it keys the musictime rows read
     * by the handler, so it stays the date of the last list load.
     */
    private String date;
    private String token;
    private MusicService musicService;
    /**
     * Passed as the flags of bindService; with 0 the binding depends on the startService call just
     * before it to bring the service up.
     */
    private int BIND_AUTO_CREATE = 0;
    /**
     * On connect the service object comes from its binder, then the play list and repeat icon are
     * built, since both need the service. On disconnect the field is nulled, and the click
     * handlers, the refresh loop and onResume check it before use.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MyBinder) service).getService();
            // Builds plist and passes it to the service through setMusicDir, so the play list is
            // shown once the service is ready.
            initPlayList();
            initRepeatResource();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdos_tab_music,
                container, false);
        return view;
    }

    /**
     * Any mode other than MODE_REPEATCURRENT shows the repeat-all icon; nothing changes until the
     * service is bound.
     */
    private void initRepeatResource() {
        if (musicService == null) return;
        if (musicService.getRepeatMode() == MODE_REPEATCURRENT) {
            repeat_type.setImageResource(R.drawable.repeat_current);
        } else {
            repeat_type.setImageResource(R.drawable.repeat_all);
        }

    }

    private void bindServiceConnection() {
        Intent intent = new Intent(activity, MusicService.class);
        // Started as well as bound, so unbindService in onDestroy does not by itself stop the
        // service.
        activity.startService(intent);
        activity.bindService(intent, sc, BIND_AUTO_CREATE);
    }

    /**
     * Runs before onActivityCreated, so every view field exists before the adapters and listeners
     * that use them are set up.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViewListener();
    }


    private void initView(View view) {
        repeat_type = (ImageView) view.findViewById(R.id.repeat_type);
        downlist = (TextView) view.findViewById(R.id.downlist);
        playlist = (TextView) view.findViewById(R.id.playlist);
        musiclist = (TextView) view.findViewById(R.id.musiclist);
        // These lookups use the generic findViewById, whose return type is taken from the field
        // being assigned.
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        play = view.findViewById(R.id.play);
        einfo = view.findViewById(R.id.einfo);
        pinfo = view.findViewById(R.id.pinfo);
        tvTitle = view.findViewById(R.id.title);
        listview = (ListView) view.findViewById(R.id.music_list);
        seekBar = view.findViewById(R.id.music_seekbar);
        nowtimev = (TextView) view.findViewById(R.id.nowtime);
        alltimev = (TextView) view.findViewById(R.id.alltime);
    }

    /**
     * The tab labels, transport buttons and repeat icon all go to this fragment's onClick.
     */
    private void initViewListener() {
        playlist.setOnClickListener(this);
        musiclist.setOnClickListener(this);
        downlist.setOnClickListener(this);
        repeat_type.setOnClickListener(this);
        left.setOnClickListener(this);
        play.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for DBHelper, dialogs and service binding; methods that use it must not run
        // before this point.
        activity = getActivity();
        tvTitle.setText("前庭练习场");
        // Empty string when no token has been stored; getData sends it with the music list
        // request.
        token = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE)
                .getString("token", "");
        // Each adapter gets this fragment with its list; the public methods below
        // (addToPlayListFromMusic, downloadFromMusic, addToPlayListFromDown, deleteMusic,
        // deleteMusicFromPlayList) take a row index into that same list.
        muslicAdapter = new SdosMusicListAdapter(activity, this, mlist);
        playAdapter = new SdosPlayListAdapter(activity, this, plist);
        downAdapter = new SdosDownListAdapter(activity, this, dlist);
        addPlayListener();
        // Kept null until onServiceConnected, so playback handlers do nothing until the binding
        // completes.
        musicService = null;
        bindServiceConnection();
    }

    private void addPlayListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position is passed straight to the service because the service holds this
                // same plist; header rows have a null musicid and are skipped.
                if (plist != null && musicService != null) {
                    if (plist.get(position).getMusicid() != null && musicService != null) {
                        musicService.play(position);
                        changeUIStatus(position);
                    }
                }
            }
        });
    }

    /**
     * Marks exactly the row at position as playing and clears the rest; a position outside the
     * list clears them all.
     */
    private void initMusicStatus(int position) {
        for (int i = 0; i < plist.size(); i++) {
            if (i == position) {
                plist.get(i).setPlayflag(true);
            } else {
                plist.get(i).setPlayflag(false);
            }
        }
    }

    /**
     * 更改UI状态
     *
     * @param position
     */
    private void changeUIStatus(int position) {
        // Assumes musicService is bound, since mp is read directly. The icon follows mp.isPlaying,
        // so after playOrPause it shows pause only if playback actually started.
        playIndex = position;
        initMusicStatus(position);
        playAdapter.notifyDataSetChanged();
        if (musicService.mp.isPlaying()) {
            play.setImageResource(R.drawable.pause);
        } else {
            play.setImageResource(R.drawable.play);
        }
    }

    private void addEmptyView(String msg) {
        // Any exception from the view calls is caught and ignored, so the message is shown only
        // when the view is available.
        try {
            einfo.setVisibility(View.VISIBLE);
            einfo.setText(msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case first resets all three tab styles with clearCSS and then highlights the
        // chosen one; the download timer is cancelled except on the downloads tab, where
        // refreshDown starts a new one.
        switch (v.getId()) {
            case R.id.musiclist:
                pinfo.setVisibility(View.GONE);
                clearCSS();
                // Row taps on this tab must not start playback, since positions here index mlist,
                // not plist.
                listview.setOnItemClickListener(null);
                Drawable tabbottom1 = getResources().getDrawable(R.drawable.sdos_musiclist1);
                tabbottom1.setBounds(0, 0, tabbottom1.getMinimumWidth(), tabbottom1.getMinimumHeight());
                musiclist.setCompoundDrawables(null, tabbottom1, null, null);
                musiclist.setTextColor(Color.parseColor("#79EBFF"));
                // This fragment is the listener, so the request goes through getData and the
                // result fills mlist in onSuccess.
                new QueryData(1, this).getData();
                if (mc != null) {
                    mc.cancel();
                }
                break;
            case R.id.playlist:
                pinfo.setVisibility(View.VISIBLE);
                clearCSS();
                // The item listener is attached again because the other tabs remove it.
                addPlayListener();
                Drawable tabbottom2 = getResources().getDrawable(R.drawable.sdos_playlist1);
                tabbottom2.setBounds(0, 0, tabbottom2.getMinimumWidth(), tabbottom2.getMinimumHeight());
                playlist.setCompoundDrawables(null, tabbottom2, null, null);
                playlist.setTextColor(Color.parseColor("#79EBFF"));
                initPlayList();
                if (mc != null) {
                    mc.cancel();
                }
                break;
            case R.id.downlist:
                pinfo.setVisibility(View.GONE);
                clearCSS();
                listview.setOnItemClickListener(null);
                Drawable tabbottom3 = getResources().getDrawable(R.drawable.sdos_hasdown1);
                tabbottom3.setBounds(0, 0, tabbottom3.getMinimumWidth(), tabbottom3.getMinimumHeight());
                downlist.setCompoundDrawables(null, tabbottom3, null, null);
                downlist.setTextColor(Color.parseColor("#79EBFF"));
                // initDown must come first: it fills dlist and sets the adapter, and refreshDown
                // looks downid up in dlist to find downpos.
                initDown();
                refreshDown();
                break;
            case R.id.left:
                if (plist.size() > 0) {
                    if (musicService == null) return;
                    // The service picks the previous track, then its index is read back to update
                    // the highlight and icon.
                    musicService.preMusic();
                    changeUIStatus(musicService.getMusicIndex());

                }
                break;
            case R.id.right:
                if (plist.size() > 0) {
                    if (musicService != null) {
                        musicService.nextMusic();
                        changeUIStatus(musicService.getMusicIndex());
                    }

                }
                break;
            case R.id.play:
                // Does nothing until the service is bound or while the play list is empty.
                if (plist == null || musicService == null) {
                    return;
                }
                if (plist.size() > 0) {
                    if (musicService != null) {
                        musicService.playOrPause();
                        changeUIStatus(musicService.getMusicIndex());
                    }

                }
                break;
            case R.id.repeat_type:
                /**
                 * 列表为空的情况，不能切换循环模式
                 */
                if (musicService == null) return;
                // Toggles between the two modes, stores the new one in the service and updates the
                // icon to match.
                if (plist.size() > 0) {
                    if (musicService.getRepeatMode() == MODE_REPEATCURRENT) {
                        musicService.saveRepeatMode(MODE_REPEATALL);
                        repeat_type.setImageResource(R.drawable.repeat_all);
                        SystemUtil.showToast(getResources().getString(R.string.repeatall));
                    } else {

                        musicService.saveRepeatMode(MODE_REPEATCURRENT);
                        repeat_type.setImageResource(R.drawable.repeat_current);
                        SystemUtil.showToast(getResources().getString(R.string.repeatcurrent));
                    }
                } else {
                    SystemUtil.showToast(getResources().getString(R.string.empty_music));
                }
                break;

        }
    }

    /**
     * Rebuilds plist from SQLite, persists today's zeroed time rows and hands the list to the
     * service. Any exception stops the build and shows a failure toast, leaving plist as far as it
     * got.
     */
    private void initPlayList() {
        try {
            plist.clear();
            DBHelper db = DBHelper.getDBHelper(activity);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf1.format(new Date());
            // One row per order among tracks marked for the play list (flag 1), summing only
            // today's listening time; the left join keeps orders with no time today, and getInt
            // reads the null sum as 0.
            Cursor cursor0 = db.execQuery(
                    " select orderid,ordername,sum(t2.ltime) as time " +
                            "from music t1 left join musictime t2  on t1.musicid = t2.musicid and t2.ldate = ? " +
                            "where t1.flag = 1 " +
                            "group by orderid,ordername ", new String[]{date});
            if (cursor0.getCount() > 0) {
                while (cursor0.moveToNext()) {
                    MusicBean mb0 = new MusicBean();
                    mb0.setOrderid(cursor0.getString(cursor0.getColumnIndex("orderid")));
                    mb0.setOrdername(cursor0.getString(cursor0.getColumnIndex("ordername")));
                    mb0.setTime(cursor0.getInt(cursor0.getColumnIndex("time")));
                    // The header is added before its tracks, so a group's tracks always follow its
                    // header, even when none of them is downloaded yet.
                    plist.add(mb0);

                    // Tracks of this order that are marked for the play list and fully downloaded
                    // (status 2), joined with today's time and the musicplay row.
                    Cursor cursor1 = db.execQuery(
                            " select t1.*, t2.ltime as time, t2.ldate, t3.id,t3.ptime,t3.alltime from music t1 " +
                                    " left join musictime t2 on t1.musicid = t2.musicid and t2.ldate = ? " +
                                    " left join musicplay t3 on t1.musicid = t3.musicid " +
                                    " where t1.flag = 1 and t1.status = 2 and t1.orderid = ? ", new String[]{date, mb0.getOrderid()});
                    if (cursor1.getCount() > 0) {
                        while (cursor1.moveToNext()) {
                            MusicBean mb = new MusicBean();
                            mb.setMusicid(cursor1.getString(cursor1.getColumnIndex("musicid")));
                            mb.setMusicname(cursor1.getString(cursor1.getColumnIndex("musicname")));
                            mb.setOrderid(cursor1.getString(cursor1.getColumnIndex("orderid")));
                            mb.setTime(cursor1.getInt(cursor1.getColumnIndex("time")));
                            // The handler writes the current track into the musicplay row with id
                            // 1, so only the last played track joins to an id of "1" and is marked
                            // here.
                            mb.setPlayflag(
                                    "1".equals(cursor1.getString(cursor1.getColumnIndex("id"))));
                            // The saved position is restored to the seek bar only when nothing is
                            // playing; during playback the handler's ticks update it instead.
                            if (mb.isPlayflag() &&
                                    (musicService == null || musicService.mp == null
                                            || !musicService.mp.isPlaying())) {
                                mb.setProcess(cursor1.getInt(cursor1.getColumnIndex("ptime")));
                                initProcess(mb.getProcess(),
                                        cursor1.getInt(cursor1.getColumnIndex("alltime")));
                            }
                            plist.add(mb);
                            String ldate = cursor1.getString(cursor1.getColumnIndex("ldate"));
                            // No musictime row for today means the track has not been counted
                            // today, so one is inserted with 0 seconds for the time queries here
                            // and in the handler to find.
                            if (ldate == null || "".equals(ldate)) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("musicid", mb.getMusicid());
                                contentValues.put("id", UUID.randomUUID().toString());
                                contentValues.put("ldate", date);
                                contentValues.put("ltime", 0);
                                db.insert("musictime", contentValues);
                            }
                        }
                    }
                    cursor1.close();
                }
            }
            cursor0.close();
            // The play adapter is set only after plist is complete, and the service receives the
            // rebuilt list so its indexes match the rows again.
            listview.setAdapter(playAdapter);
            playAdapter.notifyDataSetChanged();
            /**
             * 将播放列表传入到musicservice的list
             */
            if (musicService != null) {
                musicService.setMusicDir(plist);
            }
            if (plist.size() == 0) {
                // einfo stays visible until clearCSS hides it on the next tab switch.
                addEmptyView("暂无数据，赶紧添加吧");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtil.showToast("播放列表加载失败");
        }
    }

    /**
     * Lists every track that is queued, downloading or done (status above 0), newest downtime
     * first, and shows it with the download adapter.
     */
    private void initDown() {
        dlist.clear();
        DBHelper db = DBHelper.getDBHelper(activity);
        Cursor cursor = db.execQuery(
                " select * from music where status > 0 order by downtime desc ", new String[]{});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MusicBean mb = new MusicBean();
                mb.setMusicid(cursor.getString(cursor.getColumnIndex("musicid")));
                mb.setMusicname(cursor.getString(cursor.getColumnIndex("musicname")));
                mb.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
                mb.setOrdername(cursor.getString(cursor.getColumnIndex("ordername")));
                mb.setProcess(cursor.getInt(cursor.getColumnIndex("process")));
                mb.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                mb.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                dlist.add(mb);
            }
        }
        cursor.close();
        listview.setAdapter(downAdapter);
        downAdapter.notifyDataSetChanged();
        if (dlist.size() == 0) {
            addEmptyView("暂无数据，赶紧下载吧");
        }
    }

    /**
     * 清除列表的css
     */
    private void clearCSS() {
        einfo.setVisibility(View.GONE);
        Drawable tabbottom = getResources().getDrawable(R.drawable.sdos_playlist);
        tabbottom.setBounds(0, 0, tabbottom.getMinimumWidth(), tabbottom.getMinimumHeight());
        playlist.setCompoundDrawables(null, tabbottom, null, null);
        playlist.setTextColor(Color.parseColor("#ffffff"));
        Drawable tabbottom1 = getResources().getDrawable(R.drawable.sdos_musiclist);
        tabbottom1.setBounds(0, 0, tabbottom1.getMinimumWidth(), tabbottom1.getMinimumHeight());
        musiclist.setCompoundDrawables(null, tabbottom1, null, null);
        musiclist.setTextColor(Color.parseColor("#ffffff"));
        Drawable tabbottom2 = getResources().getDrawable(R.drawable.sdos_hasdown);
        tabbottom2.setBounds(0, 0, tabbottom2.getMinimumWidth(), tabbottom2.getMinimumHeight());
        downlist.setCompoundDrawables(null, tabbottom2, null, null);
        downlist.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Sends the cached token with the request arguments 1 and 1000; the returned object is what
     * onSuccess receives.
     */
    @Override
    public Object getData(int id) {
        return DataLogic.getInstance().getAllMusicForMy(
                token, 1, 1000);
    }

    @Override
    public void onSuccess(int id, Object data) {
        // Merges each server track with its local row: an existing row supplies flag and status, a
        // missing one is inserted with both at 0.
        mlist.clear();
        // The result is cast without a check, so data must be an ArrayList of Music.
        ArrayList<Music> list = (ArrayList<Music>) data;
        for (Music m : list) {
            DBHelper db = DBHelper.getDBHelper(activity);
            Cursor cursor = db.execQuery(
                    " select * from music where musicid = ? ", new String[]{m.getFile()});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    m.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                    m.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                }
            } else {
                saveMusicInfo(m);
                m.setFlag(0);
                m.setStatus(0);
            }
            cursor.close();
            mlist.add(m);
        }

        listview.setAdapter(muslicAdapter);
        muslicAdapter.notifyDataSetChanged();
        if (mlist.size() == 0) {
            addEmptyView("暂无数据，赶紧订购吧");
        }
    }

    /**
     * Creates the local row for a server track with status and flag 0; order id and name come from
     * the track's order.
     */
    private void saveMusicInfo(Music m) {
        DBHelper db = DBHelper.getDBHelper(activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put("musicid", m.getFile());
        contentValues.put("musicname", m.getName());
        contentValues.put("orderid", m.getMyMusic().getOrder().getId());
        contentValues.put("ordername", m.getMyMusic().getOrder().getName());
        contentValues.put("status", 0);
        contentValues.put("flag", 0);
        contentValues.put("ordername", m.getMyMusic().getOrder().getName());
        db.insert("music", contentValues);
    }

    /**
     * Setting flag 1 puts the track on the play list, but initPlayList shows it only once its
     * status is 2. Only the local row and mlist change; plist is rebuilt on the next play tab
     * visit.
     */
    public void addToPlayListFromMusic(int index) {
        DBHelper db = DBHelper.getDBHelper(activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put("flag", 1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentValues.put("createtime", sdf1.format(new Date()));
        db.update("music", contentValues, " musicid = ? ",
                new String[]{mlist.get(index).getFile()});
        mlist.get(index).setFlag(1);
        muslicAdapter.notifyDataSetChanged();
    }


    /**
     * Queues the track with status 1, progress 0 and a download time, then starts DownLoadMusic;
     * refreshDown later picks up the oldest status 1 row by that time.
     */
    public void downloadFromMusic(int index) {
        DBHelper db = DBHelper.getDBHelper(activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        contentValues.put("process", 0);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentValues.put("downtime", sdf1.format(new Date()));
        db.update("music", contentValues, " musicid = ? ",
                new String[]{mlist.get(index).getFile()});
        mlist.get(index).setStatus(1);
        muslicAdapter.notifyDataSetChanged();
        DownLoadMusic.getInstance().downMusic();
    }

    /**
     * Same as adding from the music tab, but for a row of dlist.
     */
    public void addToPlayListFromDown(int tempPostion) {
        DBHelper db = DBHelper.getDBHelper(activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put("flag", 1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentValues.put("createtime", sdf1.format(new Date()));
        db.update("music", contentValues, " musicid = ? ",
                new String[]{dlist.get(tempPostion).getMusicid()});
        dlist.get(tempPostion).setFlag(1);
        downAdapter.notifyDataSetChanged();
    }

    /**
     * Row index remembered for the confirmation callbacks; both delete dialogs share it, and each
     * callback reads it when confirmed.
     */
    private int tempPostion = 0;

    public void deleteMusic(int tempPostion) {
        this.tempPostion = tempPostion;
        deleteMusicDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
        deleteMusicDialog.setMessage("确定删除\"" + dlist.get(this.tempPostion).getMusicname() + "\"?");
        deleteMusicDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                deleteMusicDialog.dismiss();
            }
        });
        deleteMusicDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                deleteMusicDialog.dismiss();
                // The cached file is named by musicid under Const.MUSICCACHE; removing the row
                // also drops its flag, so the track leaves the play list on the next rebuild.
                File file = new File(Const.MUSICCACHE + dlist.get(SdosMusicFragment.this.tempPostion).getMusicid());
                file.delete();
                DBHelper db = DBHelper.getDBHelper(activity);
                db.delete("music", " musicid = ? ",
                        new String[]{dlist.get(SdosMusicFragment.this.tempPostion).getMusicid()});
                dlist.remove(SdosMusicFragment.this.tempPostion);
                downAdapter.notifyDataSetChanged();
            }
        });
        deleteMusicDialog.show();
    }

    public void deleteMusicFromPlayList(int tempPostion) {
        // Refuses to remove the row that is playing unless it is marked with a play error; any
        // other row can be removed.
        if (musicService != null && musicService.mp != null && musicService.mp.isPlaying() && tempPostion == playIndex && !plist.get(tempPostion).isPlayerror()) {
            SystemUtil.showToast("播放中,无法删除");
            return;
        }
        this.tempPostion = tempPostion;
        deleteMusicFromPlayListDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
        deleteMusicFromPlayListDialog.setMessage("确定将\"" + plist.get(this.tempPostion).getMusicname() + "\"从播放列表中移除？");
        deleteMusicFromPlayListDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                deleteMusicFromPlayListDialog.dismiss();
            }
        });
        deleteMusicFromPlayListDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                deleteMusicFromPlayListDialog.dismiss();
                DBHelper db = DBHelper.getDBHelper(activity);
                ContentValues contentValues = new ContentValues();
                contentValues.put("flag", 0);
                // Only the flag is cleared; the file and the row's download status stay, so the
                // track stays in the downloads tab.
                db.update("music", contentValues, " musicid = ? ", new String[]{plist.get(SdosMusicFragment.this.tempPostion).getMusicid()});

                plist.remove(SdosMusicFragment.this.tempPostion);
                playAdapter.notifyDataSetChanged();
                if (musicService != null) {
                    // The service gets the shortened list so its indexes keep matching the visible
                    // rows.
                    musicService.setMusicDir(plist);
                }
            }
        });
        deleteMusicFromPlayListDialog.show();
    }

    /**
     * Only a visible row has a child view, and getChildAt counts from the first visible row: with
     * the first visible row at 3, position 5 is child 2. At 100 percent the timer stops and
     * refreshDown looks for the next queued track.
     */
    private void updateProgressPartly(int progress, int pos) {
        int visibleFirstPosi = listview.getFirstVisiblePosition();
        int visibleLastPosi = listview.getLastVisiblePosition();
        if (pos >= visibleFirstPosi && pos <= visibleLastPosi) {
            View view = listview.getChildAt(pos - visibleFirstPosi);
            if (view.findViewById(R.id.process) != null) {
                TextView process = (TextView) view.findViewById(R.id.process);
                process.setText(progress + "%");
            }
        }
        if (progress == 100) {
            mc.cancel();
            refreshDown();
        }
    }

    /**
     * Starts DownLoadMusic whenever a status 1 row exists and tracks the oldest one by downtime.
     * If that musicid is not in dlist, downpos keeps its earlier value.
     */
    private void refreshDown() {
        DBHelper db = DBHelper.getDBHelper(activity);
        Cursor cursor = db.execQuery(
                " select * from music where status = 1 order by downtime asc ", new String[]{});
        if (cursor.getCount() > 0) {
            DownLoadMusic.getInstance().downMusic();
            if (cursor.moveToNext()) {
                downid = cursor.getString(cursor.getColumnIndex("musicid"));
                for (int i = 0; i < dlist.size(); i++) {
                    if (dlist.get(i).getMusicid().equals(downid)) {
                        downpos = i;
                        break;
                    }
                }
                // Each call replaces the previous timer, cancelling it first. mc holds the one that
                // is cancelled by onPause, tab switches or completion.
                if (mc != null) {
                    mc.cancel();
                }
                // 600000 ms total with 1000 ms ticks gives up to 600 progress checks, about ten
                // minutes of polling.
                mc = new MyCount(600000, 1000);
                mc.start();
            }
        }
        cursor.close();
    }

    /**
     * Polls the database progress of downid once per tick and pushes it to its visible row.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            DBHelper db = DBHelper.getDBHelper(activity);
            Cursor cursor = db.execQuery(
                    " select * from music where musicid = ? ", new String[]{downid});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int process = cursor.getInt(cursor.getColumnIndex("process"));
                    updateProgressPartly(process, downpos);
                }
            }
            cursor.close();
        }

        /**
         * When the ten minutes run out polling simply stops until refreshDown is called again.
         */
        @Override
        public void onFinish() {
        }
    }

    /**
     * Writes today's summed group time, with its label prefix, into a visible header row.
     */
    private void updateTimeTotal(int time, int pos) {
        int visibleFirstPosi = listview.getFirstVisiblePosition();
        int visibleLastPosi = listview.getLastVisiblePosition();
        if (pos >= visibleFirstPosi && pos <= visibleLastPosi) {
            View view = listview.getChildAt(pos - visibleFirstPosi);
            if (view.findViewById(R.id.time) != null) {
                TextView mTime = (TextView) view.findViewById(R.id.time);
                mTime.setText("总时间:" + NumFormat.fmtTime(time));
            }
        }
    }

    /**
     * Writes a single track's time for today into a visible track row.
     */
    private void updateTimePart(int time, int pos) {
        int visibleFirstPosi = listview.getFirstVisiblePosition();
        int visibleLastPosi = listview.getLastVisiblePosition();
        if (pos >= visibleFirstPosi && pos <= visibleLastPosi) {
            View view = listview.getChildAt(pos - visibleFirstPosi);
            if (view.findViewById(R.id.time) != null) {
                TextView mTime = (TextView) view.findViewById(R.id.time);
                mTime.setText(NumFormat.fmtTime(time));
            }
        }
    }

    @Override
    public void onPause() {
        // Stops download polling and ends the refresh loop, so nothing touches the views while
        // paused.
        if (mc != null) {
            mc.cancel();
        }
        refreshFlag = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFlag = true;
        // Download polling resumes only if the downloads tab is the one showing.
        if (listview != null && listview.getAdapter() instanceof SdosDownListAdapter) {
            refreshDown();
        }
        if (musicService != null && musicService.mp != null && musicService.mp.isPlaying()) {
            play.setImageResource(R.drawable.pause);
            changeUIStatus(musicService.getMusicIndex());
        } else {
            play.setImageResource(R.drawable.play);
        }

        /**
         * 启动线程，定时刷新播放进度和时间戳
         */
        refreshThread = new Thread(refreshRunnable);
        refreshThread.start();
    }

    @Override
    public void onDestroy() {
        // Unbinding does not stop the started service.
        activity.unbindService(sc);
        super.onDestroy();
    }

    /**
     * Converts the milliseconds a and c to seconds, adds one second and caps it at the total. With
     * a = 59500 and c = 180000, i becomes 60 and all 180; with a = c = 180000, i is 181 and is
     * capped to 180.
     */
    private void initProcess(int a, int c) {
        int i = a / 1000;
        int all = (c / 1000);

        i++;
        if (i > all) {
            i = all;
        }
        if (nowtimev != null) {
            nowtimev.setText(NumFormat.fmtTime(i));
        }
        if (alltimev != null) {
            alltimev.setText(NumFormat.fmtTime(all));
        }
        if (seekBar != null) {
            seekBar.setMax(all);
            seekBar.setProgress(i);

        }

    }

    /**
     * Volatile because the main thread writes both fields while the refresh loop reads them on its
     * own thread.
     */
    private volatile boolean refreshFlag = false;
    private volatile Thread refreshThread;

    /**
     * 刷新progress的runnable
     */
    private Runnable refreshRunnable = new Runnable() {
        // Polls about once a second while refreshFlag is set and this thread is still
        // refreshThread. onPause clears the flag and onResume replaces refreshThread, so an older
        // loop ends within about a second. It only posts a message while the player is playing, so the
        // displayed time stops while paused.
        @Override
        public void run() {
            while (refreshFlag && Thread.currentThread() == refreshThread) {
                if (musicService != null && musicService.mp != null) {
                    if (musicService.mp.isPlaying()) {
                        handler.obtainMessage().sendToTarget();

                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        }
    };

    /**
     * Created on the main thread, so each empty message from the loop runs here, where the views
     * can be changed; any exception during a tick, such as an unbound service, is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The service advanced on its own, for example at a track's end, so the highlight
                // and playIndex catch up.
                if (playIndex != musicService.getMusicIndex()) {
                    changeUIStatus(musicService.getMusicIndex());

                }

                DBHelper db = DBHelper.getDBHelper(activity);
                // Time labels only exist in the play tab. i is the first plist row with the
                // current track's orderid, which is its group header, since headers come before
                // their tracks; 0 is the fallback.
                if (listview.getAdapter() instanceof SdosPlayListAdapter) {
                    int pos = musicService.getMusicIndex();
                    MusicBean mb = plist.get(pos);
                    int i = 0;
                    for (; i < plist.size(); i++) {
                        if (plist.get(i).getOrderid().equals(mb.getOrderid())) {
                            break;
                        }
                    }
                    if (i >= plist.size()) {
                        i = 0;
                    }
                    int m = 0;
                    Cursor cursor3 = db.execQuery(
                            " select ltime from musictime where musicid = ? and ldate = ? ",
                            new String[]{mb.getMusicid(), date});
                    if (cursor3.getCount() > 0) {
                        while (cursor3.moveToNext()) {
                            m = cursor3.getInt(cursor3.getColumnIndex("ltime"));
                        }
                    }
                    cursor3.close();
                    int n = 0;
                    // Sum of today's time for all tracks of this order that are still on the play
                    // list.
                    Cursor cursor4 = db.execQuery(" select sum(ltime) as ltime from musictime t1" +
                            " left join music t2 on t1.musicid = t2.musicid " +
                            "where ldate = ? and orderid = ? and flag = '1' ", new String[]{date, mb.getOrderid()});
                    if (cursor4.getCount() > 0) {
                        while (cursor4.moveToNext()) {
                            n = cursor4.getInt(cursor4.getColumnIndex("ltime"));
                        }
                    }
                    cursor4.close();
                    updateTimeTotal(n, i);
                    updateTimePart(m, pos);
                    // The beans get the same values as the visible rows so rows redrawn later by
                    // the adapter show them too.
                    plist.get(i).setTime(n);
                    plist.get(pos).setTime(m);
                }

                // The position and duration are saved into the musicplay row with id 1 each tick,
                // which initPlayList reads to mark and restore the last track.
                if (musicService.mp.isPlaying()) {
                    int a = musicService.mp.getCurrentPosition();
                    int c = musicService.mp.getDuration();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("musicid", plist.get(playIndex).getMusicid());
                    contentValues.put("ptime", a);
                    contentValues.put("alltime", c);
                    db.update("musicplay", contentValues, " id = ? ", new String[]{"1"});
                    initProcess(a, c);
                }
            } catch (Exception e) {

            }
        }
    };
}
