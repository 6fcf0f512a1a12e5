/*
 * Binds the shared VideoEntry list to rows inflated from one layout and sizes each row's video
 * area from the screen width. Each bind attaches a click handler that passes the row's position
 * and player control to the single item listener.
 */
package com.baidu.news.developer.video;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.videoplayer.util.VideoPlayerUtils;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<VideoEntry> items;
    /**
     * Package-private so ViewHolderClickListener can read it at click time; while it is null, taps
     * are ignored.
     */
    OnItemClickListener listener;

    public VideoListAdapter(Context context, List<VideoEntry> itemList) {
        this.context = context;
        items = itemList;
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.debug_adapter_recycler_layout, null);

        // the tagged holder and the returned holder are separate instances
        view.setTag(new VideoViewHolder(view));
        return new VideoViewHolder(view);
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }


    public interface OnItemClickListener{
        void onItemClick(int position, RelativeLayout playerControl);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindHolder((VideoViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout playerControl;
        private RelativeLayout videoLayout;


        public VideoViewHolder(View itemView) {
            super(itemView);
            playerControl = (RelativeLayout) itemView.findViewById(R.id.adapter_player_control);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_super_video_layout);

            if (videoLayout != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                // Height is 0.5652 of the screen width, truncated; for example, a 1080 px wide
                // screen gives 1080 * 0.5652 = 610.4, so 610 px.
                lp.height = (int) (VideoPlayerUtils.getScreenWidth((Activity) context) * 0.5652F);
                videoLayout.setLayoutParams(lp);

            }
        }
        public void bind(int position) {
            TextView mTitle = (TextView) this.itemView.findViewById(R.id.title);
            String title = items.get(position).getTitle();
            // With a null title the TextView keeps whatever text a recycled row last showed.
            if (title != null) {
                mTitle.setText(title);
            }

            // A new handler is made on every bind, so it carries the position this holder was
            // bound to most recently.
            this.playerControl.setOnClickListener(new ViewHolderClickListener(VideoListAdapter.this, this, position));
        }
    }
}
