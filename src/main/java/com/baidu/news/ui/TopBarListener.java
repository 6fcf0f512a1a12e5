/*
 * Handles a ChooseCityFragment's top bar. Back finishes the host activity with a stay/slide-right
 * transition, and does nothing once getActivity returns null because the fragment is detached; the
 * right button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;

/**
 * Top bar click listener.
 */
class TopBarListener implements CommonTopBar.TopBarListener {
    final ChooseCityFragment owner;

    TopBarListener(ChooseCityFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBackClick() {
        if (owner.getActivity() != null) {
            owner.getActivity().finish();
            owner.getActivity().overridePendingTransition(
                    R.anim.stay, R.anim.out_to_right);
        }
    }

    @Override
    public void onRightClick() {

    }
}
