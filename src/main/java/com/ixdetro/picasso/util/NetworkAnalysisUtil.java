/*
 * Two public static flags that start true in each process and change only when other code assigns
 * them.
 */
package com.ixdetro.picasso.util;

/**
 * 每次启动只统计第一次的图片服务器和接口异常
 */
public class NetworkAnalysisUtil {
    public static boolean IS_FIRST_CDN_EXCEPTION = true;
    public static boolean IS_FIRST_SERVICE_EXCEPTION = true;
}
