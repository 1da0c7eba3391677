/*
 * Feeds a waterfall-style grid with Information items, each row showing a title and a remotely
 * loaded image. getView recycles rows through a ViewHolder stored in the view's tag and binds the
 * item at that position. refreshView sets the title and builds the image URL from getPic2. It then
 * gives the image a random height and starts an asynchronous load that shows the placeholder
 * drawable until the image arrives.
 */
package com.telraro.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telraro.app.R;
import com.telraro.app.model.Information;
import com.etsy.android.grid.util.DynamicHeightTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Random;

public class ImgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Information> postList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placex320_2x).build();

    public ImgAdapter(Context context, List<Information> postList) {
        this.postList = postList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters; the grid attaches the row itself.
            convertView = inflater.inflate(R.layout.map_depot_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The row is bound only when the position is inside the list; otherwise the returned row
        // keeps whatever it showed before.
        if (this.postList.size() > position) {
            viewHolder.refreshView(this.postList.get(position));
        }
        return convertView;
    }

    private class ViewHolder {
        private View parent;
        private ImageView img;
        private ImageViewAware imageAware;
        private DynamicHeightTextView title;

        private ViewHolder(View parent) {
            this.parent = parent;
            initView();
        }

        private void initView() {
            this.img = (ImageView) parent.findViewById(R.id.map_depot_image_view);
            // One ImageViewAware wrapper is made per holder and reused on every refresh of this
            // recycled row.
            this.imageAware = new ImageViewAware(this.img, false);
            this.title = (DynamicHeightTextView) parent.findViewById(R.id.map_depot_image_title);
        }

        private void refreshView(Information information) {
            title.setText(information.getTitle());
            // A fixed query suffix is appended to the pic2 URL before the request.
            String imgUrl = information.getPic2() + "?imageView2/2/w/400/q/70";
            Log.d("waterfall-", imgUrl);
            // The height is set before loading and is recomputed on every bind, so a recycled row
            // can change height each time it is shown.
            this.img.getLayoutParams().height = this.randSize();
            imageLoader.displayImage(imgUrl, this.imageAware, displayImageOptions);
        }

        // Random image height between min and max for the waterfall layout
        private int randSize() {
            int min = 270;
            int max = 300;
            Random random = new Random();
            // nextInt(300) gives 0 to 299, and % 31 maps that to 0 to 30, so the result is 270 to
            // 300 inclusive; for example, 65 % 31 = 3 gives 273.
            return random.nextInt(max) % (max - min + 1) + min;
        }
    }
}
