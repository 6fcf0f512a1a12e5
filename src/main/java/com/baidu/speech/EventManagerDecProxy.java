/*
 * Fans every event out to a list of decoder sub-modules and merges their outputs into one stream
 * for the owner. setOwner makes one shared anonymous listener the owner of every decoder, so it
 * needs to run before events are sent. The listener forwards ordinary messages until a conclusion
 * is reached. It then passes on the first finish from any decoder, or the last error once every
 * decoder has reported without a finish, and drops later messages. Its counters and message lists
 * are shared by all decoders.
 */
package com.baidu.speech;

import android.util.Log;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventManagerDecProxy implements EventManagerSubModule {
    private static final String TAG = "EventManagerDecProxy";
    final static Logger logger = Logger.getLogger(TAG);
    private String prefInput;
    private String prefOutput;
    EventManager owner;

    ArrayList<EventManagerSubModule> decoders = new ArrayList<EventManagerSubModule>();

    /**
     * Owner handed to each decoder; since it is one object for all of them, its counts and lists
     * combine messages from every decoder.
     */
    private final EventManager listener = new EventManager() {
        int cancelCallingCount;
        int cancelCalledCount;
        // Becomes true once a finish or the closing error has been forwarded; after that, messages
        // without .finish or .error in their name are only logged.
        boolean calledDataCalledMessageOrErrorMessage;
        ArrayList<InnerMessage> successMessages = new ArrayList<InnerMessage>();
        ArrayList<InnerMessage> failedMessages = new ArrayList<InnerMessage>();

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            // Only names containing ".finish" or ".error" are counted or merged; the cancel
            // counting below applies to such names that also end in a cancel suffix.
            if (name.contains(".finish") || name.contains(".error")) {
                if (name.endsWith(".cancel-calling")) {
                    cancelCallingCount++;
                    // The first such cancel-calling is forwarded and later ones are swallowed.
                    if (cancelCallingCount == 1) {
                        EventManagerMessagePool.offer(owner, name, params, data, offset, length);
                    }
                } else if (name.endsWith(".cancel-called")) {
                    cancelCalledCount++;
                    // cancel-called is forwarded only when its count equals the number of
                    // decoders, e.g. on the second one with two decoders.
                    if (cancelCalledCount == decoders.size()) {
                        EventManagerMessagePool.offer(owner, name, params, data, offset, length);
                    }
                } else {
                    if (name.contains(".finish")) {
                        successMessages.add(new InnerMessage(name, params, data, offset, length));
                    } else if(name.contains(".error")) {
                        failedMessages.add(new InnerMessage(name, params, data, offset, length));
                    }
                    // first success wins; the last error is passed on only when all decoders failed
                    if (! calledDataCalledMessageOrErrorMessage && successMessages.size() > 0) {
                        InnerMessage message = successMessages.get(0);
                        EventManagerMessagePool.offer(owner, message.name, message.params, message.data, message.offset, message.length);
                        calledDataCalledMessageOrErrorMessage = true;
                    }
                    // With two decoders, if A errors and B then finishes, B's finish is forwarded;
                    // if both error, this check passes on the second report and that last error
                    // goes out.
                    if (! calledDataCalledMessageOrErrorMessage &&
                            (successMessages.size() + failedMessages.size()) == decoders.size()) {
                        InnerMessage message = failedMessages.get(failedMessages.size() - 1);
                        EventManagerMessagePool.offer(owner, message.name, message.params, message.data, message.offset, message.length);
                        calledDataCalledMessageOrErrorMessage = true;
                    }
                }
            } else {
                if (! this.calledDataCalledMessageOrErrorMessage) {
                    EventManagerMessagePool.offer(owner, name, params, data, offset, length);
                } else {
                    if (Log.isLoggable(TAG, Log.DEBUG)
                            || logger.isLoggable(Level.ALL)) {
                        logger.warning(" ignore message, cause by: called finish or error, " + name + ", " + params);
                    }
                }
            }
        }

        @Override
        public void registerListener(EventListener listener) {
        }

        @Override
        public void unregisterListener(EventListener listener) {
        }
    };

    public EventManagerDecProxy(ArrayList<EventManagerSubModule> decoders) {
        this("dec", decoders);
    }

    public EventManagerDecProxy(String pref, ArrayList<EventManagerSubModule> decoders) {
        this(pref, pref, decoders);
    }

    public EventManagerDecProxy(String prefInput, String prefOutput,
            ArrayList<EventManagerSubModule> decoders) {
        this.prefInput = prefInput;
        this.prefOutput = prefOutput;

        // The list is copied, so later changes to the caller's list do not alter which decoders
        // get events.
        for (EventManagerSubModule decoder : decoders) {
            this.decoders.add(decoder);
        }
    }

    @Override
    public void setOwner(EventManager owner) {
        this.owner = owner;
        for (EventManagerSubModule decoder : decoders) {
            decoder.setOwner(listener);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
    }

    @Override
    public void unregisterListener(EventListener listener) {
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        // Each decoder receives the same params and data array, in list order.
        for (EventManagerSubModule decoder : decoders) {
            decoder.send(name, params, data, offset, length);
        }
    }

    /**
     * Snapshot of one finish or error message held until the merge decides what to forward; data
     * refers to the sender's array.
     */
    final class InnerMessage {
        final long createdTime;
        final String name;
        final String params;
        final byte[] data;
        final int offset;
        final int length;

        public InnerMessage(String name, String params, byte[] data,
                int offset, int length) {
            super();
            this.createdTime = System.currentTimeMillis();
            this.name = name;
            this.params = params;
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }
}
