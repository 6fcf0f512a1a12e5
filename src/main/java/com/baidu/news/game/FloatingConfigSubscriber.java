/*
 * Receives each game config emitted by GameManager and shows either its floating item or its
 * setting item in the given view, depending on the type string.
 */
package com.baidu.news.game;

import com.facebook.drawee.view.SimpleDraweeView;

class FloatingConfigSubscriber implements rx.functions.Action1<GameActivityConfig> {

    final GameManager manager;
    final String type;
    final SimpleDraweeView view;

    FloatingConfigSubscriber(GameManager manager, String type, SimpleDraweeView view) {
        this.manager = manager;
        this.type = type;
        this.view = view;
    }

    @Override
    public void call(GameActivityConfig gameActivityConfig) {
        if (gameActivityConfig != null) {
            // When the type matches neither case, or the config is null, the view is left
            // untouched.
            switch (type) {
                case "Subscript":
                    manager.showImage(gameActivityConfig.getFloating(), view, type);
                    break;
                case "":
                    manager.showImage(gameActivityConfig.getSetting(), view, type);
                    break;
            }
        }
    }
}
