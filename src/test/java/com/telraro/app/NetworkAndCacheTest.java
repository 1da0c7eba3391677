/*
 * Calls WebDataService and VolleyUtil directly, without any screen, and collects each outcome in
 * Answer, which records either the success text or the exception. Cache behaviour is shown by
 * counting matching lines in the server's request log. Failures are produced by a local server
 * that answers with an empty body and by a comment with a wrong key. The remaining tests check
 * expiry in VolleyUtil's text cache and in ACache, the MD5 helper and recursive directory
 * deletion.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.telraro.app.constant.CacheTime;
import com.telraro.app.data.WebDataService;
import com.telraro.app.exception.BaseException;
import com.telraro.app.exception.WebDataException;
import com.telraro.app.interfaces.StringCallBack;
import com.telraro.app.model.CommentObject;
import com.telraro.app.object.MainData;
import com.telraro.app.utils.ACache;
import com.telraro.app.utils.FileUtil;
import com.telraro.app.utils.GsonUtil;
import com.telraro.app.utils.MD5StringUtil;
import com.telraro.app.utils.VolleyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;

public class NetworkAndCacheTest extends AppTestBase {

    /** Keeps what a request answered. */
    private static class Answer extends StringCallBack {
        /**
         * Written by whichever callback fires; await polls until one of the two is set.
         */
        String result;
        BaseException exception;

        @Override
        public void success(String result) {
            this.result = result;
        }

        @Override
        public void error(BaseException exception) {
            this.exception = exception;
        }

        Answer await() {
            waitFor(() -> result != null || exception != null);
            return this;
        }
    }

    private long count(String prefix) {
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void listGetIsAnsweredFromTheCacheInsideItsCacheTime() {
        // The anonymous subclass's initializer starts the request with itself as the callback, so
        // the call and its answer fit into one expression.
        MainData page = GsonUtil.mainJson2MainData(new Answer() {{ WebDataService.getCarNews(1, this); }}
                .await().result);
        assertEquals(5, page.getPostList().size());
        assertEquals(17701, page.getPostList().get(0).getId());
        assertEquals(3, page.getTopList().size());

        Answer again = new Answer();
        WebDataService.getCarNews(1, again);
        assertTrue(again.await().result.contains("本月新车上市一览"));
        // The repeated call is answered from the cache inside its cache time, so the log still
        // holds only one list GET.
        assertEquals(1, count("GET /json_list_pu_1"));

        new Answer() {{ WebDataService.getNewsComments(1, 1501, this); }}.await();
        Answer comments = new Answer();
        WebDataService.getNewsComments(1, 1501, comments);
        assertTrue(comments.await().result.contains("车友小马"));
        // Comment pages are fetched again on the second call, so two requests are logged, unlike
        // the news list.
        assertEquals(2, count("GET /wp-c_l_apps.php"));
    }

    @Test
    public void emptyBodyAndRefusedRequestReachError() throws Exception {
        // Port 0 lets the system pick a free port; a length of -1 in sendResponseHeaders sends a
        // 200 with no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String newsServerPort = System.getProperty("http.proxyPort");
        try {
            // Routing the proxy to the empty server makes the news URL land there.
            System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
            Answer answer = new Answer();
            // CacheTime.NONE keeps a cached first page from answering instead of the empty server.
            VolleyUtil.getInstance().doStringGet("http://www.carnews.example/json_list_pu_1",
                    new HashMap<>(), answer, CacheTime.NONE);
            assertTrue(answer.await().exception instanceof WebDataException);
        } finally {
            empty.stop(0);
            // Restored in finally, so a failed assertion cannot leave later requests aimed at the
            // stopped server.
            System.setProperty("http.proxyPort", newsServerPort);
        }

        CommentObject comment = new CommentObject();
        comment.setCommentPostID("1501");
        // A wrong skey makes the server refuse the comment, and that refusal must arrive as
        // WebDataException.
        comment.setsKey("wrong");
        comment.setComment("好");
        comment.setUserFrom("iOS");
        Answer refused = new Answer();
        WebDataService.sendComment(comment, refused);
        assertTrue(refused.await().exception instanceof WebDataException);
    }

    @Test
    public void cancelledRequestAnswersNothing() {
        Answer answer = new Answer();
        WebDataService.getCarCulture(1, answer);
        // Cancelling right after the request is queued means neither callback fires, even after
        // 500 ms of idling.
        VolleyUtil.getInstance().cancelAllRequest();
        idleFor(500);
        assertNull(answer.result);
        assertNull(answer.exception);
    }

    @Test
    public void savedTextIsKeptUntilItExpires() throws Exception {
        VolleyUtil volley = VolleyUtil.getInstance();
        volley.saveCache("http://www.carnews.example/archives/1.html", "<p>文章</p>", CacheTime.WEEK);
        assertEquals("<p>文章</p>", volley.getCache("http://www.carnews.example/archives/1.html"));
        // Text saved with CacheTime.NONE is already expired once a few milliseconds pass, as is
        // any URL never saved.
        volley.saveCache("http://www.carnews.example/archives/2.html", "<p>旧</p>", CacheTime.NONE);
        Thread.sleep(5);
        assertNull(volley.getCache("http://www.carnews.example/archives/2.html"));
        assertNull(volley.getCache("http://www.carnews.example/archives/3.html"));

        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // A lifetime of Integer.MAX_VALUE keeps the entry, while 0 makes it expire at once; an
        // unknown key gives null.
        cache.put("forever", "首页", Integer.MAX_VALUE);
        cache.put("gone", "旧", 0);
        Thread.sleep(5);
        assertEquals("首页", cache.getAsString("forever"));
        assertNull(cache.getAsString("gone"));
        assertNull(cache.getAsString("never"));
    }

    @Test
    public void md5AndDeleteDirectory() throws Exception {
        // The standard MD5 digest of "abc", as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5StringUtil.md5("abc"));
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACHE");
        // A nested folder with a file inside shows that deleteDirectory removes contents
        // recursively before the folder itself.
        new File(folder, "inner").mkdirs();
        assertTrue(new File(folder, "inner/a.jpg").createNewFile());
        assertTrue(FileUtil.deleteDirectory(folder.getPath()));
        assertFalse(folder.exists());
    }
}
