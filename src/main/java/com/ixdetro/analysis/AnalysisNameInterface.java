/*
 * A screen implements eventPage to answer this reporting question.
 */
package com.ixdetro.analysis;

/**
 * 页面是否作为页面访问上报
 */
public interface AnalysisNameInterface {
    boolean eventPage();
}
