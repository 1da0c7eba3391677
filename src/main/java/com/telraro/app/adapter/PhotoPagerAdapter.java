/*
 * Shows a list of WebPhoto images as zoomable ViewPager pages and toggles the activity's gallery
 * bars when a page is tapped once. instantiateItem builds a page with createView the first time a
 * position is needed and caches it in viewMap. destroyItem disposes the page's ImageViewTouch,
 * detaches it and drops it from the cache, so a later visit rebuilds it. The tap state (flage,
 * clickCount, handler) lives on the adapter and is shared by all pages.
 */
package com.telraro.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telraro.app.R;
import com.telraro.app.object.WebPhoto;
import com.telraro.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoPagerAdapter extends PagerAdapter {
    private static final String TAG = PhotoPagerAdapter.class.getName();
    private Activity context;
    private List<WebPhoto> webPhotoList;
    private LayoutInflater layoutInflater;
    /**
     * Page views are keyed by the position as a decimal string, for example "3"; an entry exists
     * only between instantiateItem and destroyItem for that position.
     */
    private Map<String, View> viewMap = new HashMap<>();
    private DisplayImageOptions options;
    /**
     * Both animations are single shared instances that start at half opacity; one fades in to full
     * opacity, the other fades out to transparent.
     */
    private Animation animation = new AlphaAnimation(0.5f, 1.0f);
    private Animation animationToHide = new AlphaAnimation(0.5f, 0.0f);
    /**
     * Sum of the getAction() codes seen since the last in-band ACTION_DOWN; the delayed check
     * reads it to tell a tap from a drag.
     */
    private int flage = 0;
    /**
     * Number of downs since the last delayed check; a value of 1 at check time means a single tap.
     */
    private int clickCount = 0;
    private Handler handler = null;
    private RelativeLayout relativeLayout;

    public PhotoPagerAdapter(Activity context, List<WebPhoto> webPhotoList) {
        this.context = context;
        this.webPhotoList = webPhotoList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.webPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default, which leaves existing pages in place on a data change, so
        // cached views in viewMap stay bound to their positions.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is taken from the cache by position, not from the passed object; the map entry
        // is removed last, so the next instantiateItem for this position inflates a new view.
        View view = this.viewMap.get("" + position);
        ImageViewTouch imgTouch = (ImageViewTouch) view.findViewById(R.id.imageViewTouch);
        imgTouch.dispose();
        imgTouch.clear();
        container.removeView(view);
        this.viewMap.remove("" + position);
        Log.d(TAG, "destroyItem: " + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.viewMap.get("" + position);
        if (view == null) {
            view = this.createView(position);
            this.viewMap.put("" + position, view);
        }
        container.addView(view);
        Log.d(TAG, "instantiateItem: " + position);
        return view;
    }

    private View createView(int pos) {
        View view = this.layoutInflater.inflate(R.layout.zoomable_photo_view_layout, null);
        ImageViewTouch imgTouch = (ImageViewTouch) view.findViewById(R.id.imageViewTouch);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.imageZoomProgressBar);
        imgTouch.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        imgTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        WebPhoto photo = webPhotoList.get(pos);
        File imgFile = new File(photo.getLocalPath());
        initImageOptions();
        // The source path is always displayed first; the file check below then decides whether a
        // network fetch and a progress bar are added.
        ImageLoader.getInstance().displayImage(photo.getSrcPath(), imgTouch, options);
        progressBar.setVisibility(View.GONE);
        // A missing or zero-length local file counts as not downloaded: the progress bar is shown
        // and doDownImage fetches getUrl().
        if (imgFile.exists() && imgFile.length() > 0) {
            initImageOptions();
            ImageLoader.getInstance().displayImage(photo.getSrcPath(), imgTouch, options);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            doDownImage(photo, imgTouch, progressBar);
        }
        setImageTouchLinstenr(imgTouch);
        return view;
    }

    private void initImageOptions() {
        // Resets the view before loading, caches in memory and on disk, waits 10 ms before loading
        // and fades the image in over 1000 ms; the result is shared through the options field.
        this.options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).delayBeforeLoading(10).displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    private void doDownImage(WebPhoto webPhoto, final ImageViewTouch imgTouch, final ProgressBar progressBar) {
        // loadImage is not bound to a view, so the bitmap reaches the zoom view only in
        // onLoadingComplete; a failure hides the bar without setting an image, and a cancellation
        // leaves the bar as it is.
        ImageLoader.getInstance().loadImage(webPhoto.getUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imgTouch.setImageBitmap(loadedImage);
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    // A single tap between the top and bottom bars toggles the gallery bars
    private void setImageTouchLinstenr(View imgTouch) {
        imgTouch.setClickable(true);
        imgTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The active band excludes the height of gallery_bar_layout2 at the top, and that
                // height plus 40 at the bottom; for example, a screen height of 1920 with a bar of
                // 150 reacts only to y from 150 to 1730.
                int screenHeight = AndroidUtils.getScreenHeight(context);
                relativeLayout = (RelativeLayout) context.findViewById(R.id.gallery_bar_layout2);
                int relativeLayoutHeight = relativeLayout.getHeight();
                Log.d("relativeLayoutHeight",
                        "-------------------->" + relativeLayoutHeight + "y" + event.getY() + "screen" + (screenHeight - relativeLayoutHeight));
                // Touches outside the band are ignored entirely, so they neither count as taps nor
                // add to flage.
                if (event.getY() < relativeLayoutHeight || event.getY() > screenHeight - relativeLayoutHeight - 40) {
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A new down restarts the movement sum and counts one more tap toward
                            // the pending check.
                            flage = 0;
                            clickCount++;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (null != handler) {
                                // Cancels the check posted by an earlier up, so only the last up
                                // within 300 ms is evaluated; after a double tap that check sees
                                // clickCount 2 and toggles nothing.
                                handler.removeCallbacksAndMessages(null);
                            }
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // With DOWN = 0, UP = 1 and MOVE = 2, a press with m moves
                                    // leaves flage = 2m + 1, so it counts as a tap only up to
                                    // three moves (sums of 1, 3, 5 or 7); four moves give 9.
                                    if (flage < 8 && clickCount == 1) {
                                        View top = context.findViewById(R.id.gallery_nav_top);
                                        View buttom = context.findViewById(R.id.gallery_bar_layout);
                                        View title = context.findViewById(R.id.car_gallery_title);
                                        // A true tag on the top bar means the bars are hidden; a
                                        // missing tag is treated as shown, so the first tap hides
                                        // them.
                                        if (null != top.getTag() && (Boolean) top.getTag()) {
                                            // The title view may be absent, so it is animated only
                                            // when it is found.
                                            if (null != title) {
                                                title.startAnimation(getAnimation());
                                                title.setVisibility(View.VISIBLE);
                                            }
                                            top.startAnimation(getAnimation());
                                            buttom.startAnimation(getAnimation());
                                            top.setVisibility(View.VISIBLE);
                                            buttom.setVisibility(View.VISIBLE);
                                            top.setTag(false);
                                        } else {
                                            if (null != title) {
                                                title.startAnimation(getAnimationToHide());
                                                title.setVisibility(View.GONE);
                                            }
                                            top.startAnimation(getAnimationToHide());
                                            buttom.startAnimation(getAnimationToHide());
                                            top.setVisibility(View.GONE);
                                            buttom.setVisibility(View.GONE);
                                            top.setTag(true);
                                        }
                                        clickCount = 0;
                                    } else {
                                        clickCount = 0;
                                    }
                                }
                            }, 300);
                            break;
                        default:
                            break;
                    }
                    // Added after the switch for every in-band event, including the down that has
                    // just reset it to 0.
                    flage += event.getAction();
                }
                // Returning false leaves the event unconsumed, so the zoom view's own touch
                // handling still runs.
                return false;
            }
        });
    }

    private Animation getAnimation() {
        // The same instance is reused for every bar, and its duration is set to 800 ms on each
        // call.
        animation.setDuration(800);
        return animation;
    }

    private Animation getAnimationToHide() {
        animationToHide.setDuration(800);
        return animationToHide;
    }
}
