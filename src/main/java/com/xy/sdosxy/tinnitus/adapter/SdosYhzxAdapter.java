/*
 * Lists ZxInfo question records. Each row shows the question, its time, and the asker's mobile,
 * parsed from the record's user JSON and given a free or paid suffix. When isReply is "0", the
 * answer block is hidden and a reply label is shown; its click starts SdosZjhfAddActivity with the
 * whole ZxInfo as the Serializable extra "info". Otherwise the answer time and text are shown.
 * Every bind collapses the question and answer to two lines and attaches a clicklistener that
 * toggles both between 2 and 100 lines and swaps the label and arrow icon.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosZjhfAddActivity;

import java.io.Serializable;
import java.util.List;

public class SdosYhzxAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 层级加载器，用于将布局实例化成View
     */
    private LayoutInflater inflater;

    /**
     * Stored without copying; getCount and getView read it on every call.
     */
    private List<ZxInfo> renwuList;

    public SdosYhzxAdapter(Context context, List<ZxInfo> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return renwuList.size();
    }

    @Override
    public Object getItem(int pos) {
        return renwuList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 绑定布局
            convertView = inflater.inflate(R.layout.sdos_yhzxdemo, null);
            // 专家
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_zjname);
            // 提问的用户
            holder.mTvQname = (TextView) convertView.findViewById(R.id.tv_qname);
            // 展开
            holder.mTvSs = (TextView) convertView.findViewById(R.id.tv_ss);
            // 提问时间
            holder.mTvQtime = (TextView) convertView.findViewById(R.id.tv_qtime);
            // 回复时间
            holder.mTvAtime = (TextView) convertView.findViewById(R.id.tv_atime);
            // 回复
            holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            // 包含专家的名字与头像
            holder.mLlAn = (LinearLayout) convertView.findViewById(R.id.ll_an);
            // 回复按钮
            holder.mTvAn = (TextView) convertView.findViewById(R.id.tv_an);
            // 问题
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);

            // 将holder进行缓存
            convertView.setTag(holder);
        } else {
            // A reused row keeps its listeners and line limits from its last bind, which is why
            // getView reassigns both below.
            holder = (ViewHolder) convertView.getTag();
        }
        //问题的内容
        holder.mTvContent.setText(renwuList.get(position).getQuestion());
        //提问时间
        holder.mTvQtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));
        //转化提问人的信息
        JsonParser<UserBean> jsonParser = new JsonParser<UserBean>();
        // The user JSON is parsed on every bind. An isFree of "0" appends "(免费)", and any other
        // value, null included, appends "(付费)".
        UserBean bean = jsonParser.parserJsonBean(renwuList.get(position).getUser(), UserBean.class);
        //问问题的人的手机号
        holder.mTvQname.setText(bean.getMobile() + ("0".equals(renwuList.get(position).getIsFree()) ? "(免费)" : "(付费)"));
        // 问题是否被回答
        if ("0".equals(renwuList.get(position).getIsReply())) {
            holder.mLlAn.setVisibility(View.GONE);
            holder.mTvAn.setVisibility(View.VISIBLE);
        } else {
            holder.mLlAn.setVisibility(View.VISIBLE);
            holder.mTvAn.setVisibility(View.GONE);
            //回答时间
            holder.mTvAtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
            //回答的内容
            holder.mTvReply.setText(renwuList.get(position).getAnswer());
        }
        //展开点击事件
        holder.mTvSs.setText("展开");
        // The toggle is reset to its collapsed label, icon and two-line limit on every bind, since
        // a recycled row may have been expanded for another record.
        holder.mTvSs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_down, 0);
        holder.mTvContent.setMaxLines(2);
        holder.mTvReply.setMaxLines(2);
        // Flag 1 is the only value clicklistener acts on.
        holder.mTvSs.setOnClickListener(new clicklistener(holder.mTvContent, holder.mTvReply, holder.mTvSs, 1));
        holder.mTvAn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast requires ZxInfo to be Serializable, or the click throws
                // ClassCastException. The record is read from renwuList at click time using the
                // captured position.
                bundle.putSerializable("info", (Serializable) renwuList.get(position));
                intent.putExtras(bundle);
                intent.setClass(context, SdosZjhfAddActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 展开的点击事件
     *
     */
    class clicklistener implements View.OnClickListener {

        private TextView mTvR, mTvC, mTvS;
        /**
         * Only 1 enables the toggle; any other value makes onClick do nothing.
         */
        private int flag;

        public clicklistener(TextView mTvR, TextView mTvC, TextView mTvS, int flag) {
            this.mTvR = mTvR;
            this.mTvC = mTvC;
            this.mTvS = mTvS;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            if (flag == 1) {
                // The state is read from the first view only, which getView fills with the
                // question text. Exactly 2 lines counts as collapsed, and any other value
                // collapses both views. getView sets both views to 2 lines on every bind, so the
                // first tap expands.
                if (mTvR.getMaxLines() == 2) {
                    mTvS.setText("折叠");
                    mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_up, 0);
                    // 100 is a cap, not unlimited, so text longer than 100 lines stays cut.
                    mTvR.setMaxLines(100);
                    mTvC.setMaxLines(100);
                } else {
                    mTvS.setText("展开");
                    mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_down, 0);
                    mTvR.setMaxLines(2);
                    mTvC.setMaxLines(2);
                }
            }

        }
    }


    /*
     * 数据储存器
     */
    static final class ViewHolder {
        /**
         * Views cached per inflated row and read back through getTag on reuse.
         */
        TextView mTvName, mTvQname, mTvSs, mTvQtime, mTvAtime, mTvReply, mTvAn, mTvContent;
        LinearLayout mLlAn;
    }
}
