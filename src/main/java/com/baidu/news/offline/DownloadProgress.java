/*
 * Holds the state of one topic's offline download and turns it into a percentage for the progress
 * display. getSubProgress has two modes. Mode 1 moves the value up by small random steps to smooth
 * the bar. Any other mode derives it from how many of the topic's images are loaded. Callers set
 * the counters through the synchronized setters, and the synchronized getter reads them and also
 * rewrites subProgress and, in stage 1, startProgress.
 */
package com.baidu.news.offline;

import com.baidu.common.LogUtil;

import java.io.Serializable;

/**
 * 下载进度类
 */
public class DownloadProgress implements Serializable {

    /**
     * mode
     */
    private int mode;

    /**
     * 记录进从行到哪个阶段，用于进度条平滑
     */
    int stage = 2;

    /**
     * 起始进度
     */
    int startProgress;

    /**
     * 下载项的类型
     */
    private String topicId = null;

    /**
     * 下载项的类型
     */
    private int topicNo;
    /**
     * 处理item的总数量
     */
    private int maxProgress;

    /**
     * 起始位置
     */
    private int startIndex;

    /**
     * 基础进度
     */
    private int baseProgress;

    /**
     * 子进度
     */
    private int subProgress;

    /**
     * Both image counts are used only outside mode 1. A total of 0 makes getSubProgress return 100
     * at once, before any division.
     */
    private int totalImgCount;

    private int currentImgCount;

    /**
     * 因子
     */
    public static class ProgressFactor {

        /**
         * 因子，用于计算百分比
         */
        public static int getFactor() {
            return 2;
        }
    }

    /**
     * 获取当前子进度
     */
    public synchronized int getSubProgress() {
        // The factor turns stage into a floor. With the default stage 2 and factor 2 the floor is
        // 4, and every floor is capped at 70 + factor.
        int factor = ProgressFactor.getFactor();
        if (stage == 1) {
            factor = 10;
        }
        if (mode == 1) {
            if (stage == 1) {
                // (int) (Math.random() * 100) is 0 to 99, so with factor 10 the start is 0 to 9.
                // It is kept as startProgress, which the image branch later uses as its floor.
                int random = (int) (Math.random() * 100) % factor;
                subProgress = random;
                startProgress = subProgress;
            } else {

                // When baseProgress equals stage, the value jumps to stage * factor, capped at 70
                // + factor. Otherwise it grows by a random step from 1 to factor - 1, which with
                // factor 2 is always 1.
                if (baseProgress == stage) {
                    subProgress = stage * factor;
                    if (subProgress >= 70 + factor) {
                        subProgress = 70 + factor;
                    }
                } else {
                    int random = (int) (Math.random() * 100) % factor;
                    if (random == 0) {
                        random = 1;
                    }
                    // A positive value keeps growing until it reaches 70 + factor (72 with factor
                    // 2), then stays. Zero or a negative value is re-seeded as baseProgress *
                    // random.
                    if (subProgress > 0) {
                        if (subProgress < 70 + factor) {
                            subProgress += random;
                        }
                    } else {
                        subProgress = baseProgress * random;
                    }
                    LogUtil.logLong("offline", "getSubProgress_subProgress:" + subProgress + "  random:" + random);
                }
            }
        } else {
            if (totalImgCount == 0) {
                LogUtil.logLong("offline", "getSubProgress_totalImgCount:" + totalImgCount);
                return 100;
            }
            // Example with stage 2, factor 2, 10 images and 3 loaded: floor 4, rest 96, 9.6 per
            // image, so subProgress is 4 + (int) 28.8 = 32.
            int totalProgress = stage * factor;
            if (totalProgress >= 70 + factor) {
                totalProgress = 70 + factor;
            }
            int restTotalProgress = 100 - totalProgress; //得到剩下的总进度
            // In stage 1 the random startProgress from mode 1 replaces stage * factor as the
            // floor, both here and for mForce below.
            if (stage == 1) {
                restTotalProgress = 100 - startProgress;
            }

            float oneImgProgress = restTotalProgress / (float) totalImgCount;
            if (currentImgCount == 1) {
                LogUtil.logLong("offline", "getSubProgress_restTotalProgress:" + restTotalProgress + "  oneImgProgress:" + oneImgProgress);
            }
            // Once the current count reaches the total, the result is pinned to 100. Otherwise it
            // is clamped to 100 after the per-image share is added.
            if (totalImgCount <= currentImgCount) {
                subProgress = 100;
            } else {
                int mForce = stage * factor;
                if (stage == 1) {
                    mForce = startProgress;
                }
                if (mForce >= 70 + factor) {
                    mForce = 70 + factor;
                }
                subProgress = mForce + (int) (oneImgProgress * currentImgCount);
                if (subProgress > 100) {
                    subProgress = 100;
                }
            }
            LogUtil.logLong("offline", "getSubProgress_currentImgCount:" + currentImgCount + "  subProgress:" + subProgress);
        }
        return subProgress;
    }

    /**
     * 获取下载项的类型
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * 设置下载项的类型
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 获取 下载项的类型
     */
    public int getTopicNo() {
        return topicNo;
    }

    /**
     * 设置 下载项的类型
     */
    public void setTopicNo(int topicNo) {
        this.topicNo = topicNo;
    }

    /**
     * 设置mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置处理item的总数量
     */
    public synchronized void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 得到起始位置
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * 设置起始位置
     */
    public synchronized void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * 设置基础进度
     */
    public synchronized void setBaseProgress(int baseProgress) {
        this.baseProgress = baseProgress;
    }

    /**
     * 设置图片总数量
     */
    public synchronized void setTotalImgCount(int totalImgCount) {
        this.totalImgCount = totalImgCount;
    }

    /**
     * 设置当前图片数
     */
    public synchronized void setCurrentImgCount(int currentImgCount) {
        this.currentImgCount = currentImgCount;
    }

    /**
     * 得到当前数量
     */
    public int getCurrentImgCount() {
        return currentImgCount;
    }
}
