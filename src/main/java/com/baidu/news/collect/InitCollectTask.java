/*
 * Background start-up: load the database list, build the id index from it, then resend any pending
 * collect URLs.
 */
package com.baidu.news.collect;

class InitCollectTask implements Runnable
{
    final CollectManagerImpl owner;

    InitCollectTask(CollectManagerImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.syncLocalIndex();
        owner.loadIndexFromList();
        // 对未上传成功的收藏进行二次上传
        owner.syncPendingUrls();
    }
}
