package com.baidu.im.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.im.IMManager;
import com.baidu.im.message.IMMessage;
import com.baidu.im.message.IMTagMessageBody;

/**
 * Changes the conversation shown by the chat screen. The chat screen calls it from its worker
 * threads; each change is made on the main thread, in the order asked, and then told to the
 * listener there, so the list is only touched on the main thread.
 */
public class MessageSender {

    /** Messages loaded from the history at a time. */
    static final int HISTORY_PAGE_SIZE = 10;

    public interface Listener {
        void onMessageSent(IMMessage message, View itemView);

        void onLoadFinished();

        void onMessageReplaced(IMMessage message, View itemView);

        void onMessageUpdated(IMMessage message);

        void onMessageAdded(IMMessage message);

        void onHistoryInserted(int insertNum);
    }

    private final IMManager imManager;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    public MessageSender(IMManager imManager, Listener listener) {
        this.imManager = imManager;
        this.listener = listener;
    }

    /**
     * Loads the latest page of the conversation kept from before; when there is one, a history
     * tag row follows it, so the new chat starts below.
     */
    public void loadHistory() {
        post(new Runnable() {
            @Override
            public void run() {
                if (imManager.loadHistory(HISTORY_PAGE_SIZE) > 0) {
                    imManager.getMessages().add(new IMMessage(0, System.currentTimeMillis(), 1,
                            new IMTagMessageBody(1)));
                }
                listener.onLoadFinished();
            }
        });
    }

    /** Loads the next older page above the messages shown, if any is left. */
    public void loadMoreHistory() {
        post(new Runnable() {
            @Override
            public void run() {
                if (imManager.hasMoreHistory()) {
                    int inserted = imManager.loadHistory(HISTORY_PAGE_SIZE);
                    listener.onHistoryInserted(inserted);
                }
            }
        });
    }

    /** The reader's own message, shown at once; itemView is the view it was sent from, or null. */
    public void addOwnMessage(final IMMessage message, final View itemView) {
        post(new Runnable() {
            @Override
            public void run() {
                imManager.addMessage(message);
                listener.onMessageSent(message, itemView);
            }
        });
    }

    public void addMessage(final IMMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                imManager.addMessage(message);
                listener.onMessageAdded(message);
            }
        });
    }

    /** The new message takes the old one's row; nothing happens when the old one is gone. */
    public void replaceMessage(final IMMessage oldMessage, final IMMessage newMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                if (imManager.replaceMessage(oldMessage, newMessage)) {
                    listener.onMessageReplaced(newMessage, null);
                }
            }
        });
    }

    /** The message changed (its status); its row is bound again. */
    public void updateMessage(final IMMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageUpdated(message);
            }
        });
    }

    public void removeMessage(final IMMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                imManager.removeMessage(message);
                listener.onMessageUpdated(message);
            }
        });
    }

    /** Changes still waiting are dropped; later calls do nothing. */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable change) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    change.run();
                }
            }
        });
    }
}
