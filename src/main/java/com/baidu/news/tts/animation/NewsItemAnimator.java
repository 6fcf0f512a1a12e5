/*
 * Animates RecyclerView item removals, moves, changes and additions in stages. The animate*
 * callbacks only record work in the pending lists and put views at their start state.
 * runPendingAnimations then starts removals at once and hands moves, changes and additions to
 * MoveRunnable, ChangeRunnable and AddRunnable, delaying each stage behind the ones before it.
 * Started animations are tracked per holder in the running lists, and their listeners remove the
 * holder and call dispatchFinishedWhenDone, which reports completion once isRunning() finds every
 * list empty. endAnimation and endAnimations take work from any of these lists straight to its end
 * state.
 */
package com.baidu.news.tts.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NewsItemAnimator extends SimpleItemAnimator {

    /**
     * Filled by the animate* callbacks and drained by runPendingAnimations; each holds work that
     * has not yet started.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches copied out of the pending lists wait here until their runnable runs, so isRunning()
     * stays true during a posted delay; each runnable removes its own batch.
     */
    ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    /**
     * Holders whose view animation has been started; each is removed by its listener when it ends
     * or by endAnimation.
     */
    ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * Called through notifyFinished and may be null.
     */
    private AnimationsFinishedListener listener;

    @Override
    public void runPendingAnimations() {
        // The flags are read before any list is cleared, because the delays below depend on which
        // stages had work.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            // nothing to animate
            return;
        }
        //如果之前是删除状态，执行删除动画，下一步也是增加动画的话就延时等待删除动画执行完毕
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            // Removals start right away and set the base delay for every later stage.
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        // Next, move stuff
        if (movesPending) {
            // A copy is queued so pendingMoves can be cleared and refilled while this batch waits.
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            movesList.add(moves);
            pendingMoves.clear();
            Runnable mover = new MoveRunnable(this, moves);
            if (removalsPending) {
                // Posted on the first holder's view, which exists because movesPending is true;
                // moves wait the remove duration so they start as removed items finish sliding
                // out.
                ViewCompat.postOnAnimationDelayed(moves.get(0).holder.itemView, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }
        // Next, change stuff, to run in parallel with move animations
        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>();
            changes.addAll(pendingChanges);
            changesList.add(changes);
            pendingChanges.clear();
            Runnable changer = new ChangeRunnable(this, changes);
            if (removalsPending) {
                // Changes use the same remove-duration delay as moves, so the two stages run side
                // by side.
                RecyclerView.ViewHolder holder = changes.get(0).oldHolder;
                ViewCompat.postOnAnimationDelayed(holder.itemView, changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }
        // Next, add stuff
        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
            additions.addAll(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            Runnable adder = new AddRunnable(this, additions);
            // Additions wait for every earlier stage that had work.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                // Removes run first, then moves and changes in parallel, so the delay is the
                // remove time plus the longer of the other two. With a 120 ms remove, a 250 ms
                // move and no change: 120 + max(250, 0) = 370 ms.
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                RecyclerView.ViewHolder view = additions.get(0);
                ViewCompat.postOnAnimationDelayed(view.itemView, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending any earlier animation first leaves the holder at its final values before it is
        // queued.
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Slides the view left by its full measured width; RemoveAnimatorListener sets translationX
     * back to 0 when the slide ends.
     */
    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View v = holder.itemView;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(v);
        // Tracked before start() so isRunning() counts it from this point.
        removeAnimations.add(holder);
        animation.setDuration(getRemoveDuration()).translationX((float) (-v.getMeasuredWidth()))
                .setListener(new RemoveAnimatorListener(this, holder, animation)).start();
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        // Set to 0 before queueing. Every path that ends an addition (AddAnimatorListener,
        // d(item), d()) sets alpha back to 1, the value animateAddImpl animates toward.
        ViewCompat.setAlpha(holder.itemView, 0f);
        pendingAdditions.add(holder);
        return true;
    }

    /**
     * Fades the view from the 0 alpha set in animateAdd up to 1; AddAnimatorListener drops the
     * holder from addAnimations at the end.
     */
    void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        addAnimations.add(holder);
        animation.alpha(1.0F).setDuration(getAddDuration()).setListener(new AddAnimatorListener(this, holder, animation)).start();
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Read before resetAnimation, because its d(holder) call sets translationX and translationY to 0 for a
        // pending move.
        fromX += ViewCompat.getTranslationX(holder.itemView);
        fromY += ViewCompat.getTranslationY(holder.itemView);
        resetAnimation(holder);
        // The view is already laid out at the target, so it is shifted back by the delta to look
        // unmoved until animateMoveImpl brings translation to 0. Example: fromX 0 with a live
        // translationX of 10 gives fromX 10; with toX 100, deltaX is 90 and translationX becomes
        // -90, keeping the view drawn at 10.
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to cover: the move is reported finished at once, and false tells RecyclerView
        // nothing was queued for this holder.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, (float) -deltaX);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, (float) -deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Animates translation back to 0 on each axis that moved; the listener also receives deltaX
     * and deltaY.
     */
    void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0.0F);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0.0F);
        }
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        // Tracked before start() so isRunning() sees it.
        moveAnimations.add(holder);
        animation.setDuration(getMoveDuration()).setListener(new AddAnimationListener(this, holder, deltaX, deltaY, animation)).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                     int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // Don't know how to run change animations when the same view holder is re-used.
            // run a move animation to handle position changes.
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Captured before resetAnimation, which can put these values to an end state, and restored
        // right after so the old view fades out from where it is drawn now.
        final float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
        final float prevTranslationY = ViewCompat.getTranslationY(oldHolder.itemView);
        final float prevAlpha = ViewCompat.getAlpha(oldHolder.itemView);
        resetAnimation(oldHolder);
        // The distance still to cover, less what the view is already offset by. Example: fromX 0,
        // toX 50 and a prior translationX of 5 give deltaX 45.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        // recover prev translation state after ending animation
        ViewCompat.setTranslationX(oldHolder.itemView, prevTranslationX);
        ViewCompat.setTranslationY(oldHolder.itemView, prevTranslationY);
        ViewCompat.setAlpha(oldHolder.itemView, prevAlpha);
        // newHolder may be null, in which case only the old view animates.
        if (newHolder != null) {
            // carry over translation values
            resetAnimation(newHolder);
            // The new view starts invisible over the old view's position, and animateChangeImpl
            // moves it to 0 while fading it in.
            ViewCompat.setTranslationX(newHolder.itemView, (float) -deltaX);
            ViewCompat.setTranslationY(newHolder.itemView, (float) -deltaY);
            ViewCompat.setAlpha(newHolder.itemView, 0.0F);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Both slots are checked for null because endChangeFor can clear either one before this batch
     * runs.
     */
    void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        final View view = (holder == null) ? null : holder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = (newHolder != null) ? newHolder.itemView : null;
        if (view != null) {
            final ViewPropertyAnimatorCompat oldViewAnim = ViewCompat.animate(view)
                    .setDuration(getChangeDuration());
            changeAnimations.add(changeInfo.oldHolder);
            // The old view travels the full from-to distance while fading out, as the new view
            // comes in from its offset to 0.
            oldViewAnim.translationX((float) (changeInfo.toX - changeInfo.fromX));
            oldViewAnim.translationY((float) (changeInfo.toY - changeInfo.fromY));
            oldViewAnim.alpha(0.0F).setListener(new ChangeNewListener(this, changeInfo, oldViewAnim)).start();
        }
        if (newView != null) {
            final ViewPropertyAnimatorCompat newViewAnimation = ViewCompat.animate(newView);
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation.translationX(0.0F).translationY(0.0F).setDuration(getChangeDuration()).alpha(1.0F).setListener(new ChangeOldListener(this, changeInfo, newViewAnimation, newView)).start();
        }
    }

    /**
     * Walks from the end so removing a ChangeInfo does not skip the next one; an entry is removed
     * only after both of its slots have been cleared.
     */
    private void removeFromChanges(List<ChangeInfo> changes, RecyclerView.ViewHolder holder) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo change = changes.get(i);
            if (endChangeFor(change, holder)) {
                if (change.oldHolder == null && change.newHolder == null) {
                    changes.remove(change);
                }
            }
        }
    }

    /**
     * Ends whichever slots are still set, each through endChangeFor, which resets the view and
     * dispatches change-finished.
     */
    private void endChangeAnimation(ChangeInfo info) {
        if (info.oldHolder != null) {
            endChangeFor(info, info.oldHolder);
        }
        if (info.newHolder != null) {
            endChangeFor(info, info.newHolder);
        }
    }

    /**
     * Returns false when holder is in neither slot of changeInfo. Otherwise it clears that slot,
     * sets alpha to 1 and translationX and translationY to 0, and reports whether it was the old holder.
     */
    private boolean endChangeFor(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
        boolean oldItem = false;
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == holder) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        ViewCompat.setAlpha(holder.itemView, 1.0F);
        ViewCompat.setTranslationX(holder.itemView, 0.0F);
        ViewCompat.setTranslationY(holder.itemView, 0.0F);
        dispatchChangeFinished(holder, oldItem);
        return true;
    }

    /**
     * Takes one holder straight to its end state wherever it sits: pending lists first, then
     * queued batches, then the running lists, and last a check for overall completion. Batches
     * left empty are dropped so isRunning() stops counting them.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        // this will trigger end callback which should set properties to their target values.
        ViewCompat.animate(view).cancel();
        int size = pendingMoves.size();
        // Iterates backwards so remove(i) keeps the unvisited indices valid.
        for (int i = size - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                ViewCompat.setTranslationY(view, 0.0F);
                ViewCompat.setTranslationX(view, 0.0F);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        removeFromChanges(pendingChanges, item);
        // remove returns true only if the holder was pending, so the finished callback fires just
        // for pending entries.
        if (pendingRemovals.remove(item)) {
            ViewCompat.setAlpha(view, 1.0F);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            ViewCompat.setAlpha(view, 1.0F);
            dispatchAddFinished(item);
        }
        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            removeFromChanges(changes, item);
            if (changes.isEmpty()) {
                changesList.remove(i);
            }
        }
        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            final int moveCount = moves.size();
            // Only the first match in each batch is ended before breaking out.
            for (int j = moveCount - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    ViewCompat.setTranslationY(view, 0.0F);
                    ViewCompat.setTranslationX(view, 0.0F);
                    dispatchMoveFinished(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        movesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(item)) {
                ViewCompat.setAlpha(view, 1.0F);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }
        //x animRunning列表中删除item
        removeAnimations.remove(item);
        moveAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        // May report completion if this holder was the last thing running.
        dispatchFinishedWhenDone();
    }

    /**
     * Sets the view's animator back to the interpolator a new ValueAnimator starts with, then ends
     * every animation recorded for the holder.
     */
    private void resetAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setInterpolator(new android.animation.ValueAnimator().getInterpolator());
        endAnimation(holder);
    }

    @Override
    public boolean isRunning() {
        // Batch lists are counted too, so work waiting in a posted runnable keeps the animator
        // busy.
        return (!pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty()
                || !movesList.isEmpty()
                || !additionsList.isEmpty()
                || !changesList.isEmpty()
        );
    }

    /**
     * Check the state of currently pending and running animations. If there are none
     * pending/running, call {@link #i()} to notify any
     * listeners.
     */
    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Cancels all ongoing animations and resets the ItemAnimator to a fresh state.
     */
    @Override
    public void endAnimations() {
        // Pending work ends without animating. Moves are reset to 0 offsets, additions to alpha 1,
        // and changes go through endChangeAnimation.
        int count = pendingMoves.size();
        // Pending moves only had their start offsets applied, so setting translation to 0 is
        // enough to finish them.
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            ViewCompat.setTranslationY(view, 0.0F);
            ViewCompat.setTranslationX(view, 0.0F);
            dispatchMoveFinished(item.holder);
            pendingMoves.remove(i);
        }
        count = pendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            // Pending removals had no view changes applied yet, so only the finished callback is
            // needed.
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(i);
        }
        count = pendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            View view = item.itemView;
            ViewCompat.setAlpha(view, 1.0F);
            dispatchAddFinished(item);
            pendingAdditions.remove(i);
        }
        count = pendingChanges.size();
        for (int i = count - 1; i >= 0; i--) {
            endChangeAnimation(pendingChanges.get(i));
        }
        pendingChanges.clear();
        // If nothing was queued or started, nothing remains to cancel.
        if (!isRunning()) {
            return;
        }
        int listCount = movesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            count = moves.size();
            // Each batch is emptied from the back and, once empty, dropped from movesList by
            // reference.
            for (int j = count - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                RecyclerView.ViewHolder item = moveInfo.holder;
                View view = item.itemView;
                ViewCompat.setTranslationY(view, 0.0F);
                ViewCompat.setTranslationX(view, 0.0F);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    movesList.remove(moves);
                }
            }
        }
        listCount = additionsList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            count = additions.size();
            for (int j = count - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = additions.get(j);
                View view = item.itemView;
                ViewCompat.setAlpha(view, 1.0F);
                dispatchAddFinished(item);
                additions.remove(j);
                if (additions.isEmpty()) {
                    additionsList.remove(additions);
                }
            }
        }
        listCount = changesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            count = changes.size();
            for (int j = count - 1; j >= 0; j--) {
                endChangeAnimation(changes.get(j));
                if (changes.isEmpty()) {
                    changesList.remove(changes);
                }
            }
        }
        // Cancelling fires the listeners' callbacks; walking each list from the end keeps indices
        // valid if those callbacks remove the holder.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);
        // Reported directly, without the isRunning() check that dispatchFinishedWhenDone makes.
        dispatchAnimationsFinished();
    }

    void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(viewHolders.get(i).itemView).cancel();
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // Non-empty payloads mean a partial rebind, so RecyclerView keeps the same holder and
        // animateChange receives it as both old and new, which falls back to a move.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * RemoveAnimatorListener calls this after each removal ends; skipped while no listener is set.
     */
    final void notifyFinished() {
        if (listener != null) {
            listener.onAnimationsFinished();
        }
    }


    public interface AnimationsFinishedListener {
        void onAnimationsFinished();
    }


    public void setListener(AnimationsFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * No-op base so each listener overrides only the callbacks it needs.
     */
    static class EmptyAnimatorListener implements ViewPropertyAnimatorListener {

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    /**
     * Start and end positions for one move, with fromX and fromY already including any translation
     * the view had.
     */
    static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * oldHolder and newHolder are not final because endChangeFor sets an ended slot to null.
     */
    static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder, newHolder;
        public int fromX, fromY, toX, toY;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                   int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{"
                    + "oldHolder=" + oldHolder
                    + ", newHolder=" + newHolder
                    + ", fromX=" + fromX
                    + ", fromY=" + fromY
                    + ", toX=" + toX
                    + ", toY=" + toY
                    + '}';
        }
    }
}
