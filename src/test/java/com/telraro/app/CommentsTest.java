/*
 * Opens the comments screen for a post id and checks loading, paging and posting through its
 * pull-to-refresh list and its comment popup. The helpers read the list through its adapter and
 * skip the header and footer rows, so counts and indexes refer to comments only. lastPost reads
 * the server's request log to check the form a comment was sent with. Each test calls open first,
 * because it sets the fields that the helpers read.
 */
package com.telraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telraro.app.activity.CommentsActivity;
import com.telraro.app.model.UserComment;
import com.telraro.app.utils.MD5StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class CommentsTest extends AppTestBase {
    /**
     * Set by open; every helper below reads these, so they are null until open runs.
     */
    private CommentsActivity activity;
    private ListView list;

    private void open(int postId) {
        Intent intent = new Intent().putExtra("comment_post_ID", postId);
        activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.user_comment_list_view))
                .getRefreshableView();
    }

    /** Comments in the list, without its footer. */
    private int comments() {
        // Before the first page arrives there is no adapter, which counts as 0. For example, an
        // adapter count of 7 with one header and one footer gives 5 comments.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount()
                - list.getHeaderViewsCount();
    }

    private UserComment comment(int index) {
        // Adds the header count so that index 0 is the first comment rather than the
        // pull-to-refresh header.
        return (UserComment) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    private void write(String text) {
        // Tapping the comment bar opens a popup; the most recent popup the application saw is
        // taken as that popup.
        activity.findViewById(R.id.user_Comment_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.contentText)).setText(text);
        popup.getContentView().findViewById(R.id.comment_commit_button).performClick();
    }

    private String lastPost() {
        // Keeps only the last POST in the log, or null when no comment was ever sent.
        return server.requests().stream().filter(r -> r.startsWith("POST")).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void commentsComePageByPageAndAPostedOneAppearsAfterTheReload() {
        open(1501);
        waitFor(() -> comments() == 5);
        assertEquals("车友小马", comment(0).getCommentAuthor());
        assertEquals("油耗数据很实用。", comment(0).getCommentContent());

        PullToRefreshListView refresh = activity.findViewById(R.id.user_comment_list_view);
        // Reporting every row as visible and then the idle scroll state (0) is what makes the list
        // load its next page.
        refresh.onScroll(list, 0, list.getCount(), list.getCount()); // the last row shows
        refresh.onScrollStateChanged(list, 0);
        // The second page adds two comments, for a total of 7.
        waitFor(() -> comments() == 7);

        write("写得很详细");
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a post the list is emptied for the reload; a mismatch here would mean the list's
        // item count was not refreshed when its data changed.
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the emptied list is in step
        // With no one signed in, the comment goes out as user_from=iOS. Its skey is the MD5 of
        // "telraro" followed by the post id, which is "telraro1501" here.
        assertTrue(lastPost().contains("user_from=iOS"));
        assertTrue(lastPost().contains("skey=" + MD5StringUtil.md5("telraro1501")));
        // The reload brings the first page back with five comments, the new one at the top.
        waitFor(() -> comments() == 5 && "写得很详细".equals(comment(0).getCommentContent()));
    }

    @Test
    public void emptyCommentIsRefusedWithoutReachingTheServer() {
        open(1502);
        // Empty text is stopped by the popup itself; after 300 ms of idling, no POST has appeared
        // in the log.
        write("");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        assertEquals(null, lastPost());
    }

    @Test
    public void signedInWeiboUserGoesWithTheComment() {
        HashMap<String, Object> user = new HashMap<>();
        user.put("idstr", "20261216");
        user.put("name", "微博车友");
        user.put("profile_image_url", "http://www.carnews.example/pics/avatar.jpg");
        // Signs in a Weibo user with these profile fields before the screen opens, so the comment
        // is sent as that user.
        Platform.signIn(SinaWeibo.NAME, user);
        open(1503);
        // Only the comment-list request has been made; the idling afterwards lets its empty first
        // page be shown and the loading indicator hidden.
        waitFor(() -> server.requests().size() == 1);
        idleFor(400); // the empty first page is shown
        assertEquals(View.GONE, activity.findViewById(R.id.pb_comment_loading).getVisibility());
        write("支持");
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        String post = lastPost();
        // A signed-in Weibo user replaces the iOS form with user_from=weibo, the account's idstr
        // as suid and the name as screen_name, sent percent-encoded.
        assertTrue(post.contains("user_from=weibo"));
        assertTrue(post.contains("suid=20261216"));
        assertTrue(post.contains("screen_name=%E5%BE%AE%E5%8D%9A%E8%BD%A6%E5%8F%8B"));
        // The reload shows the one comment with the author name and avatar taken from the Weibo
        // profile.
        waitFor(() -> comments() == 1);
        assertEquals("微博车友", comment(0).getCommentAuthor());
        assertEquals("http://www.carnews.example/pics/avatar.jpg", comment(0).getUserImg());
        // Builds the first comment's row to check that the name is actually rendered, not only
        // stored in the model.
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.user_comment_list_item_username);
        assertEquals("微博车友", name.getText().toString());
    }
}
