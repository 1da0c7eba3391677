/*
 * Binds a list of Information posts to ListView rows, with the title, the date and the picture
 * from pic2 loaded by Universal Image Loader. The adapter keeps the caller's list, not a copy, so
 * the caller changes that list and then notifies the adapter.
 */
package com.telraro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraro.app.R;
import com.telraro.app.model.Information;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文章列表的适配器，每行显示一篇文章的标题、日期和图片
 */
public class ArticleListAdapter extends BaseAdapter {
    /**
     * The caller's own list, which getCount, getItem and getView read live on every call.
     */
    private List<Information> postList;
    private LayoutInflater layoutInflater;

    public ArticleListAdapter(Context context, List<Information> postList) {
        this.postList = postList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so ids shift whenever posts are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only new rows are inflated; every field is set again below,
        // so no text from the row's previous post stays.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.article_list_item, parent, false);
        }
        Information information = postList.get(position);
        ((TextView) convertView.findViewById(R.id.article_list_item_title))
                .setText(information.getTitle());
        ((TextView) convertView.findViewById(R.id.article_list_item_date))
                .setText(information.getDate());
        // displayImage runs on every bind, so a recycled ImageView is switched to the new post's
        // picture.
        ImageLoader.getInstance().displayImage(information.getPic2(),
                (ImageView) convertView.findViewById(R.id.article_list_item_image));
        return convertView;
    }
}
