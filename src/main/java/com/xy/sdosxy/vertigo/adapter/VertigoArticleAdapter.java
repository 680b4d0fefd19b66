/*
 * Supplies a ListView with a row view per Article from a list the caller owns, reading it again on
 * every call. Callers that change that list must call notifyDataSetChanged themselves. The date
 * text is left empty when an article has no create date.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.tinnitus.bean.Article;
import com.xy.sdosxy.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * One row per member article: title and date.
 */
public class VertigoArticleAdapter extends BaseAdapter {
    private List<Article> list;
    private LayoutInflater inflater;

    public VertigoArticleAdapter(Context context, List<Article> list) {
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
        // The position doubles as the id, so ids do not stay with an article when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a reused view keeps its layout
        // and only gets new texts.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vertigo_article, null);
        }
        // The date is formatted with the yyyy-MM-dd pattern through a new SimpleDateFormat on each
        // call.
        Article article = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_vertigo_article_title_id)).setText(article.getArticleTitle());
        ((TextView) convertView.findViewById(R.id.item_vertigo_article_date_id)).setText(
                article.getCreateDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(article.getCreateDate()));
        return convertView;
    }
}
