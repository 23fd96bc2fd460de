package com.dorvetor.config;

/**
 * ビルド設定のフラグをまとめたクラスです。
 */
public final class SdkFlags {
	
	/**
	 * デバッグ用のフラグです。
	 */
	public static final boolean DEBUG = true;
}
