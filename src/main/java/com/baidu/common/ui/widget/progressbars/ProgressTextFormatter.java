/*
 * Contract that turns a progress value and its maximum into display text.
 */
package com.baidu.common.ui.widget.progressbars;

public abstract interface ProgressTextFormatter {
	public abstract String format(int progress, int max);
}
