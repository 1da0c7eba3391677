/*
 * Shows one article: the header fields come from the fragment arguments, and the body HTML is read
 * from a cache or fetched with Jsoup on a background task, rewritten so that each linked image
 * shows a placeholder at full width, and loaded into a WebView. Once the page is shown, pictures
 * are fetched one at a time. Each LoadPictureTask writes one picture to external storage, runs
 * JavaScript that points the matching img elements at the local file, and then schedules the next
 * index. picIndex and webPhotoList are the state the tasks share. onPause cancels the tasks, and
 * onResume either reloads the page or retries the picture that was interrupted. Link clicks in the
 * page reach Java through a JavaScript interface and open a gallery or a browser activity.
 */
package com.telraro.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraro.app.R;
import com.telraro.app.activity.WebBrowserActivity;
import com.telraro.app.activity.WebViewCarPhotoGalleryActivity;
import com.telraro.app.constant.CacheTime;
import com.telraro.app.constant.ConfigConstant;
import com.telraro.app.model.Information;
import com.telraro.app.object.WebPhoto;
import com.telraro.app.utils.AndroidUtils;
import com.telraro.app.utils.Benchmark;
import com.telraro.app.utils.FileUtil;
import com.telraro.app.utils.StringUtils;
import com.telraro.app.utils.VolleyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailsFragment extends Fragment {

    private static final String TAG = "CommentArticleDetailsFragment";

    //作者和时间
    private TextView authorAndTime;

    //titile
    private TextView title;

    //image
    private ImageView topImg;

    //webView
    private WebView webView;

    private WebSettings settings;

    /**
     * The three text sizes are set by initSharedPreferences, which must run before initViews
     * applies them. If the stored textsize is neither 0 nor 1, they keep their default of 0.
     */
    private int authorAndTimeTextSize;

    private int titleTextSize;

    private int contentTextSize;

    /**
     * Index of the picture most recently started. -1 means no picture work has begun, so onResume
     * reloads the whole page rather than retrying a picture. loadNextPhoto increments it before
     * use, so the first task gets index 0.
     */
    private int picIndex = -1;

    /**
     * onResume also runs straight after onActivityCreated on the first show. This flag stops that
     * first onResume from starting a second load.
     */
    private boolean isFirstStart = true;

    /**
     * Filled in document order by getPhotosFromHtml on DetailTask's background thread.
     * LoadPictureTask reads it by index, and openImage passes it whole to the gallery.
     */
    private List<WebPhoto> webPhotoList = new ArrayList<>();

    /**
     * Every DetailTask ever started is kept here so cancelAllTask can reach it. Entries are never
     * removed.
     */
    private Stack<AsyncTask> taskList = new Stack<>();

    /**
     * A picture task is added only when its delayed start actually runs, not when it is created.
     */
    private Stack<LoadPictureTask> pictureTaskList = new Stack<>();

    //html相关类名
    private static final String HTML_TITLE_CLASS = "header-title";

    /**
     * This attribute both selects which images are processed and holds the remote picture URL. The
     * injected JavaScript matches on it as well.
     */
    private static final String DATA_ORIGINAL = "data-original";

    // base_width
    private static final String BASE_WIDTH = "base_width";

    //base_height
    private static final String BASE_HEIGHT = "base_height";

    //图片占位符
    private static final String PLACE_HOLDER = "file:///android_asset/img_placeholder.png";

    private static final String SRC_PATH = "src_path";

    //整理页面HTML
    public static String reviewHTMLContent(Document doc){
        // Works on doc in place. It deletes the header-title elements, then rewrites every image
        // that is a direct child of a link and has data-original, and returns the whole document
        // serialized as HTML.
        Benchmark.start("reviewHTMLContent");
        Elements titles = doc.getElementsByClass(HTML_TITLE_CLASS);
        //去除title
        titles.remove();

        // getPhotosFromHtml uses the same selector, so list positions match the order of these
        // images in the page.
        Elements imgs = doc.select("a > img[" + DATA_ORIGINAL + "]");

        Log.i(TAG,"img_size = " + imgs.size());

        for (Element img:imgs){
            //给src一个初始值，便于占位
            img.attr("src",PLACE_HOLDER);
            // Example: width "640px" and height "480" give 640 and 480, which are stored as
            // base_width and base_height. If either value parses to 0, for example "100%", neither
            // is stored, and the photo later has no base size.
            String width = img.attr("width");
            String height = img.attr("height");
            if(!StringUtils.isEmpty(width) && !StringUtils.isEmpty(height)){
                int static_width = getHtmlSize(width);
                int static_height = getHtmlSize(height);
                if(static_width!=0 && static_height!=0){
                    img.attr(BASE_WIDTH,String.valueOf(static_width));
                    img.attr(BASE_HEIGHT,String.valueOf(static_height));
                }
            }
            // The fixed size is replaced by a full-width style, so the image scales to the WebView
            // width and keeps its aspect ratio.
            img.removeAttr("width");
            img.removeAttr("height");
            img.attr("style","width:100%;height:auto;");
        }

        // Any style already on a wp-caption element is overwritten with the literal value set
        // here.
        Elements wpCaptionTexts = doc.getElementsByClass("wp-caption");
        for (Element ele : wpCaptionTexts) {
            ele.attr("style","alignnone");
        }
        String doc1 = doc.html();
        Log.d(TAG, "html:" + doc1);
        Benchmark.end("reviewHTMLContent");
        return doc1;
    }

    /**
     * Removes every "px" and parses what is left. So "300px" gives 300, while "auto" or text with
     * spaces gives 0. A negative value such as "-5" is kept, and LoadPictureTask treats sizes of 0
     * or less as absent.
     */
    private static int getHtmlSize(String sizeStr){
        try {
            return Integer.parseInt(sizeStr.replaceAll("px", ""));
        } catch (NumberFormatException e) {
            // 百分比等非像素值当作没有尺寸
            return 0;
        }
    }

    /**
     * Returns the first picture in the article. It is null before DetailTask has filled the list,
     * or when the article has no matching images.
     */
    public WebPhoto getWebPhoto() {
        if(webPhotoList.isEmpty()) {
            return null;
        }
        return webPhotoList.get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取字体大小设置
        initSharedPreferences();
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a pause during picture 3 leaves picIndex at 3. Here it drops to 2, and the
        // increment in loadNextPhoto starts index 3 again. A picture that had already been saved
        // is skipped, because an existing file counts as done.
        if(!isFirstStart){
            if(picIndex < 0) {
                // 暂停取消了页面的加载，重新加载
                initData();
            } else {
                // 暂停取消的图片重新加载
                picIndex--;
                loadNextPhoto();
            }
        }
        isFirstStart = false;
    }

    @Override
    public void onPause() {
        // Tasks are cancelled before the pause completes. After this, isResumed is false, so
        // loadNextPhoto starts nothing new.
        cancelAllTask();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Runs while the view still exists. It walks the tree from the root layout, detaching
        // background callbacks and emptying every group, including the one that holds the WebView.
        unbindDrawables(getView().findViewById(R.id.detailRootView));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        cancelAllTask();
        super.onDestroy();
    }

    /**
     * 释放资源
     * @param view
     */
    private void unbindDrawables(View view) {
        // Depth first: each child is cleared before its parent calls removeAllViews, so the loop
        // still sees every child.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Cancels with interruption every DetailTask that is not already cancelled. A picture task
     * whose isDownLoading is true is left to finish writing its file.
     */
    private void cancelAllTask() {
        for (AsyncTask task : taskList) {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
        for (LoadPictureTask task : pictureTaskList) {
            if (!task.isDownLoading() && task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    private void initViews() {

        authorAndTime = (TextView) getView().findViewById(R.id.article_detials_time_author);
        title = (TextView) getView().findViewById(R.id.article_detials_title);
        topImg = (ImageView) getView().findViewById(R.id.article_detials_top_image);
        webView = (WebView) getView().findViewById(R.id.webView);

        //设置字体大小
        authorAndTime.setTextSize(authorAndTimeTextSize);
        title.setTextSize(titleTextSize);
        // Any content size other than NORMAL_SIZE_CONTENT sets the WebView text zoom to LARGEST.
        if(contentTextSize == ConfigConstant.NORMAL_SIZE_CONTENT){
            settings = webView.getSettings();
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }else{
            settings = webView.getSettings();
            settings.setTextSize(WebSettings.TextSize.LARGEST);
        }
    }

    private void initSharedPreferences() {

        // A missing textsize key reads as 0, so normal sizes are the default. The value 1 selects
        // the big sizes.
        SharedPreferences settingPref = getActivity().getSharedPreferences("text_size_setting", Context.MODE_PRIVATE);

        if(settingPref.getInt("textsize", 0) == 0){
            authorAndTimeTextSize = ConfigConstant.NORMAL_SIZE_AUTHOR_TIME;
            titleTextSize = ConfigConstant.NORMAL_SIZE_TITLE;
            contentTextSize = ConfigConstant.NORMAL_SIZE_CONTENT;
        }else if(settingPref.getInt("textsize", 0) == 1){
            authorAndTimeTextSize = ConfigConstant.BIG_SIZE_AUTHOR_TIME;
            titleTextSize = ConfigConstant.BIG_SIZE_TITLE;
            contentTextSize = ConfigConstant.BIG_SIZE_CONTENT;
        }
    }

    private void initData() {

        // Requires arguments holding a serializable Information under
        // InformationFragment.CURRENT_DETAIL_INFORMATION. onResume calls this again after an
        // interrupted load, which pushes another DetailTask.
        Information current = (Information) getArguments().getSerializable(
                InformationFragment.CURRENT_DETAIL_INFORMATION);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // The header picture goes through Universal Image Loader with both memory and disk
        // caching, separately from the body pictures.
        ImageLoader.getInstance().displayImage(current.getPic2(), topImg, options);

        title.setText(current.getTitle());
        authorAndTime.setText(current.getAuthor() + "   " + current.getDate());

        DetailTask detailTask = new DetailTask();
        taskList.add(detailTask);

        detailTask.execute(current.getUrl());
    }

    private void loadNextPhoto() {

        // Stops the chain while the fragment is paused. onResume restarts it later through
        // picIndex.
        if(!isResumed()) {
            return;
        }

        picIndex++;
        // When picIndex reaches the list size, the chain ends and picIndex stays equal to the
        // size.
        if(picIndex < webPhotoList.size()){
            final int index = picIndex;
            final LoadPictureTask pictureTask = new LoadPictureTask();
            // The Handler is bound to the thread that calls this method, which is the main thread
            // via onPostExecute or onResume. Each picture therefore starts 500 ms after the
            // previous one finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureTask.execute(index);
                    pictureTaskList.add(pictureTask);
                }
            }, 500);
        }
    }

    /**
     * Produces the article HTML off the main thread. The same object is also exposed to the page
     * as the imgHolder JavaScript interface.
     */
    private class DetailTask extends AsyncTask<String, Integer, String> {

        private VolleyUtil volleyUtil;

        private String diskPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. It creates the ACHE folder on
            // external storage, and refreshPhotoList later builds its file paths from diskPath.
            volleyUtil = VolleyUtil.getInstance();
            //sd卡路径
            diskPath = Environment.getExternalStorageDirectory().getPath() + "/ACHE/";
            File diskFile = new File(diskPath);
            if(!diskFile.exists()){
                diskFile.mkdirs();
            }
            Log.d(TAG,"diskPath:" + diskPath + " exisit:" + diskFile.exists());
        }

        @Override
        protected String doInBackground(String... params) {
            // A null result tells onPostExecute to show an error toast. An IOException from the
            // fetch also ends as null.
            String correctHTML = null;
            try {
                String url = params[0];

                Benchmark.start("HTMLGetFromCache");
                //先从缓存中获取
                correctHTML = volleyUtil.getCache(url);
                Benchmark.end("HTMLGetFromCache");

                // The cached value was already rewritten by reviewHTMLContent, so a cache hit only
                // needs its photo list rebuilt.
                if(!StringUtils.isEmpty(correctHTML)){
                    Log.e(TAG,"Found cache for:" + url);
                    getPhotosFromHtml(correctHTML);
                }else{
                    Benchmark.start("JsoupDownloadPage");
                    // Network fetch with a 10 second timeout.
                    Document doc = Jsoup.connect(url).timeout(10000).get();
                    Benchmark.end("JsoupDownloadPage");
                    //整理HTML
                     correctHTML = reviewHTMLContent(doc);

                    //开始处理图片
                    getPhotosFromHtml(correctHTML);
                    Benchmark.start("HTMLSaveToCache");
                    // The rewritten HTML is what gets cached, for one week.
                    volleyUtil.saveCache(url, correctHTML, CacheTime.WEEK);
                    Benchmark.end("HTMLSaveToCache");
                }
            } catch (IOException e) {
                Log.e(TAG, "无法获取相关数据: " + e.getMessage());
                correctHTML = null;
            }
            return correctHTML;
        }

        @Override
        protected void onPostExecute(String html) {
            // An empty or null result leaves the WebView untouched and starts no picture loading.
            if(StringUtils.isEmpty(html)) {
                AndroidUtils.toastInMiddle(getActivity(),"无法获取相关数据");
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                //给webview添加图片点击的js监听方法
                webView.addJavascriptInterface(this, "imgHolder");
                webView.setWebViewClient(new MyWebViewClient());
                // No base URL is given. The three line breaks add space below the article body.
                webView.loadDataWithBaseURL(null, html
                        + "<br/><br/><br/>", "text/html", "utf-8", null);

                //开始加载图片
                if(FileUtil.hasSdCard()) {
                    loadNextPhoto();
                } else {
                    AndroidUtils.toastInMiddle(getActivity(),"SD卡不可用");
                }
                super.onPostExecute(html);
            }
        }

        //点击打开图片
        private void openImage(String clickUrl){
            // Finds the clicked photo by its local file path or its remote URL. The last match
            // wins, and no match opens the gallery at position 0.
            Log.i("-------------------url------------------",clickUrl);
            Intent intent = new Intent(getActivity(), WebViewCarPhotoGalleryActivity.class);
            int position = 0;
            for(int i=0;i<webPhotoList.size();i++){
                WebPhoto wp = webPhotoList.get(i);
                if(wp.getSrcPath().equals(clickUrl)||wp.getUrl().equals(clickUrl)) {
                    position = i;
                }
            }
            intent.putExtra("current", position);
            intent.putExtra("webPhotoList", (Serializable)webPhotoList);
            getActivity().startActivity(intent);
        }

        private void openPage(String clickUrl){
            // Any clicked link that is not an image opens in WebBrowserActivity.
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.putExtra("url", clickUrl);
            getActivity().startActivity(intent);
        }

        //js通信接口
        @JavascriptInterface
        public void openUrl(String url) {
            // Page script calls this on a WebView thread. The URL is routed by a case-sensitive
            // suffix: .jpg, .jpeg, .png or .gif opens the gallery, and anything else opens the
            // browser. An empty URL is ignored.
            if (!StringUtils.isEmpty(url)) {
                if(url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif")) {
                    openImage(url);
                } else {
                    openPage(url);
                }
            }
        }

        private void addImageClickListner() {
            // 这段js函数的功能就是，遍历所有的a标签，并添加onclick函数，
            // 函数的功能是在图片点击的时候调用本地java接口并传递url过去
            String js = "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"a\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "    objs[i].onclick=function()  " +
                    "    {  " +
                    "        window.imgHolder.openUrl(this.href);" +
                    "  return false;" +
                    "    }  " +
                    "}" +
                    "})()";
            // The script replaces the onclick of every link. Returning false keeps the WebView
            // from navigating, and this.href passes the resolved link address to openUrl.
            webView.loadUrl(js);
        }

        /**
         * 筛选内容中的所有图片
         *
         */
        private void getPhotosFromHtml(String cacheHtml) {

            // Rebuilds webPhotoList in document order, so a list index matches the picIndex the
            // picture tasks use.
            Benchmark.start("getPhotosFromHtml");

            // 被取消的加载可能已经加入过图片
            webPhotoList.clear();
            Document doc = Jsoup.parse(cacheHtml);
            Elements nextImgs = doc.select("a > img[" + DATA_ORIGINAL + "]");
            for(Element img : nextImgs) {
                refreshPhotoList(img);
            }

            Benchmark.end("getPhotosFromHtml");
        }

        private void refreshPhotoList(Element imgElem) {
            String nextImgUrl = imgElem.attr(DATA_ORIGINAL);
            String name = nextImgUrl.substring(nextImgUrl.lastIndexOf("/") + 1);
            String localPath = diskPath + name;
            String srcPath = "file://" + diskPath + name; //MUST ADD file://
            String base_width = imgElem.attr(BASE_WIDTH);
            String base_height = imgElem.attr(BASE_HEIGHT);
            WebPhoto wp = new WebPhoto();
            wp.setUrl(nextImgUrl);
            wp.setName(name);
            wp.setLocalPath(localPath);
            wp.setSrcPath(srcPath);
            // Base sizes are parsed only when both attributes are present.
            if(!StringUtils.isEmpty(base_width) && !StringUtils.isEmpty(base_height)){
                wp.setBaseWidth(Integer.parseInt(base_width));
                wp.setBaseHeight(Integer.parseInt(base_height));
            }
            webPhotoList.add(wp);
        }

        private class MyWebViewClient extends WebViewClient {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
                // Click handlers can be attached only after the page has finished loading, when
                // the links exist in the DOM.
                addImageClickListner();
            }
        }

    }

    /**
     * Saves one photo, chosen by index, to its local file. On success it points the page at that
     * file and continues the chain.
     */
    private class LoadPictureTask extends AsyncTask<Integer, Integer, Boolean> {

        private WebPhoto webPhoto;

        private boolean isDownLoading = false;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // An index past the end of the list, for example after the list was rebuilt shorter,
            // counts as a failure.
            if(params[0] >= webPhotoList.size()) {
                return false;
            }
            webPhoto = webPhotoList.get(params[0]);

            FileOutputStream fos = null;
            File file;
            Bitmap bitmap;
            try {
                file = new File(webPhoto.getLocalPath());
                // Example: a name of ".." gives a path whose canonical form is the folder's
                // parent, which does not start with the folder path plus a separator, so the
                // picture is rejected.
                if(!isInsideFolder(file)) {
                    Log.w(TAG, "invalid picture name: " + webPhoto.getName());
                    return false;
                }
                // A non-empty file counts as already saved, and the task still returns true so the
                // page switches to the local file.
                if(file.length() > 0){
                    Log.d(TAG, picIndex + " exist:" + webPhoto.getUrl());
                    SystemClock.sleep(200);
                    //already exist and update it
                    return true;
                }
                // From here until finally, cancelAllTask leaves this task running.
                isDownLoading = true;
                boolean isSmall = false;
                ImageSize targetSize;
                //加载快速加载图片
                float webPhoto_common_width = AndroidUtils.getDimenResource(getActivity(), R.dimen.web_photo_common_width);
                float webPhoto_base_width = AndroidUtils.getDimenResource(getActivity(), R.dimen.web_photo_base_width);
                // The full-size picture is loaded when the base dimension is at least the common
                // one, or when the photo has no base size. Example: base dimension 300 and a photo
                // of 600×400 give 300 × 400 / 600 = 200, so the target is ImageSize(300, 200).
                if(webPhoto_base_width >= webPhoto_common_width ||
                    webPhoto.getBaseHeight() <=0 || webPhoto.getBaseWidth() <=0){
                    bitmap = ImageLoader.getInstance().loadImageSync(webPhoto.getUrl());
                }else{
                    isSmall = true;
                    //高度计算
                    float htmlHeigth = webPhoto_base_width * webPhoto.getBaseHeight() / webPhoto.getBaseWidth();
                    //构造图片大小
                    targetSize = new ImageSize((int)webPhoto_base_width,(int)htmlHeigth);
                    bitmap = ImageLoader.getInstance().loadImageSync(webPhoto.getUrl(),targetSize);
                }

                // The file is written as JPEG at quality 100, whatever format the source picture
                // had.
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                isDownLoading = false;
                Log.e(TAG, picIndex + "_saved:" + webPhoto.getUrl() + ", isSmall:" + isSmall);
                bitmap.recycle();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "failed to download picture: " + webPhoto.getUrl()+e.getMessage());
            } finally {
                // Resets the flag on every exit, whether the task returned early, failed or
                // succeeded.
                isDownLoading = false;
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "io closing error!", e);
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // A failure, or a null result, still moves on to the next index, so one bad picture
            // does not stop the chain.
            if(aBoolean == null || !aBoolean) {
                Log.w(TAG, "LoadPictureTask onPostExecute null???");
                loadNextPhoto();
                return;
            }
            Log.d(TAG, "refresh picture: " + webPhoto.getName());

            // The script swaps the src of every img whose data-original equals this photo's URL to
            // the local file path.
            String js = "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  {" +
                    "    var imgOriSrc = objs[i].getAttribute(\""+DATA_ORIGINAL+"\"); " +
                    "    var srcPath = " + "\"" + webPhoto.getSrcPath() + "\";" +
                    "  if(imgOriSrc == " +"\"" +webPhoto.getUrl()+"\"){" +
                    "     objs[i].setAttribute(\"src\",srcPath);" +
                    " }}})()";

            // With no WebView, the task returns before loadNextPhoto, which ends the chain.
            if (webView != null) {
                webView.loadUrl(js);
            } else {
                return;
            }

            loadNextPhoto();
            super.onPostExecute(aBoolean);
        }

        public boolean isDownLoading() {
            return isDownLoading;
        }

        private boolean isInsideFolder(File file) throws IOException {
            File parent = file.getParentFile();
            // The check compares the file's canonical path with its parent's canonical path plus a
            // separator. A file with no parent fails, and a canonicalization IOException lands in
            // doInBackground's catch.
            return parent != null && file.getCanonicalPath()
                    .startsWith(parent.getCanonicalPath() + File.separator);
        }
    }

}
