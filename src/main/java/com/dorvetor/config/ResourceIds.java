package com.dorvetor.config;

/**
 * リソースIDをまとめたクラスです。
 */
public final class ResourceIds {
}
