/*
 * Builds one page per radio for a ViewPager and remembers the live pages by position, so play
 * state and button visibility can be changed on pages already shown. playingIndex and
 * controlsVisibility are kept as well, so pages made later start in the same state. The play and
 * pause buttons and the pictures all share the single click listener.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.media.RadioManager;
import com.baidu.news.model.RadioList.RadioModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pages of the playing list: each radio's picture with a play or pause button. Taps on either go
 * to the screen's click listener (the screen's handler, also handed in, takes nothing from the pages).
 */
class AudioPagerAdapter extends PagerAdapter {

    private final Context context;
    private ArrayList<RadioModel> radios;
    private final RadioManager player;
    private View.OnClickListener clickListener;
    /**
     * Holds only the pages the pager currently has. It is filled by instantiateItem and emptied by
     * destroyItem.
     */
    private final SparseArray<View> pages = new SparseArray<View>();
    private int controlsVisibility = View.VISIBLE;
    /**
     * -1 means that no page is marked as playing.
     */
    private int playingIndex = -1;

    AudioPagerAdapter(Context context, ArrayList<RadioModel> radios, Handler handler, RadioManager player) {
        this.context = context;
        this.radios = radios;
        this.player = player;
    }

    void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    void setData(ArrayList<RadioModel> list) {
        // The pager sees the new list only after notifyDataSetChanged. Pages are then rebuilt
        // because getItemPosition returns POSITION_NONE.
        radios = list;
    }

    @Override
    public int getCount() {
        return radios == null ? 0 : radios.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are made again after the list changed
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.audio_play_page, container, false);
        RadioModel radio = radios.get(position);
        ImageView picture = (ImageView) page.findViewById(R.id.audioPictrue);
        picture.setOnClickListener(clickListener);
        // The picture loads only when there is a big image with a non-empty URL; otherwise the
        // layout's own image stays.
        if (radio.getImgurl() != null && radio.getImgurl().getBig() != null
                && !TextUtils.isEmpty(radio.getImgurl().getBig().url)) {
            ImageLoader.getInstance().displayImage(radio.getImgurl().getBig().url, picture);
        }
        TextView button = (TextView) page.findViewById(R.id.txtPlayOrStopAudio);
        button.setOnClickListener(clickListener);
        button.setVisibility(controlsVisibility);
        // A new page shows pause only if it is the marked page and the player is playing right
        // now. For example, with playingIndex 2 and the player stopped, page 2 still shows play.
        button.setText(position == playingIndex && player.isPlaying() ? R.string.radio_pause : R.string.radio_play);
        container.addView(page);
        // This replaces any page stored earlier at this position, which is why destroyItem checks
        // identity.
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // After a rebuild, the new page at this position may already be stored before the old one
        // is destroyed. It is removed only when the stored page is the one being destroyed.
        if (pages.get(position) == object) {
            pages.remove(position);
        }
    }

    /** Shows the page at index as playing or not; the other pages show play. */
    void updatePlayState(boolean playing, int index, boolean animate) {
        // Remembered for pages made later. For example, updatePlayState(true, 3, ...) marks page 3
        // as playing, while updatePlayState(false, 3, ...) sets playingIndex to -1.
        playingIndex = playing ? index : -1;
        for (int i = 0; i < pages.size(); i++) {
            TextView button = (TextView) pages.valueAt(i).findViewById(R.id.txtPlayOrStopAudio);
            // keyAt gives the page's position, so only the page at index shows pause and every
            // other live page shows play.
            button.setText(playing && pages.keyAt(i) == index ? R.string.radio_pause : R.string.radio_play);
        }
    }

    /** Hides the play buttons while a page is dragged. */
    void setControlsVisibility(int visibility) {
        // Stored so that pages made while dragging also start with the same visibility.
        controlsVisibility = visibility;
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).findViewById(R.id.txtPlayOrStopAudio).setVisibility(visibility);
        }
    }
}
