package com.baidu.news.ui;

class PreloadAdjacentTask implements Runnable {
    final NewsDetailFragment2 owner;

    PreloadAdjacentTask(NewsDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Neighbours on both sides of currentNewsIndex are prepared. Indices are not bounds-checked
        // here, so -1 or one past the end can be passed.
        owner.prepareImages(owner.currentNewsIndex - 1);
        owner.prepareImages(owner.currentNewsIndex + 1);
    }

}
