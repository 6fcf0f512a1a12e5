/*
 * Turns repository results into messages on the controller's handler, and every outcome first
 * clears the controller's loading flag. For the "usercomment" topic, items are merged through
 * CommentCacheManager before they are sent. The timestamp of the last merged item is then kept in
 * the controller's lastTs, which the next page's merge reads.
 */
package com.baidu.news.infocomment;

import com.baidu.common.LogUtil;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NewsComment2;

import java.util.List;

class ControllerListener implements InfoListener {
    final InfoController controller;

    ControllerListener(InfoController infoController) {
        this.controller = infoController;
    }

    @Override
    public void onRefreshSuccess(InfoTopic folder, List<NewsComment2> items, boolean more, boolean fromNetwork) {
        this.controller.loading = false;
        LogUtil.logLong("InfoController", "onRefreshComplete() topic = " + folder.getTopicId());
        boolean isUserDefinedComment = "usercomment".equals(folder.getTopicId());
        if (isUserDefinedComment) {
            // The first page merges with 0L in place of a previous page's timestamp, and passes
            // !more as the third argument.
            items = CommentCacheManager.getInstance().mergeComments(items, true, !more, 0L);
        }
        // Message 2 carries the item count in arg1, 1 or 0 for hasMore in arg2, and the list
        // itself as obj.
        this.controller.handler.sendMessage(this.controller.handler.obtainMessage(2, items.size(), more ? 1 : 0, items));

        if (isUserDefinedComment) {
            if (null != items && !items.isEmpty()) {
                NewsComment2 lastItem = items.get(items.size() - 1);
                // lastTs is stored after the message is sent. onNextPageSuccess passes it to the
                // merge of the following page.
                this.controller.lastTs = lastItem.timestamp;
                LogUtil.logLong("InfoController", (new StringBuilder("firstPage lastTs = ")).append(this.controller.lastTs)
                    .append(", text = ").append(lastItem.text).toString());
            }
        }
    }

    @Override
    public void onRefreshError(InfoTopic topic, Throwable t) {
        controller.loading = false;
        // Message 1 carries only the throwable.
        controller.handler.sendMessage(controller.handler.obtainMessage(1, t));
    }

    @Override
    public void onNextPageSuccess(InfoTopic topic, List<NewsComment2> items, boolean more) {
        this.controller.loading = false;
        boolean isUserDefinedComment = "usercomment".equals(topic.getTopicId());
        if (isUserDefinedComment) {
            // This merge uses the lastTs recorded by the previous refresh or page.
            items = CommentCacheManager.getInstance().mergeComments(items, false, !more, this.controller.lastTs);
        }

        // Uses the same arg1, arg2 and obj layout as the refresh message, under what-code
        // 201503171. Errors use 201503172.
        controller.handler.sendMessage(controller.handler.obtainMessage(201503171, items.size(), more ? 1 : 0, items));

        if (isUserDefinedComment) {
            if (null != items && !items.isEmpty()) {
                NewsComment2 lastItem = items.get(items.size() - 1);
                this.controller.lastTs = lastItem.timestamp;
                LogUtil.logLong("InfoController", (new StringBuilder("nextPage: lastTs = ")).append(this.controller.lastTs)
                    .append(", text = ").append(lastItem.text).toString());
            }
        }
    }

    @Override
    public void onNextPageError(InfoTopic topic, Throwable t) {
        this.controller.loading = false;
        this.controller.handler.sendMessage(this.controller.handler.obtainMessage(201503172, t));
    }
}
