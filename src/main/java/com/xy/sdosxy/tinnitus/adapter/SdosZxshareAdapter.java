/*
 * Renders ZxInfo consultations: a question with the asker's masked mobile number and its time,
 * and, when there is one, a doctor's reply with its time and the doctor's name. The user and
 * doctor fields hold JSON that JsonParser turns into UserBean and DoctorInfo on each bind. Every
 * bind puts the row back in its folded state, with two lines, the "展开" label and the down arrow.
 * It then attaches a new clicklistener that expands or folds the question and reply texts
 * together. The delete control in the layout is hidden on every row.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

import java.util.List;

/** 咨询列表Adapter
 */
public class SdosZxshareAdapter extends BaseAdapter {

	private List<ZxInfo> renwuList;
	private Context context;
	private LayoutInflater inflater;
	public SdosZxshareAdapter(Context context,List<ZxInfo> renwuList) {
		this.context=context;
		this.renwuList=renwuList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int i) {
		return renwuList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		final ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.sdos_myzxdemo, null);
			holder.mTvQname=(TextView) view.findViewById(R.id.tv_qname);
			holder.mTvName=(TextView) view.findViewById(R.id.tv_zjname);
			holder.mTvSs=(TextView) view.findViewById(R.id.tv_ss);
			holder.mTvQtime=(TextView) view.findViewById(R.id.tv_qtime);
			holder.mTvAtime=(TextView) view.findViewById(R.id.tv_atime);
			holder.mTvReply=(TextView) view.findViewById(R.id.tv_reply);
			holder.mLlAn=(LinearLayout) view.findViewById(R.id.ll_an);
			holder.mTvContent=(TextView) view.findViewById(R.id.tv_content);
			holder.mTvDelete=(TextView) view.findViewById(R.id.tv_delete);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// Hidden on every bind, so no row of this list offers delete.
		holder.mTvDelete.setVisibility(View.GONE);
		holder.mTvContent.setText(renwuList.get(i).getQuestion());
		holder.mTvQtime.setText(BaseActivity.getStrTimeByS(renwuList.get(i).getQuetsionTime()));
		// user holds JSON for a UserBean whose mobile must be non-null. Only 11-character numbers
		// are masked: the four characters at 3–6 become four stars, e.g. "abcdefghijk" →
		// "abc****hijk".
		UserBean bean=new JsonParser<UserBean>().parserJsonBean(renwuList.get(i).getUser(), UserBean.class);
		// 11位手机号中间部分以****遮挡
		holder.mTvQname.setText((bean.getMobile().length()==11?bean.getMobile().substring(0, 3)+"****"+bean.getMobile().substring(7):bean.getMobile())+"：");
		// A null or empty answer hides the whole reply block. The reply time, text and doctor name
		// then keep whatever a recycled row last held, but they stay out of sight.
		if(renwuList.get(i).getAnswer()==null||"".equals(renwuList.get(i).getAnswer())){
			holder.mLlAn.setVisibility(View.GONE);
		}else{
			holder.mLlAn.setVisibility(View.VISIBLE);
			holder.mTvAtime.setText(BaseActivity.getStrTimeByS(renwuList.get(i).getAnswerTime()));
			holder.mTvReply.setText(renwuList.get(i).getAnswer());
			// The doctor JSON is parsed only for answered rows, so an unanswered row never needs a
			// doctor value.
			DoctorInfo info=new JsonParser<DoctorInfo>().parserJsonBean(renwuList.get(i).getDoctor(), DoctorInfo.class);
			holder.mTvName.setText(info.getName()+"  回复：");
		}
		// These four lines set the folded state. The listener reads back the max-lines value set
		// here to decide which way to flip.
		holder.mTvSs.setText("展开");
		holder.mTvSs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_down, 0);
		holder.mTvContent.setMaxLines(2);
		holder.mTvReply.setMaxLines(2);
		// The question and reply views go into the listener's mTvR and mTvC in that order, so mTvR
		// is the question text. Flag 1 selects the only case that acts.
		holder.mTvSs.setOnClickListener(new clicklistener(holder.mTvContent,holder.mTvReply,holder.mTvSs, 1));
		return view;
	}
	/**
	 * Toggles both texts between 2 and 100 lines. getView folds each row it binds, so a recycled
	 * row does not keep the fold state it last had.
	 */
	class clicklistener implements View.OnClickListener {
		/**
		 * Only the value 1 does anything in onClick; any other value makes the click do nothing.
		 */
		private int flag;
		private TextView mTvR,mTvC,mTvS;
		public clicklistener(TextView mtvR,TextView mtvC,TextView mtvS,int flag) {
			this.mTvR=mtvR;
			this.mTvC=mtvC;
			this.mTvS=mtvS;
			this.flag=flag;
		}
		@Override
		public void onClick(View v) {
			switch (flag) {
			case 1:
				// Only the first text's max-lines is tested. Both texts are always set together,
				// so that one value stands for both.
				if(mTvR.getMaxLines()==2){
					mTvS.setText("折叠");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icon_zx_up, 0);
					mTvR.setMaxLines(100);
					mTvC.setMaxLines(100);
				}else{
					mTvS.setText("展开");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.icon_zx_down, 0);
					mTvR.setMaxLines(2);
					mTvC.setMaxLines(2);
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * One holder per inflated row, kept in the view's tag.
	 */
	static final class ViewHolder{
		TextView mTvQname,mTvAtime,mTvName,mTvSs,mTvQtime,mTvContent,mTvDelete,mTvReply;
		LinearLayout mLlAn;
	}

}
