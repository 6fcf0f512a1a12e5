/*
 * A share payload for a single comment that adds the comment, a position, an extra string and a
 * list of picture strings to ShareData's fields. Parcelling writes the ShareData part first, then
 * these four values in a fixed order that readFromParcel follows.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentShareData extends ShareData {

    public Comment comment = null;

    public int position = 0;

    public String extra = null;

    public ArrayList<String> pictures = new ArrayList<String>();
    public CommentShareData(Comment comment) {
        super(1);
        this.comment = comment;
    }

    /**
     * Builds a bare Comment with only a source id, text, reply id and reply-to name; every other
     * field keeps Comment's defaults.
     */
    public static Comment createComment(String sourceId,String content,String replyId, String replyToName)
    {
        Comment comment = new Comment();
        comment.sourceId = sourceId;
        comment.text = content;
        comment.replyId = replyId;
        comment.replyToName = replyToName;
        return comment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(comment, flags);
        dest.writeInt(position);
        dest.writeString(extra);
        dest.writeStringList(pictures);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        comment = (Comment) in.readParcelable(NewsComment2.class.getClassLoader());
        position = in.readInt();
        extra = in.readString();
        // Fills the list created by the field initializer, so pictures must be non-null before
        // this call.
        in.readStringList(pictures);
    }

    CommentShareData(Parcel in) {
        super(1, 1);
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommentShareData> CREATOR = new CommentShareDataCreator();
}
