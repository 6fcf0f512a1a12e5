/*
 * Background task that writes one collect item's changed flag to the database for setCollectRead.
 */
package com.baidu.news.collect;

import com.baidu.news.model.CollectNews;

class ReadStatusTask implements Runnable
{
    final CollectNews news;

    final CollectManagerImpl owner;

    ReadStatusTask(CollectManagerImpl owner, CollectNews news)
    {
        this.owner = owner;
        this.news = news;
    }

    @Override
    public void run()
    {
        owner.dbHelper.update(news);
    }
}
