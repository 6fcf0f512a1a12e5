package com.baidu.common;

/**
 * Treats two doubles as equal when they differ by less than 0.00001.
 */
public class DoubleUtils {
	private static final double Esp = 0.00001;

	public static boolean isNearlyEqual(double a, double b) {
		return Math.abs(a - b) < Esp;
	}
}
