/*
 * Wraps one process-wide Volley RequestQueue. Requests are built as StringCallBackRequest, whose
 * decoded text reaches a StringCallBack on the main thread, and whose cache entry lives for a time
 * taken from CacheTime rather than from server headers. getCache and saveCache read and write the
 * same disk cache by URL, so text stored by hand and responses to GET share one store.
 * cancelAllRequest drops everything still pending.
 */
package com.telraro.app.utils;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.telraro.app.base.BaseApplication;
import com.telraro.app.constant.CacheTime;
import com.telraro.app.exception.BaseException;
import com.telraro.app.exception.WebDataException;
import com.telraro.app.interfaces.StringCallBack;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 说明:基于Volley的网络请求工具类，GET请求按CacheTime缓存
 */
public class VolleyUtil {
    /**
     * Created lazily by getInstance. AppTestBase reads this field and resets it to null by name
     * through reflection, so renaming it breaks those tests.
     */
    private static VolleyUtil volleyUtil;

    private RequestQueue requestQueue;

    private VolleyUtil() {
        // The queue lives as long as the singleton and is built on the object
        // BaseApplication.getInstance returns.
        requestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
    }

    public static synchronized VolleyUtil getInstance() {
        if (volleyUtil == null) {
            volleyUtil = new VolleyUtil();
        }
        return volleyUtil;
    }

    /**
     * GET with params as the query. A cached response younger than cacheTime is answered without
     * the network; CacheTime.NONE is never cached.
     */
    public void doStringGet(String url, Map<String, String> params, StringCallBack callback,
                            CacheTime cacheTime) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        // The params map is null here because a GET carries its values in the query, so no body is
        // sent.
        requestQueue.add(new StringCallBackRequest(Request.Method.GET,
                builder.build().toString(), null, callback, cacheTime));
    }

    /**
     * 表单POST请求，不缓存（CacheTime.NONE）
     */
    public void doStringPost(String url, Map<String, String> params, StringCallBack callback) {
        // Volley form-encodes the body from getParams; no query is added to the URL.
        requestQueue.add(new StringCallBackRequest(Request.Method.POST, url,
                params, callback, CacheTime.NONE));
    }

    /**
     * @return the cached text for url while it is unexpired, else null
     */
    public String getCache(String url) {
        Cache.Entry entry = requestQueue.getCache().get(url);
        // isExpired compares ttl with the current time, so an entry made by cacheEntry stops being
        // returned once its cacheTime has passed.
        if (entry == null || entry.isExpired()) {
            return null;
        }
        // Decoded as UTF-8 whatever charset the original response declared.
        return new String(entry.data, StandardCharsets.UTF_8);
    }

    public void saveCache(String url, String text, CacheTime cacheTime) {
        // Stored under url exactly, so getCache, and a cached GET for the same URL, find this
        // entry.
        requestQueue.getCache().put(url, cacheEntry(text.getBytes(StandardCharsets.UTF_8), cacheTime));
    }

    /**
     * An entry that stays fresh for cacheTime from now.
     */
    private static Cache.Entry cacheEntry(byte[] data, CacheTime cacheTime) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = data;
        // ttl and softTtl are equal, so Volley never serves the entry while refreshing it in the
        // background: an entry is either fresh and answered from the cache or expired and fetched
        // again. getTime is added to System.currentTimeMillis, so it is read as milliseconds.
        entry.ttl = entry.softTtl = System.currentTimeMillis() + cacheTime.getTime();
        return entry;
    }

    public void cancelAllRequest() {
        // A filter that accepts every request cancels all queued and running ones; Volley skips
        // delivery for cancelled requests, so their callbacks do not run.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    private static class StringCallBackRequest extends Request<String> {
        private Map<String, String> params;
        private StringCallBack callback;
        /**
         * Decides both whether the response is cached and, through cacheEntry, how long it stays
         * fresh.
         */
        private CacheTime cacheTime;

        private StringCallBackRequest(int method, String url, Map<String, String> params,
                                      final StringCallBack callback, CacheTime cacheTime) {
            // Every Volley failure, whatever its cause, reaches the callback as the same
            // WebDataException.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.error(new WebDataException("网络请求失败"));
                }
            });
            this.params = params;
            this.callback = callback;
            this.cacheTime = cacheTime;
            // With NONE, Volley neither answers from the cache nor writes the response to it.
            setShouldCache(cacheTime != CacheTime.NONE);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // The charset comes from the Content-Type header, and UTF-8 is used when the
                // header names none.
                text = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name also falls back to UTF-8 instead of failing the request.
                text = new String(response.data, StandardCharsets.UTF_8);
            }
            // Server cache headers are ignored and freshness comes only from cacheTime; the raw
            // bytes and headers are kept, so a later cache hit is parsed the same way.
            Cache.Entry entry = cacheEntry(response.data, cacheTime);
            entry.responseHeaders = response.headers;
            return Response.success(text, entry);
        }

        @Override
        protected void deliverResponse(String response) {
            try {
                // Runs on the main thread through Volley's delivery. A BaseException thrown while
                // handling goes to error; other exceptions are not caught here.
                callback.handle(response);
            } catch (BaseException e) {
                callback.error(e);
            }
        }
    }
}
