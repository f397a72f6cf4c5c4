package com.ixdetro.analysis;

/**
 * 统计事件里的来源
 */
public class AnalysisKey {
    /** 本地的内容 */
    public static final String URL_LOCAL = "local";
}
