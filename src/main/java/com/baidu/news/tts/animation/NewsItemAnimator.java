package com.baidu.news.tts.animation;

import android.support.v4.view.am;
import android.support.v4.view.bi;
import android.support.v4.view.bp;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cl;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues removals, moves, changes and additions, then starts them in a(). Removals start at once,
 * moves and changes after the removal delay, and additions after both. Batches wait in movesList,
 * changesList and additionsList until their runnable starts them. Holders stay in the *Animations
 * lists while animating.
 */
public class NewsItemAnimator extends cl {

    private ArrayList<RecyclerView.v> pendingRemovals = new ArrayList<>();
    private ArrayList<RecyclerView.v> pendingAdditions = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    ArrayList<ArrayList<RecyclerView.v>> additionsList = new ArrayList<>();
    ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    ArrayList<RecyclerView.v> addAnimations = new ArrayList<>();
    ArrayList<RecyclerView.v> moveAnimations = new ArrayList<>();
    ArrayList<RecyclerView.v> removeAnimations = new ArrayList<>();
    ArrayList<RecyclerView.v> changeAnimations = new ArrayList<>();

    private AnimationsFinishedListener listener;

    @Override
    public void a() {
        // These flags are read before any queue is cleared, because they decide the delays below.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            // nothing to animate
            return;
        }
        //如果之前是删除状态，执行删除动画，下一步也是增加动画的话就延时等待删除动画执行完毕
        for (RecyclerView.v holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        // Next, move stuff
        if (movesPending) {
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            movesList.add(moves);
            pendingMoves.clear();
            Runnable mover = new MoveRunnable(this, moves);
            if (removalsPending) {
                // moves is non-empty here because movesPending was true, so get(0) is safe. The
                // whole batch is posted on its first view with delay g().
                am.a(moves.get(0).holder.a, mover, g());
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
                RecyclerView.v holder = changes.get(0).oldHolder;
                am.a(holder.a, changer, g());
            } else {
                changer.run();
            }
        }
        // Next, add stuff
        if (additionsPending) {
            final ArrayList<RecyclerView.v> additions = new ArrayList<>();
            additions.addAll(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            Runnable adder = new AddRunnable(this, additions);
            // Example: removeDuration 120, moveDuration 250 and changeDuration 0 give totalDelay
            // 120 + max(250, 0) = 370. Moves and changes run side by side, so only the longer one
            // counts.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? g() : 0;
                long moveDuration = movesPending ? e() : 0;
                long changeDuration = changesPending ? h() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                RecyclerView.v view = additions.get(0);
                am.a(view.a, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    @Override
    public boolean a(RecyclerView.v holder) {
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    private void animateRemoveImpl(final RecyclerView.v holder) {
        final View v = holder.a;
        final bi animation = am.s(v);
        removeAnimations.add(holder);
        // The target is minus the view's measured width, e.g. -1080 for a view 1080 wide.
        animation.a(g()).b((float) (-v.getMeasuredWidth()))
                .a(new RemoveAnimatorListener(this, holder, animation)).c();
    }

    @Override
    public boolean b(RecyclerView.v holder) {
        resetAnimation(holder);
        // Set to 0 before queueing. Every path that ends an addition (AddAnimatorListener,
        // d(item), d()) sets am.c back to 1, the value animateAddImpl animates toward.
        am.c(holder.a, 0f);
        pendingAdditions.add(holder);
        return true;
    }

    void animateAddImpl(final RecyclerView.v holder) {
        final View view = holder.a;
        final bi animation = am.s(view);
        addAnimations.add(holder);
        animation.a(1.0F).a(f()).a(new AddAnimatorListener(this, holder, animation)).c();
    }

    @Override
    public boolean a(RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.a;
        // Read before resetAnimation, because its d(holder) call sets am.a and am.b to 0 for a
        // pending move.
        fromX += am.n(holder.a);
        fromY += am.o(holder.a);
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing to move: j(holder) is called at once and false is returned, so no move is
        // queued.
        if (deltaX == 0 && deltaY == 0) {
            j(holder);
            return false;
        }
        // The view is set to -delta on each axis that moves, and animateMoveImpl later drives that
        // axis to 0. Example: fromY 300 and toY 500 give deltaY 200 and a start of -200.
        if (deltaX != 0) {
            am.a(view, (float) -deltaX);
        }
        if (deltaY != 0) {
            am.b(view, (float) -deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    void animateMoveImpl(final RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.a;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            am.s(view).b(0.0F);
        }
        if (deltaY != 0) {
            am.s(view).c(0.0F);
        }
        final bi animation = am.s(view);
        moveAnimations.add(holder);
        animation.a(e()).a(new AddAnimationListener(this, holder, deltaX, deltaY, animation)).c();
    }

    @Override
    public boolean a(RecyclerView.v oldHolder, RecyclerView.v newHolder,
                     int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // Don't know how to run change animations when the same view holder is re-used.
            // run a move animation to handle position changes.
            return a(oldHolder, fromX, fromY, toX, toY);
        }
        // Captured before resetAnimation and restored after it, so the old view starts from where
        // it was.
        final float prevTranslationX = am.n(oldHolder.a);
        final float prevTranslationY = am.o(oldHolder.a);
        final float prevAlpha = am.f(oldHolder.a);
        resetAnimation(oldHolder);
        // Example: toX 0, fromX 0 and prevTranslationX 30 give deltaX -30, so the new view starts
        // at 30.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        // recover prev translation state after ending animation
        am.a(oldHolder.a, prevTranslationX);
        am.b(oldHolder.a, prevTranslationY);
        am.c(oldHolder.a, prevAlpha);
        // newHolder may be null, and then only the old view is animated.
        if (newHolder != null) {
            // carry over translation values
            resetAnimation(newHolder);
            am.a(newHolder.a, (float) -deltaX);
            am.b(newHolder.a, (float) -deltaY);
            am.c(newHolder.a, 0.0F);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.v holder = changeInfo.oldHolder;
        // Either holder may already be null after endChangeFor, so each view is checked
        // separately.
        final View view = (holder == null) ? null : holder.a;
        final RecyclerView.v newHolder = changeInfo.newHolder;
        final View newView = (newHolder != null) ? newHolder.a : null;
        if (view != null) {
            final bi oldViewAnim = am.s(view)
                    .a(h());
            changeAnimations.add(changeInfo.oldHolder);
            oldViewAnim.b((float) (changeInfo.toX - changeInfo.fromX));
            oldViewAnim.c((float) (changeInfo.toY - changeInfo.fromY));
            oldViewAnim.a(0.0F).a(new ChangeNewListener(this, changeInfo, oldViewAnim)).c();
        }
        if (newView != null) {
            final bi newViewAnimation = am.s(newView);
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation.b(0.0F).c(0.0F).a(h()).a(1.0F).a(new ChangeOldListener(this, changeInfo, newViewAnimation, newView)).c();
        }
    }

    /**
     * Walks backwards so that removals don't skip entries. A ChangeInfo is dropped only once both
     * of its holders have been cleared.
     */
    private void removeFromChanges(List<ChangeInfo> changes, RecyclerView.v holder) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo change = changes.get(i);
            if (endChangeFor(change, holder)) {
                if (change.oldHolder == null && change.newHolder == null) {
                    changes.remove(change);
                }
            }
        }
    }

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
     * sets am.c to 1 and am.a and am.b to 0, and reports whether it was the old holder.
     */
    private boolean endChangeFor(ChangeInfo changeInfo, RecyclerView.v holder) {
        boolean oldItem = false;
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == holder) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        am.c(holder.a, 1.0F);
        am.a(holder.a, 0.0F);
        am.b(holder.a, 0.0F);
        a(holder, oldItem);
        return true;
    }

    @Override
    public void d(RecyclerView.v item) {
        final View view = item.a;
        // this will trigger end callback which should set properties to their target values.
        am.s(view).b();
        // Every loop below walks backwards because entries are removed while iterating.
        int size = pendingMoves.size();
        for (int i = size - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                am.b(view, 0.0F);
                am.a(view, 0.0F);
                j(item);
                pendingMoves.remove(i);
            }
        }
        removeFromChanges(pendingChanges, item);
        if (pendingRemovals.remove(item)) {
            am.c(view, 1.0F);
            i(item);
        }
        if (pendingAdditions.remove(item)) {
            am.c(view, 1.0F);
            k(item);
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
            // Breaks after the first match, so a holder is removed at most once per batch. The
            // batch is dropped when it empties.
            for (int j = moveCount - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    am.b(view, 0.0F);
                    am.a(view, 0.0F);
                    j(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        movesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.v> additions = additionsList.get(i);
            if (additions.remove(item)) {
                am.c(view, 1.0F);
                k(item);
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
        // Runs last, so b() sees item gone from every list.
        dispatchFinishedWhenDone();
    }

    /**
     * Drops holder from every pending, batched and running list through d(holder) before it is
     * queued again.
     */
    private void resetAnimation(RecyclerView.v holder) {
        android.support.v4.a.a_2.a(holder.a);
        d(holder);
    }

    @Override
    public boolean b() {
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
        if (!b()) {
            i();
        }
    }

    /**
     * Cancels all ongoing animations and resets the ItemAnimator to a fresh state.
     */
    @Override
    public void d() {
        // Pending work ends without animating. Moves are reset to 0 offsets, additions to am.c 1,
        // and changes go through endChangeAnimation.
        int count = pendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.a;
            am.b(view, 0.0F);
            am.a(view, 0.0F);
            j(item.holder);
            pendingMoves.remove(i);
        }
        count = pendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = pendingRemovals.get(i);
            i(item);
            pendingRemovals.remove(i);
        }
        count = pendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = pendingAdditions.get(i);
            View view = item.a;
            am.c(view, 1.0F);
            k(item);
            pendingAdditions.remove(i);
        }
        count = pendingChanges.size();
        for (int i = count - 1; i >= 0; i--) {
            endChangeAnimation(pendingChanges.get(i));
        }
        pendingChanges.clear();
        // Returns without reaching i() when flushing the pending queues left nothing batched or
        // running.
        if (!b()) {
            return;
        }
        int listCount = movesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            count = moves.size();
            for (int j = count - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                RecyclerView.v item = moveInfo.holder;
                View view = item.a;
                am.b(view, 0.0F);
                am.a(view, 0.0F);
                j(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    movesList.remove(moves);
                }
            }
        }
        listCount = additionsList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<RecyclerView.v> additions = additionsList.get(i);
            count = additions.size();
            for (int j = count - 1; j >= 0; j--) {
                RecyclerView.v item = additions.get(j);
                View view = item.a;
                am.c(view, 1.0F);
                k(item);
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
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);
        i();
    }

    void cancelAll(List<RecyclerView.v> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            am.s(viewHolders.get(i).a).b();
        }
    }

    @Override
    public boolean a(RecyclerView.v viewHolder, List<Object> payloads) {
        // Any non-empty payload list answers true without consulting the superclass.
        return !payloads.isEmpty() || super.a(viewHolder, payloads);
    }

    /**
     * Called from RemoveAnimatorListener after each removal ends, not only after the last one.
     * Additions never call it.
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
     * No-op callbacks, so each listener overrides only the ones it uses.
     */
    static class EmptyAnimatorListener implements bp {

        @Override
        public void a(View view) {
        }

        @Override
        public void b(View view) {
        }

        @Override
        public void c(View view) {
        }
    }

    /**
     * fromX and fromY already include the offset added in the move method.
     */
    static class MoveInfo {
        public RecyclerView.v holder;
        public int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    static class ChangeInfo {
        public RecyclerView.v oldHolder, newHolder;
        public int fromX, fromY, toX, toY;

        private ChangeInfo(RecyclerView.v oldHolder, RecyclerView.v newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        ChangeInfo(RecyclerView.v oldHolder, RecyclerView.v newHolder,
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
