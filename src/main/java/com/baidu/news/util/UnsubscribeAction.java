package com.baidu.news.util;

class UnsubscribeAction extends b.a.a_2 {

    final ClickObservable owner;

    UnsubscribeAction(ClickObservable owner) {
        this.owner = owner;
    }

    /**
     * Detaches the click listener, which stops click events for all subscribers at once.
     */
    @Override
    protected void a() {
        owner.view.setOnClickListener(null);
    }
}
