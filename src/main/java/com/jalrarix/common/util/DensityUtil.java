/*
 * Two mutable static density values shared across the process.
 */
package com.jalrarix.common.util;

/**
 * 屏幕密度参数，用于按网络情况缩小图片尺寸：dpi 为基准密度，dpiRange 为每档缩小的密度。
 */
public class DensityUtil {

    public static float dpi = 320f;

    public static float dpiRange = 40f;
}
