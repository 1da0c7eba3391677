/*
 * Builds one clickable page per Information item for a ViewPager, each showing the item's pic2
 * image with a placeholder and a 400 ms fade-in. Page views are created up front in
 * refreshImageViewList and kept in viewList. instantiateItem only attaches them, and the view
 * itself is the page key that isViewFromObject checks. A tap on a page stores the list and the
 * owning fragment in StaticMemoryMark and opens ArticleDetailActivity with that item. Changes to
 * the list reach the pager only through notifyDataSetChanged, which rebuilds every page view
 * first.
 */
package com.telraro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telraro.app.R;
import com.telraro.app.activity.ArticleDetailActivity;
import com.telraro.app.base.StaticMemoryMark;
import com.telraro.app.fragment.InformationFragment;
import com.telraro.app.model.Information;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class InformationPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> viewList;
    private List<Information> topList;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions displayImageOptions;
    private InformationFragment currentInformationFragment;

    public InformationPagerAdapter(Context context, List<Information> topList, InformationFragment currentInformationFragment) {
        this.viewList = new ArrayList<View>();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.topList = topList;
        this.currentInformationFragment = currentInformationFragment;
        this.displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        this.refreshImageViewList();
    }

    /**
     * Discards the old views and inflates a fresh one per list entry, so after this runs viewList
     * matches topList in size and order.
     */
    public void refreshImageViewList() {
        viewList.clear();
        for (final Information info : this.topList) {
            View view = layoutInflater.inflate(R.layout.photo_view_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ImageLoader.getInstance().displayImage(info.getPic2(), imageView, this.displayImageOptions);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped item travels in the Intent extras; the whole list and the
                    // fragment go through the static StaticMemoryMark holder instead.
                    StaticMemoryMark.setTopList(topList);
                    StaticMemoryMark.setCurrentInformationFragment(currentInformationFragment);
                    Intent localIntent = new Intent(context, ArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(InformationFragment.DETAIL_FROM, InformationFragment.DETAIL_FROM_PAGER);
                    bundle.putSerializable(InformationFragment.INFORMATION_FROM_HOME, info);
                    localIntent.putExtras(bundle);
                    context.startActivity(localIntent);
                }
            });
            this.viewList.add(view);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The views are rebuilt before the superclass notifies the pager, so getCount and
        // instantiateItem already see the new list when the pager queries them again.
        this.refreshImageViewList();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every change builds new page views, so the shown ones are all replaced.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.viewList.get(position));
        return this.viewList.get(position);
    }

    @Override
    public int getCount() {
        // Counts the built views, not topList, so an item added to the list is not shown until
        // notifyDataSetChanged runs.
        return this.viewList.size();
    }
}
