/*
 * Backs a ListView of questionnaires by setting only the name text of each row from the
 * VertigoQuestion at that position. Rows reuse the offered view when there is one and inflate
 * item_vertigo_question otherwise. The list belongs to the caller and is read again on every call.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.vertigo.bean.VertigoQuestion;

import java.util.List;

/**
 * One row per self-assessment questionnaire: its name. getItem gives the VertigoQuestion.
 */
public class VertigoQuestionAdapter extends BaseAdapter {
    private List<VertigoQuestion> list;
    private LayoutInflater inflater;

    public VertigoQuestionAdapter(Context context, List<VertigoQuestion> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params in the layout file are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.item_vertigo_question, null);
        }
        ((TextView) convertView.findViewById(R.id.item_vertigo_question_name_id)).setText(list.get(position).getName());
        return convertView;
    }
}
