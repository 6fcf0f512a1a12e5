package lib.loader;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the work a screen or holder has started, so that all of it can be cancelled at once.
 */
public class Loader {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Cancels the work added so far; the loader takes new work afterwards.
     */
    public void cancel() {
        subscriptions.clear();
    }
}
