/*
 * Shows a list of UserComment items as rows of the user_comment_item layout, each with an avatar,
 * an author name and the comment text. getView reuses a row when the recycled view already carries
 * a DataHolder in its tag; otherwise it inflates a new row and attaches a new holder. Either way,
 * the holder then rewrites all three views from the comment at that position. The list is held by
 * reference, so the count and the items follow whatever the caller's list contains.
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
import com.telraro.app.model.UserComment;
import com.telraro.app.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<UserComment> commentList;
    private LayoutInflater layoutInflater;

    public CommentAdapter(Context context, List<UserComment> commentList) {
        this.context = context;
        this.commentList = commentList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than particular comments
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;
        // A view without a tag is not reused, because the cast below needs a DataHolder in the
        // tag.
        if (null != convertView && null != convertView.getTag()) {
            dataHolder = (DataHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate( R.layout.user_comment_item,null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        }
        dataHolder.refreshData(this.commentList.get(position));
        return convertView;
    }

    private class DataHolder {
        private ImageView userImageView;
        private TextView userNameText;
        private TextView userCommentText;

        private DataHolder(View parent) {
            initViews(parent);
        }

        private void initViews(View parent) {
            userImageView = (ImageView) parent.findViewById(R.id.user_comment_list_item_user_image);
            userNameText = (TextView) parent.findViewById(R.id.user_comment_list_item_username);
            userCommentText = (TextView) parent.findViewById(R.id.user_comment_list_item_usercomment);
        }

        private void refreshData(UserComment userComment){
            // When StringUtils reports the URL as empty, the comment_default drawable is shown
            // instead; setting it here also replaces an avatar left over from the row's previous
            // comment.
            if(!StringUtils.isEmpty(userComment.getUserImg())){
                ImageLoader.getInstance().displayImage(userComment.getUserImg(),userImageView);
            }else{
                userImageView.setImageResource(R.drawable.comment_default);
            }
            userNameText.setText(userComment.getCommentAuthor());
            userCommentText.setText(userComment.getCommentContent());
        }
    }
}
