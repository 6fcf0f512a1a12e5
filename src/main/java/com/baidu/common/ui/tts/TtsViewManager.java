/*
 * Keeps one shared manager that hands out a TtsControlView and broadcasts play state and title
 * changes to every tracked view. addTipsView builds the view on the first call. Later calls detach
 * that same view from its old parent and record it again, so tipsViews can hold one instance
 * several times. The view's control events reach controlListener through a ForwardingListener.
 */
package com.baidu.common.ui.tts;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;

import java.util.ArrayList;

/**
 * 语音控制提示View Manager
 * Singleton 单例
 */
public class TtsViewManager {
    private static TtsViewManager instance;
    /**
     * Every view returned by addTipsView, in call order. Entries can repeat the same instance.
     */
    private ArrayList<TtsControlView> tipsViews;
    /**
     * The most recently created view. It stays set after removeAllTipsViews, so stopCurrent and
     * getLastLocation can still reach it.
     */
    private TtsControlView tipsView;
    private TtsControlView.TtsControlListener listenerProxy;
    /**
     * ForwardingListener reads this on each event, so it must be assigned before any control event
     * arrives.
     */
    ControlCallback controlListener;

    public TtsViewManager() {
        this.tipsViews = new ArrayList<TtsControlView>();
        this.listenerProxy = new ForwardingListener(this);
    }

    /**
     * Creates the shared instance lazily on the first call. Later calls return that same object.
     */
    public static TtsViewManager getInstance() {
        if (instance == null) {
            instance = new TtsViewManager();
        }
        return instance;
    }

    public TtsControlView addTipsView(Context context, boolean needZoomup, ThemeMode theme) {
        // A non-empty list means tipsView already exists, so it is reused rather than rebuilt. The
        // last list entry is that same view.
        if (this.tipsViews.size() > 0) {
            // On reuse the view may have no parent, in which case there is nothing to detach.
            ViewGroup parent = (ViewGroup) this.tipsView.getParent();
            if (parent != null) {
                parent.removeView(this.tipsViews.get(this.tipsViews.size() - 1));
            }
        } else {
            this.tipsView = new TtsControlView(context);
            // For a new view only, it is made to fill its parent and pinned to the bottom. The
            // entrance animation, theme and forwarding listener are set once here.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.tipsView.setLayoutParams(params);
            this.tipsView.animateEntrance(needZoomup);
            this.tipsView.setupViewMode(theme);
            this.tipsView.setGravity(8388693);
            this.tipsView.setTTSControlListener(this.listenerProxy);
        }
        // Runs on both branches, so reusing the view appends a duplicate reference.
        this.tipsViews.add(this.tipsView);

        return this.tipsView;
    }

    public void stopCurrent() {
        if (tipsView != null) {
            this.tipsView.snapToEdge();
        }
    }

    public void removeAllTipsViews() {
        if (this.tipsViews.size() > 0) {
            for (TtsControlView view : this.tipsViews) {
                // Views with no parent are not hidden here, but the clear below still drops them.
                // After the clear, the next addTipsView builds a fresh view.
                if (view != null && view.getParent() != null) {
                    view.resetAndHide();
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
            }
            this.tipsViews.clear();
        }
    }

    public void pauseAllTips() {
        if (this.tipsViews.size() > 0) {
            for (TtsControlView view : this.tipsViews) {
                if (view != null) {
                    view.resetPlayState();
                }
            }
        }
    }

    public void updateTextAll(String content) {
        if (this.tipsViews.size() > 0) {
            for (TtsControlView view : this.tipsViews) {
                view.setPlayingTitle(content);
            }
        }
    }

    public void setAllPaused() {
        if (this.tipsViews.size() > 0) {
            for (TtsControlView view : this.tipsViews) {
                view.setPaused();
            }
        }
    }

    public void setAllPlaying() {
        if (this.tipsViews.size() > 0) {
            for (TtsControlView view : this.tipsViews) {
                view.setPlaying();
            }
        }
    }

    /**
     * Returns an empty string when no view has been created yet.
     */
    public String getLastLocation() {
        String location = "";
        if (this.tipsView != null) {
            location = this.tipsView.getLastLocation();
        }
        return location;
    }

    public interface ControlCallback {
        boolean canSwitch();

        boolean onSelect(int selectedIndex);

        void onPlay();

        void onPause();

        void onStop();

        void onReplay();

        void onSeek(int index);
    }
}
