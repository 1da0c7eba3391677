/*
 * Caches article pages ahead of time on a background thread. For each Information, a URL that
 * already has a non-empty cached entry is skipped. Otherwise the page is downloaded with Jsoup,
 * rewritten through ArticleDetailsFragment.reviewHTMLContent and stored through VolleyUtil for
 * CacheTime.WEEK.
 */
package com.telraro.app.task;

import android.os.AsyncTask;
import android.util.Log;

import com.telraro.app.constant.CacheTime;
import com.telraro.app.fragment.ArticleDetailsFragment;
import com.telraro.app.model.Information;
import com.telraro.app.utils.StringUtils;
import com.telraro.app.utils.VolleyUtil;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 预加载HTML页面的Task
 */
public class PreLoadHTMLTask extends AsyncTask<Information, Integer, Boolean> {
    private static final String TAG = "PreLoadHTMLTask";
    private VolleyUtil volleyUtil = VolleyUtil.getInstance();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Information... params) {
        for (Information information : params) {
            String url = information.getUrl();
            //判断是否有缓存，如果已经缓存，则不执行后面的命令，继续执行下一条信息
            if (!StringUtils.isEmpty(volleyUtil.getCache(url))) {
                Log.d(TAG, "have loaded: " + url);
                continue;
            }
            //获取url对应的内容，处理后缓存一周
            try {
                // The timeout is 10000 ms, so one stalled page can hold up the loop for up to ten
                // seconds before the next URL.
                Document doc = Jsoup.connect(url)
                        .timeout(10000)
                        .get();
                String correctHTML = ArticleDetailsFragment.reviewHTMLContent(doc);
                volleyUtil.saveCache(url, correctHTML, CacheTime.WEEK);
                Log.e(TAG, "pre loaded: " + url);
            } catch (IOException e) {
                Log.e(TAG, "unable to pre load: " + url);
            }
        }
        // Returns null whatever happened, so the Boolean result carries no success flag.
        return null;
    }
}
