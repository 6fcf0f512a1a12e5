/*
 * Contract for objects that report an extra spacing amount as an int.
 */
package com.baidu.common.ui.view;

public abstract interface SpacingProvider {
	public abstract int getSpaceExtra();
}
