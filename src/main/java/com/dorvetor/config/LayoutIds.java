/*
 * Holds one mutable static identifier for a layout resource.
 */
package com.dorvetor.config;

/**
 * レイアウトリソースのIDをまとめたクラスです。
 */
public final class LayoutIds {

	public static int layoutId = 0x7f030000;
}
