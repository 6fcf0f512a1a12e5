/*
 * Executor task that runs one DbTransaction on the owner's writable database, which may be created
 * or upgraded when it is opened, and then calls the optional callback only when the transaction
 * committed.
 */
package com.baidu.news.feedcache;

class TransactionRunnable implements Runnable {
    final BaseDbControl owner;
    final DbTransaction transaction;
    final BaseDbControl.TaskCallback callback;

    TransactionRunnable(BaseDbControl owner, DbTransaction transaction, BaseDbControl.TaskCallback callback) {
        this.owner = owner;
        this.transaction = transaction;
        this.callback = callback;
    }

    @Override
    public void run() {
        transaction.runInTransaction(owner.helper.getWritableDatabase());
        if (transaction.wasSuccessful()) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
