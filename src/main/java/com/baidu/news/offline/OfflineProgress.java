/*
 * Tracks progress for an offline job made of totalCount tasks, each with a sub-progress on a 0–100
 * scale. When entityType is 1, getSubProgress advances the sub-progress through the first phase in
 * small random or step-sized increments capped at step + 70. Otherwise it sets the sub-progress to
 * that phase's end value plus an equal share of the remainder for each image. getTotalProgress
 * folds the latest sub-progress into an overall value using currentCount and totalCount, so
 * getSubProgress should run first. The setters and getSubProgress are synchronized on the
 * instance, but getTotalProgress is not.
 */
package com.baidu.news.offline;

import com.baidu.common.Logger;

import java.io.Serializable;

public class OfflineProgress implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = "offline";
	
	/**流离线阶段最大的进度**/
	private static final int FIRST_MAX_PROGRESS = 70;
	
	/**
	 * Holds the last value computed by getTotalProgress; nothing else writes it.
	 */
	private int totalProgress;
	
	/**当前循环的子进度**/
	private int subProgress;
	
	/**当前循环到的step配置**/	
	private int subCurrentSetp;
	
	/**主题名称**/
	private String topicName;
	
	/**类型新闻（新闻，图集,topic)**/
	private int entityType;
	
	/**主题种类**/
	private int topicType;
	
	/**总数**/
	private int totalCount;
	
	/**当前阶段第几个**/
	private int currentCount;
	
	/**图集总数**/
	private int totalImgCount;
	
	/**图集当前第几张**/
	private int currentImgCount;
	
	/**当前流离线的进度step，流离线第一阶段只有一步**/
	int newsListStep = 2;
	
	/**流离线只有一步时所记录的进度**/
	int mOneStepProgress;
	

	/**
	 * 总的进度，总共两段。 
	 * 第一段流离线为第一段，最大进度为 {@link OfflineProgress#FIRST_MAX_PROGRESS}。
	 * 第二段图集的为第二段，要将图集的统计完。
	 * 所以对于第二段的计算就是，一个图片的进度要乘总进度的(100-{@link OfflineProgress#FIRST_MAX_PROGRESS})
	 */
	public int getTotalProgress() {
		// A single task maps straight onto the sub-progress, with no scaling.
		if (totalCount == 1) {
			// 当个任务的时候进度就是背景进度
			totalProgress = subProgress;
		}else {
			// 已完成任务的进度加上当前任务所占1/n部分的进度
			// 例如当前进度是4/n，那么当前进度是3/n + 1/n的进度，要读getSubProgress 进度
			int finishProgress = currentCount >= 1? (int) (((float)(currentCount - 1)/totalCount)*100):0;
			// Example: totalCount 4, currentCount 3 and subProgress 50 give finishProgress
			// (2/4)*100 = 50 plus (1/4)*50 = 12, so 62.
			totalProgress = finishProgress + (int)(
					((float)1/totalCount)*subProgress);
			
			// 超过100或最后一个任务的背景进度为100时，总进度为100
			if (totalProgress > 100 || (subProgress == 100 && totalCount == currentCount)) {
				totalProgress = 100;
			}
		}
		
		return totalProgress;
	}

	/**
	 * Chooses between the single-step path (1) and the multi-step path in getSubProgress; the
	 * field defaults to 2.
	 */
	public void setNewsListStep(int step) {
		newsListStep = step;
	}
	
	/**
	 * 获取背景进度
	 */
	public int getCurSubProgress() {
		// Returns the last value computed by getSubProgress without advancing it.
		return subProgress;
	}

	public synchronized int getSubProgress() {
		// step is the unit from StepConfig (2), widened to 10 when the first phase has one step,
		// so the one-step random value falls in 0..9.
		int finalProgress = 100, step = StepConfig.getStepUnit();
		if (newsListStep == 1)
			step = 10;
		if (entityType == 1) {
			// 流离线时候的颗粒操作
			if (newsListStep == 1) {
				// 只有一步操作
				mOneStepProgress = subProgress = (int) (Math.random() * 100) % step;
			} else {
				// 有多步操作离线操作
				// 到最后一步，直接加进度
				if (subCurrentSetp == newsListStep) {
					// With newsListStep 2 and step 2 this is 4; the cap of step + 70 only matters
					// for larger step counts.
					subProgress = newsListStep * step;
					// 流离线进度仅做到stepUnit + 70
					if (subProgress >= step + FIRST_MAX_PROGRESS)
						subProgress = step + FIRST_MAX_PROGRESS;
				} else {
					// 随机产生进度，模上step，最小为1
					int random = (int) (Math.random() * 100) % step;
					// With step 2, random % 2 is 0 or 1 and zero becomes 1, so each call adds
					// exactly 1.
					if (random == 0)
						random = 1;
					if (subProgress > 0) {
						// 流离线进度仅做到stepUnit + 70
						if (subProgress < step + FIRST_MAX_PROGRESS)
							subProgress += random;
					}else {
						// The first call seeds the value from the current step index, e.g. step 2
						// times random 1 gives 2.
						subProgress = subCurrentSetp * random;
					}
					Logger.debug(TAG, "getSubProgress_subProgress:"+subProgress+"  random:"+random);
				}
			}
		} else {
			if (totalImgCount == 0) {
				Logger.debug(TAG, "getSubProgress_totalImgCount:"+totalImgCount);
				// Returns 100 without touching subProgress, which also keeps the division below
				// from running with zero images.
				return finalProgress;
			}
			/**图集在流离线后为第二阶段，一步一步增加
			 * 一张图所走的进度为（100-流离线阶段的进度）除以图集总数
			 * 当前进度为流离线阶段的进度加上此份乘以当前走到第几张
			 * **/
			// 计算出剩余进度然后除以图片总数
			int restTotalProgress = 100
					- (newsListStep * step >= step + FIRST_MAX_PROGRESS ? step + FIRST_MAX_PROGRESS
							: newsListStep * step);
			// A single-step first phase ended at the random mOneStepProgress, so the remainder is
			// measured from there.
			if (newsListStep == 1)
				restTotalProgress = 100 - mOneStepProgress;
			// Example: newsListStep 2 and step 2 give a base of 4 and a remainder of 96; 8 images
			// give 12 each, so at image 3 subProgress is 4 + 36 = 40.
			float oneImgProgress = ((float) restTotalProgress /totalImgCount);
			if (currentImgCount == 1) {
				Logger.debug(TAG, "getSubProgress_restTotalProgress:" +restTotalProgress+"  oneImgProgress:"+oneImgProgress);
			}
			// Reaching or passing the last image forces 100, whatever the float rounding of
			// oneImgProgress.
			if (totalImgCount <= currentImgCount) {
				subProgress = 100;
			} else {
				int tmpStep = (newsListStep * step); 
				if (newsListStep == 1)
					tmpStep = mOneStepProgress;
				int tmpNum = tmpStep >= step
						+ FIRST_MAX_PROGRESS ? step + FIRST_MAX_PROGRESS: tmpStep;
				subProgress = tmpNum
						+ (int) (currentImgCount * oneImgProgress);
				if (subProgress > 100)
					subProgress = 100;
			}
			Logger.debug(TAG, "getSubProgress_currentImgCount:"+currentImgCount+"  subProgress:"+subProgress);
		}

		finalProgress = subProgress;

		return finalProgress;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public synchronized void setTotalCount(int count) {
		totalCount = count;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public synchronized void setCurrentCount(int count) {
		currentCount = count;
	}

	public int getSubCurrentSetp() {
		return subCurrentSetp;
	}

	public synchronized void setSubCurrentSetp(int setp) {
		subCurrentSetp = setp;
	}

	/**
	 * Always reports a step unit of 2.
	 */
	public static class StepConfig {
		public static int getStepUnit() {
			return 2;
		}
	}

	public synchronized void setTotalImgCount(int mTotalImgCount) {
		totalImgCount = mTotalImgCount;
	}

	public int getTotalImgCount() {
		return totalImgCount;
	}

	public synchronized void setCurrentImgCount(int mCurrentImgCount) {
		currentImgCount = mCurrentImgCount;
	}

	public int getCurrentImgCount() {
		return currentImgCount;
	}

}
