/*
 * Holds one mutable static identifier for a drawable resource.
 */
package com.dorvetor.config;

/**
 * DrawableリソースのIDをまとめたクラスです。
 */
public final class DrawableIds {

	public static int drawableId = 0x7f020000;
}
