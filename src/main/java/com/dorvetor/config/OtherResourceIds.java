/*
 * Holds two mutable static resource identifiers with consecutive values.
 */
package com.dorvetor.config;

/**
 * その他のリソースIDをまとめたクラスです。
 */
public final class OtherResourceIds {
	
	public static int firstId = 0x7f040000;
	
	public static int secondId = 0x7f040001;
}
