// Stand-in for the cross-promotion ad SDK (not rebuilt): told that a native screen opened, it does nothing.
package com.ilyon.crosspromotion;

public class CrossPromotion {
	public static void nativeOpened() {
	}
}
