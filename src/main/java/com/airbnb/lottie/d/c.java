/*
 * Keeps a progress value inside a min..max sub-range of 0..1 and drives it with a ValueAnimator.
 * The animator's real duration is scaled to that sub-range's share of the full duration. The
 * reverse, min, max and duration setters all go through a(float, float), which rebuilds the value
 * range and duration and then re-seeks the stored progress. Seeking goes through d(float), which
 * clamps to min..max and turns progress into a play time.
 */
package com.airbnb.lottie.d;

import android.animation.ValueAnimator;

public class c extends ValueAnimator
{
    // Whether start() jumps straight to the max progress.
    boolean a = false;
    // Duration of the full 0..1 range.
    private long e;
    // Whether the animation runs from max to min.
    private boolean b = false;
    // Min progress.
    float c = 0f;
    // Max progress.
    float d = 1f;
    // Current progress.
    float f = 0f;

    public c()
    {
        setFloatValues(0f, 1f);
        addListener(new d(this));
        addUpdateListener(new e(this));
    }

    // When skipping to the end, set the max progress and end at once instead of animating.
    @Override
    public void start()
    {
        if (a)
        {
            a(d());
            end();
        }
        else
        {
            super.start();
        }
    }

    public void a()
    {
        a = true;
    }

    @Override
    public ValueAnimator setDuration(long duration)
    {
        this.e = duration;
        a(c, d);
        return this;
    }

    public void a(float progress)
    {
        // Skips the seek when progress is unchanged, so repeated calls with the same value leave
        // the play time alone.
        if (this.f == progress)
        {
            return;
        }
        d(progress);
    }

    public void b()
    {
        d(c());
    }

    private void d(float progress)
    {
        if (progress < c)
        {
            progress = c;
        }
        else if (progress > d)
        {
            progress = d;
        }
        this.f = progress;
        if (getDuration() > 0)
        {
            // Maps progress to a play time within the sub-range: with min 0.2, max 0.6 and an 800
            // ms animator duration, progress 0.5 gives fraction 0.3 / 0.4 = 0.75 and a play time
            // of 600 ms.
            float fraction = (progress - c) / (d - c);
            long currentPlayTime = (long) (getDuration() * fraction);
            setCurrentPlayTime(currentPlayTime);
        }
    }

    public float c()
    {
        return f;
    }

    public void a(boolean reverse)
    {
        this.b = reverse;
        a(c, d);
    }

    public void b(float minProgress)
    {
        this.c = minProgress;
        a(minProgress, d);
    }

    public void c(float maxProgress)
    {
        this.d = maxProgress;
        a(c, maxProgress);
    }

    public float d()
    {
        return d;
    }

    public void e()
    {
        // Saves progress before start() so it can be restored afterwards, resuming from the same
        // point.
        float currentProgress = f;
        start();
        a(currentProgress);
    }

    public void a(float minProgress, float maxProgress)
    {
        float minFrame = Math.min(minProgress, maxProgress);
        float maxFrame = Math.max(minProgress, maxProgress);
        setFloatValues(b ? maxFrame : minFrame, b ? minFrame : maxFrame);
        // The duration covers only the sub-range: a full duration of 2000 ms with range 0.2..0.6
        // gives 800 ms.
        super.setDuration((long) (e * (maxFrame - minFrame)));
        // Re-clamps the current progress into the new range and seeks to it again.
        d(c());
    }
}
