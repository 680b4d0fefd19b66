/*
 * Runs the tinnitus-sound matching step of a diagnosis flow, where the user builds a list of
 * results per ear and then saves or submits them. Three category spinners load level by level
 * through selectId, and the last level fills a row of sample-tone buttons that play streamed
 * audio. For non-members, a countdown timer records how many seconds of each tone were heard in
 * the local musicemy table. Each result is a matched type or a free description, added to plist;
 * finishlist holds the records loaded from the server, so a delete either calls the server or just
 * drops a local entry. Server calls go through QueryData with a number that picks the same branch
 * in getData and onSuccess.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog.onNoOnclickListener;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog.onYesOnclickListener;
import com.xy.sdosxy.common.view.dialog.CommonTipTwoDialog;
import com.xy.sdosxy.common.view.dialog.CommonTipTwoDialog.onBtnOnclickListener;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask.HttpTaskListener;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosEmwcActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.base.AutoSpinner;
import com.xy.sdosxy.tinnitus.base.AutoSpinner.SpinnerSelectListener;
import com.xy.sdosxy.tinnitus.bean.EmcsInfo;
import com.xy.sdosxy.tinnitus.bean.EmyInfo;
import com.xy.sdosxy.tinnitus.bean.IsEmcsInfo;
import com.xy.sdosxy.tinnitus.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：用于初诊中的耳鸣音匹配
 */
public class SdosEmcxFragment extends Fragment implements OnClickListener, SpinnerSelectListener, HttpTaskListener {

	private ScrollView parentScroll;
	private ScrollView childScroll;
	private String tinnType; // 耳鸣类型
	private String toneFreq; // 耳鸣音频
	private SeekBar seekBar;
	private AudioManager audioMgr;
	private String desc; // 描述
	private CommonTipTwoDialog StartSts;
	private CommonTipDialog checkdeleteDialog;
	ArrayList<String> typeName = new ArrayList<String>();
	ArrayList<String> typeId = new ArrayList<String>();
	private Activity activity;
	private LinearLayout lltc;// 结果集的容器
	private Spinner mSpYjfl;
	private Spinner mSpEjfl;
	private Spinner mSpEmy;
	private Spinner mSpEd;
	private String token;
	private String[] edNames = new String[] { "左耳", "右耳", "双耳" };
	private String[] edIds = new String[] { "left", "right", "both" };
	private String edid;// 耳朵id
	private String edname;// 耳朵name
	/**
	 * true means the user picks a tone type from the spinners; false means they type a free
	 * description instead. tv_pp toggles it.
	 */
	private boolean isPp = true;// 即耳鸣匹配，默认为匹配
	/**
	 * The one active countdown; play cancels it before starting another, so only one button label
	 * counts down at a time.
	 */
	private MyCount mc;
	AlertDialog dialog;
	private List<EmyInfo> emylist = new ArrayList<EmyInfo>();
	private MediaPlayer mp = null;
	private String urls;
	/**
	 * Seconds already heard, copied here so the background thread in play can seek to it.
	 */
	private int hasplays;
	/**
	 * Records already stored on the server, as loaded by request 3; checkdelete uses it to decide
	 * whether a delete needs a server call.
	 */
	private List<EmcsInfo> finishlist = new ArrayList<EmcsInfo>();
	/**
	 * Member flag, copied from BaseActivity once in onActivityCreated; members skip both the
	 * replay limit and the resume position.
	 */
	private boolean hyflag = false; // 是否是会员

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sdos_tab_emcx, container, false);
	}

	/**
	 * Wires every view and starts loading: the hint dialog, the first category spinner, the ear
	 * spinner and the saved results (request 3). It also sets up nested scrolling and volume
	 * control. The token from the "sdosCache" preferences must be read before any request URL is
	 * built.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		lltc = (LinearLayout) activity.findViewById(R.id.ll_result);
		((TextView) activity.findViewById(R.id.title)).setText("耳鸣音匹配测试");
		hyflag = BaseActivity.isHy;
		mSpYjfl = (Spinner) activity.findViewById(R.id.sp_yjfl);
		mSpEjfl = (Spinner) activity.findViewById(R.id.sp_ejfl);
		mSpEmy = (Spinner) activity.findViewById(R.id.sp_emy);
		mSpEd = (Spinner) activity.findViewById(R.id.sp_ed);
		activity.findViewById(R.id.btn_sub).setOnClickListener(this);
		// && binds tighter than ||, so the button reads "提交" when an order id is set or the user
		// is not a member, and "保存" only for a member with no order id.
		if (SdosZhenDuanMainActivity.orderid != null && !"".equals(SdosZhenDuanMainActivity.orderid) || !BaseActivity.isHy) {
			((TextView) activity.findViewById(R.id.btn_sub)).setText("提交");
		} else {
			((TextView) activity.findViewById(R.id.btn_sub)).setText("保存");
		}
		activity.findViewById(R.id.tv_pp).setOnClickListener(this);

		StartSts();
		SharedPreferences sp = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
		token = sp.getString("token", "");

		// 一级分类获取
		new AutoSpinner(1, mSpYjfl, "{'key':'id','value':'name','dflag':'false',url:'" + Const.SERVERIP + "/user/getTinnitusList.shtml?token=" + token + "&parentId=1'}", activity,
				SdosEmcxFragment.this, "").execute();

		// 耳朵数据
		ArrayAdapter<String> adapters = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, edNames);
		adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpEd.setAdapter(adapters);
		mSpEd.setOnItemSelectedListener(listener);
		// 获取已保存的耳鸣音匹配结果
		new QueryData(3, this).getData();

		parentScroll = (ScrollView) activity.findViewById(R.id.parent_scroll);
		childScroll = (ScrollView) activity.findViewById(R.id.child_scroll);
		// Touching the outer scroll view lets it intercept again. The inner view's listener turns
		// interception off, so the result list can scroll inside the page without the page taking
		// the gesture.
		parentScroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				childScroll.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		childScroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		this.mp = new MediaPlayer();
		audioMgr = (AudioManager) activity.getSystemService(Service.AUDIO_SERVICE);
		int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The starting volume is a third of the music stream's maximum, using integer division: a
		// maximum of 15 gives 5, and 7 gives 2. The seek bar range matches the stream's own scale,
		// so its progress is used as the volume directly.
		final int index = max / 3;
		seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		seekBar.setMax(max);
		seekBar.setProgress(index);
		((TextView) activity.findViewById(R.id.num)).setText(index + "");
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				((TextView) activity.findViewById(R.id.num)).setText(progress + "");
			}
		});

		// Runs before request 3 returns, so plist is still empty here; the result area starts
		// hidden and is redrawn when onSuccess type 3 arrives.
		addResult();
	}

	@Override
	public void onClick(View v) {
		// tv_pp switches between matching and description mode; btn_sub opens the add-or-finish
		// dialog.
		switch (v.getId()) {
		case R.id.btn_sub:
			checktj();
			break;
		case R.id.tv_pp:
			isPp = !isPp;
			upDateChecked();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：显示耳鸣音匹配结果集
	 */
	private void addResult() {
		// Rebuilds the list from scratch on every call, so it can be called after any change to
		// plist.
		if (lltc != null) {
			lltc.removeAllViews();
		}
		// The submit area is shown only while there is at least one result.
		if (plist.size() > 0) {
			activity.findViewById(R.id.ll_sub).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.ll_sub).setVisibility(View.GONE);
		}
		for (final EmcsInfo bean : plist) {
			LinearLayout result = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_resultdemo, null);
			// Any ear value other than "left" or "right", null included, is shown as both ears.
			String eda = "双耳";
			if ("left".equals(bean.getEar())) {
				eda = "左耳";
			} else if ("right".equals(bean.getEar())) {
				eda = "右耳";
			}
			((TextView) result.findViewById(R.id.tv_ear)).setText(eda);
			String ds = "";
			// isMatching "0" marks a spinner match, which shows its tone type; any other value
			// shows the typed description.
			if ("0".equals(bean.getIsMatching())) {
				ds = bean.getTinnType();
			} else {
				ds = bean.getDesc();
			}
			final TextView tvType = (TextView) result.findViewById(R.id.tv_type);
			tvType.setText(ds);
			tvType.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the text toggles between one line and up to 100 lines, to expand or
					// collapse a long description.
					if (tvType.getMaxLines() == 1) {
						tvType.setMaxLines(100);
					} else {
						tvType.setMaxLines(1);
					}
				}
			});
			result.findViewById(R.id.tv_del).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					checkdelete(bean);
				}
			});
			lltc.addView(result);
		}
	}

	/**
	 * Shows the type spinners in matching mode and the description box otherwise. Switching back
	 * to matching clears any typed description, so an old one is not reused later.
	 */
	private void upDateChecked() {
		((TextView) activity.findViewById(R.id.tv_pp)).setCompoundDrawablesWithIntrinsicBounds(isPp ? R.drawable.btn_wgx : R.drawable.btn_ygx, 0, 0, 0);
		activity.findViewById(R.id.ll_desc).setVisibility(isPp ? View.GONE : View.VISIBLE);
		activity.findViewById(R.id.ll_type).setVisibility(isPp ? View.VISIBLE : View.GONE);
		if (isPp) {
			((EditText) activity.findViewById(R.id.tv_desc)).setText(null);
		}
	}

	// 切换分类的监听事件，selectid为每个分类所传递的id参数值，不同的分类，传递的selectid值不一样
	@Override
	public void selectId(int id, String selectid1, String selectid2) {
		// The id values 1, 2 and 3 match the levels given to the AutoSpinner constructors in this
		// file. Level 1 loads level 2 under the chosen id. Level 2 loads the tone spinner and the
		// tone button list. Level 3 records the chosen frequency and type.
		if (id == 1) {
			new AutoSpinner(2, mSpEjfl, "{'key':'id','value':'name','dflag':'false',url:'" + Const.SERVERIP + "/user/getTinnitusList.shtml?token=" + token + "&parentId=" + selectid1 + "'}",
					activity, SdosEmcxFragment.this, "").execute();
		}
		if (id == 2) {
			new AutoSpinner(3, mSpEmy, "{'key':'frequency','value':'name','dflag':'false',url:'" + Const.SERVERIP + "/user/getTinnitusList.shtml?token=" + token + "&parentId=" + selectid1
					+ "'}", activity, SdosEmcxFragment.this, "").execute();
			// parentId must be set before request 2 starts, because getData reads it on that
			// request.
			parentId = selectid1;
			// 获取该分类下的耳鸣音列表
			new QueryData(2, this).getData();
		}
		// 记录选中的耳鸣音频率和类型
		if (id == 3) {
			toneFreq = selectid1;
			tinnType = selectid2;
		}
	}

	private String parentId;

	// 后台请求数据
	@Override
	public Object getData(int number) {
		// Each number matches one QueryData call in this file: 1 submits plist for the current
		// order, 2 lists tones under parentId, 3 loads saved results, and 4 deletes delbean.
		if (1 == number) {
			return DataLogic.getInstance().addTinnitusMatchingList(token, SdosZhenDuanMainActivity.orderid, plist);
		} else if (2 == number) {
			return DataLogic.getInstance().getTinnitusList(token, parentId);
		} else if (3 == number) {
			return DataLogic.getInstance().getTinnitusMatchingListForTinnitus(token, SdosZhenDuanMainActivity.orderid);
		} else if (4 == number) {
			// delbean is set in checkdelete right before request 4 is started.
			return DataLogic.getInstance().deleteTinnitusMatching(token, delbean.getId(), SdosZhenDuanMainActivity.orderid);
		} else {
			return null;
		}
	}

	// 设置默认耳朵数据
	private OnItemSelectedListener listener = new OnItemSelectedListener() {

		// The position indexes edNames and edIds in parallel, so both arrays must keep the same
		// order: 0 is left, 1 is right, 2 is both.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
			edid = edIds[position];
			edname = edNames[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Closes the loading dialog opened in play; the player thread posts a message here instead of
	 * touching the dialog itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proDialog.dismiss();
		}
	};
	protected ProgressDialog proDialog;
	/**
	 * Holds both the records loaded from the server and the ones added in this session; it is what
	 * request 1 submits.
	 */
	private List<EmcsInfo> plist = new ArrayList<EmcsInfo>(); // 耳鳴音匹配结果集记录
	private EmcsInfo delbean;

	/**
	 * Plays one tone and starts a countdown that updates the button label. time is the tone length
	 * in seconds, taken from the label's number.
	 */
	public void play(RadioButton rb, String url, int time) {
		int hasPlay = 0;
		if (!hyflag) {
			hasPlay = getHasPlay(url);
			// A non-member is refused once the stored play time reaches the length minus one: with
			// a length of 30, ptime 29 is refused and 28 plays. A stored 0 always plays.
			if (hasPlay != 0 && hasPlay >= time - 1) {
				SystemUtil.showToast("请购买康复音乐或者开通会员，才可以反复听取耳鸣音。");
				return;
			}
		}
		urls = url;
		hasplays = hasPlay;
		// The dialog is not cancelable and stays open until the player thread's finally block
		// signals the handler.
		proDialog = ProgressDialog.show(activity, "", "正在加载...", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The player is reset before each new source, because a MediaPlayer accepts
				// setDataSource only in its idle state; reset is allowed in every state, stop is not.
				if (mp != null) {
					try {
						mp.reset();
						mp.setDataSource(urls);
						mp.prepare();
						// A non-member resumes where they stopped: with 12 stored seconds,
						// playback starts at 12000 ms. Members always start from 0.
						mp.seekTo(hyflag ? 0 : hasplays * 1000);
						mp.start();
					} catch (Exception e) {
						Log.e("musicservice", "can't play music");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SystemUtil.showToast("耳鸣音加载失败，请稍后重试");
							}
						});
					} finally {
						// Runs on success and on failure, so the loading dialog is always closed.
						handler.obtainMessage().sendToTarget();
					}
				}

			}
		}).start();
		// The timer starts right away on the calling thread while loading goes on in the
		// background. Ticks before playback starts take the not-playing branch of onTick.
		if (mc != null) {
			mc.cancel();
		}
		// Runs ten seconds past the tone length, ticking once a second: a 30-second tone gives
		// 40000 ms.
		mc = new MyCount((time + 10) * 1000, 1000, rb, url);
		mc.start();
	}

	/**
	 * Returns the stored seconds for this URL. With no row yet, it inserts one with ptime and
	 * alltime at 0 and returns 0. If there are several rows, the last one read wins.
	 */
	private int getHasPlay(String musicurl) {
		DBHelper dbhp = DBHelper.getDBHelper(activity);
		Cursor cs = dbhp.execQuery(" select * from musicemy where musicid = ? ", new String[] { musicurl });
		int ptime = 0;
		if (cs.getCount() > 0) {
			while (cs.moveToNext()) {
				ptime = cs.getInt(cs.getColumnIndex("ptime"));
			}
		} else {
			ContentValues cv = new ContentValues();
			cv.put("musicid", musicurl);
			cv.put("ptime", 0);
			cv.put("alltime", 0);
			dbhp.insert("musicemy", cv);
		}
		cs.close();
		return ptime;
	}

	/**
	 * Countdown tied to one tone button and its URL; each tick rewrites the "(Ns)" part of the
	 * label and updates ptime in musicemy.
	 */
	class MyCount extends CountDownTimer {
		private RadioButton view;
		private String url;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public MyCount(long millisInFuture, long countDownInterval, RadioButton v, String url) {
			super(millisInFuture, countDownInterval);
			this.view = v;
			this.url = url;
		}

		@Override
		public void onFinish() {
		}

		/**
		 * Any exception, such as a label without "(", is caught and ignored, so one bad tick does
		 * not stop the timer.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			try {
				DBHelper dbhp = DBHelper.getDBHelper(activity);
				// 单引号转义后再拼入SQL
				String safeUrl = url.replace("'", "''");
				if (mp != null && mp.isPlaying()) {
					// Position and length are whole seconds, cut down by integer division.
					int curr = mp.getCurrentPosition() / 1000;
					int len = mp.getDuration() / 1000;
					String text = view.getText().toString();
					// Keeps the label up to "(" and puts the seconds left after it: "Rain(30s)" at
					// second 12 of 30 becomes "Rain(18s)". ptime is then set to the current
					// second.
					view.setText(text.substring(0, text.indexOf("(") + 1) + (len - curr) + "s)");
					dbhp.execSQL(" update musicemy set ptime = " + curr + " where musicid = '" + safeUrl + "'");
				} else {
					String text = view.getText().toString();
					// Reads the number between "(" and the first "s" after it. "(1s)" means
					// the last second has passed without playback, so one second is added to
					// ptime.
					Integer shiqu = Integer.valueOf(text.substring(text.indexOf("(") + 1, text.indexOf("s", text.indexOf("("))));
					// The label shows "(1s)" only after a playing tick wrote it; the next tick
					// with playback stopped turns it into "(0s)" and counts that last second.
					if (shiqu == 1) {
						view.setText(text.substring(0, text.indexOf("(") + 1) + "0s)");
						dbhp.execSQL(" update musicemy set ptime = ptime + 1 where musicid = " + " '" + safeUrl + "'");
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Stops sound when the screen goes to the background; the player itself is kept until
	 * onDestroy.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
		}
	}
	
	/**
	 * Frees the player's native resources; after this, mp must not be used again.
	 */
	@Override
	public void onDestroy() {
		if ( mp != null){
			mp.release();
		}
		super.onDestroy();
	}
	

	/**
	 * Handles each numbered request's result. Any exception is logged, and for a submit (type 1)
	 * the user also sees a failure toast.
	 */
	@Override
	public void onSuccess(int type, Object object) {
		try {
			if (type == 1) {
				JsonVOM bean = (JsonVOM) object;
				Log.e("SdosEmcxFragment", "=onSuccess==bean.getResult()=" + bean.getResult() + "=getMsg=" + bean.getMsg());
				if (bean.getResult()) {
					// If the assessment and the test are both marked done, this was the last part:
					// the flow is closed and SdosEmwcActivity opens. Otherwise only the matching
					// step is marked done and the host activity refreshes its status.
					if (SdosZhenDuanMainActivity.statusMap.get("tinnitusAssess") == 1 && SdosZhenDuanMainActivity.statusMap.get("tinnitusTest") == 1) {
						BaseActivity.frtype  = "2"; 
						SystemUtil.finishAllButMain();
						Intent intent = new Intent();
						intent.setClass(activity, SdosEmwcActivity.class);
						startActivity(intent);
					} else {
						SdosZhenDuanMainActivity.statusMap.put("tinnitusMatching", 1);
						SdosZhenDuanMainActivity zjFragmentActivity = (SdosZhenDuanMainActivity) getActivity();
						zjFragmentActivity.initStatus();
						zjFragmentActivity.changeCxshow();
					}
				} else {
					SystemUtil.showToast(bean.getMsg());
				}
			} else if (type == 2) {// 耳鸣测试音乐介绍列表
				// Clears the old list and replaces it with the new one; an empty result leaves the
				// previous tone buttons on screen.
				emylist.clear();
				this.emylist = (List<EmyInfo>) object;
				if (emylist.size() == 0) {
					return;
				}
				RadioGroup rgtypes = (RadioGroup) activity.findViewById(R.id.rg_type);
				LinearLayout lrgp = (LinearLayout) activity.findViewById(R.id.ll_rg);
				lrgp.removeAllViews();
				float density = getResources().getDisplayMetrics().density;
				LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rp.setMargins(0, (int) (density * 10), 0, 0);
				for (final EmyInfo bean : emylist) {
					final RadioButton rbtn = new RadioButton(activity);
					// The "name(length s)" label is the format onTick parses and rewrites, so the
					// parentheses and the trailing "s" must stay.
					rbtn.setText(bean.getName() + "(" + bean.getLength() + "s)");
					rbtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
					rbtn.setBackgroundResource(R.drawable.radio);
					rbtn.setTextColor(Color.WHITE);
					rbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							play((RadioButton) v, Const.SERVER_RES + bean.getFile() + ".shtml", Integer.valueOf(bean.getLength()));
						}
					});
					lrgp.addView(rbtn, rp);
				}
			} else if (type == 3) {// 耳鳴音匹配结果
				IsEmcsInfo emcs = (IsEmcsInfo) object;
				// Only flag "1" loads results; plist and finishlist then start with the same
				// records, in separate lists.
				if ("1".equals(emcs.getFlag())) {
					plist = emcs.getTinnitusMatchingList();
					finishlist = new ArrayList<EmcsInfo>(plist);
					addResult();
				}
			} else if (type == 4) {
				JsonVOM bean = (JsonVOM) object;
				// The record leaves both lists. When no saved record is left, the matching step is
				// marked not done again.
				if (bean.getResult()) {
					finishlist.remove(delbean);
					if (finishlist.size() == 0) {
						SdosZhenDuanMainActivity.statusMap.put("tinnitusMatching", 0);
						((SdosZhenDuanMainActivity) getActivity()).initStatus();
					}
					plist.remove(delbean);
					addResult();
				} else {
					SystemUtil.showToast(bean.getMsg());
				}

			}
		} catch (Exception e) {
			Log.e("SdosEmcxFragment", "onSuccess failed", e);
			if (type == 1) {
				SystemUtil.showToast("提交失败，请稍后重试");
			}
		}
	}

	/**
	 * Shows the one-button hint dialog asking the user to pick the tinnitus sound that affects
	 * them most.
	 */
	public void StartSts() {
		StartSts = new CommonTipTwoDialog(getActivity(), R.style.CustomDialog);
		StartSts.setMessage("如果您耳内有多种耳鸣音，请优先选择对您影响最大的耳鸣音！");
		StartSts.setOnBtnOnclickListener("", new onBtnOnclickListener() {
			@Override
			public void onBtnClick() {
				StartSts.dismiss();
			}
		});
		StartSts.show();

	}

	/**
	 * Asks for confirmation before deleting one result. A record from the server is deleted
	 * through request 4, and onSuccess then removes it locally. A record added only in this
	 * session is removed from plist at once.
	 */
	public void checkdelete(final EmcsInfo bean) {
		checkdeleteDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
		checkdeleteDialog.setMessage("你确定要删除该记录吗？");
		checkdeleteDialog.setNoOnclickListener("取消", new onNoOnclickListener() {
			@Override
			public void onNoClick() {
				checkdeleteDialog.dismiss();
			}
		});
		checkdeleteDialog.setYesOnclickListener("确定", new onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				checkdeleteDialog.dismiss();
				// contains uses EmcsInfo.equals; server records are the same objects in both
				// lists, because finishlist is copied from plist.
				if (finishlist.size() > 0 && finishlist.contains(bean)) {
					delbean = bean;
					new QueryData(4, SdosEmcxFragment.this).getData();
				} else {
					plist.remove(bean);
					addResult();
				}
			}
		});
		checkdeleteDialog.show();

	}

	/**
	 * Submits plist as request 1; the outcome is handled in onSuccess type 1.
	 */
	public void checkForTinnitus(String content) {
		new QueryData(1, SdosEmcxFragment.this).getData();
	}

	public void LastForTinnitus() {
		Builder builder = new AlertDialog.Builder(activity);
		View views = View.inflate(activity, R.layout.sdos_dialog, null);
		builder.setView(views);
		builder.setCancelable(true);
		TextView infos = (TextView) views.findViewById(R.id.info);
		Button btn_cancel = (Button) views.findViewById(R.id.btn_cancel);
		Button btn_comfirm = (Button) views.findViewById(R.id.btn_comfirm);
		infos.setText("您的耳鸣在线诊断已全部完成，提交后将不允许再修改，请您确认是否提交？");
		dialog = builder.create();
		dialog.show();
		LayoutParams params = dialog.getWindow().getAttributes();
		// The division runs first: a 1080-pixel screen gives 1080 / 10 * 9 = 972.
		params.width = SystemUtil.getMobileWidth() / 10 * 9;
		dialog.getWindow().setAttributes(params);
		btn_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				new QueryData(1, SdosEmcxFragment.this).getData();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Cancelling drops every result in plist, saved ones included, from the screen.
				plist.clear();
				addResult();
			}
		});

	}

	/**
	 * Both buttons add the current entry first: in matching mode it uses the spinner choice,
	 * otherwise the typed description. An empty description stops with a toast and adds nothing.
	 * "是" then stays on the screen for another entry, and "否" goes on to submit.
	 */
	public void checktj() {
		checktjDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
		checktjDialog.setMessage("您是否有多种耳鸣？点击“是”返回继续做耳鸣音匹配测试，点击“否”则进入下一步。？");
		// The "是" label is wired to the dialog's No listener, and "否" to its Yes listener.
		checktjDialog.setNoOnclickListener("是", new onNoOnclickListener() {
			@Override
			public void onNoClick() {
				checktjDialog.dismiss();
				EmcsInfo em = new EmcsInfo();
				em.setEar(edid);
				if (isPp) {// 是耳鸣匹配，不是耳鸣描述
					em.setTinnType(tinnType);
					em.setToneFreq(toneFreq);
					em.setIsMatching("0");
				} else {
					desc = ((EditText) activity.findViewById(R.id.tv_desc)).getText().toString();
					if (desc == null || "".equals(desc)) {
						SystemUtil.showToast("请输入描述信息！");
						return;
					}
					em.setDesc(desc);
					em.setIsMatching("1");
				}
				plist.add(em);
				addResult();
			}
		});
		// Adds the final entry, then builds a one-line-per-record summary and passes it to
		// checkForTinnitus, which sends request 1.
		checktjDialog.setYesOnclickListener("否", new onYesOnclickListener() {
			@Override
			public void onYesOnclick() {
				checktjDialog.dismiss();
				String str = "";
				EmcsInfo em = new EmcsInfo();
				em.setEar(edid);
				if (isPp) {// 是耳鸣匹配，不是耳鸣描述
					em.setTinnType(tinnType);
					em.setToneFreq(toneFreq);
					em.setIsMatching("0");
				} else {
					desc = ((EditText) activity.findViewById(R.id.tv_desc)).getText().toString();
					if (desc == null || "".equals(desc)) {
						SystemUtil.showToast("请输入描述信息！");
						return;
					}
					em.setDesc(desc);
					em.setIsMatching("1");
				}
				plist.add(em);
				addResult();
				for (EmcsInfo bean : plist) {
					if ("left".equals(bean.getEar())) {
						str += "左耳              ";
					} else if ("right".equals(bean.getEar())) {
						str += "右耳             ";
					} else {
						str += "双耳             ";
					}
					if ("0".equals(bean.getIsMatching())) {
						str += bean.getTinnType();
					} else {
						String des = bean.getDesc();
						// Long descriptions are cut to eight characters plus "...": a
						// ten-character text keeps its first eight.
						if (des.length() > 8) {
							des = des.substring(0, 8) + "...";
						}
						str += des;
					}
					str += "\n";
				}
				str += "\n确认请点击“提交”，否则点击“取消”，之前的数据清空，不保存";
				checkForTinnitus(str);
			}
		});
		checktjDialog.show();
	}

	private CommonTipDialog checktjDialog;

}
