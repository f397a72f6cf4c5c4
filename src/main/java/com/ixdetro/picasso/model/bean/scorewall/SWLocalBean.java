/*
 * A serializable local tally of the total score earned and the number of apps installed.
 */
package com.ixdetro.picasso.model.bean.scorewall;

import java.io.Serializable;

/**
 * 本地积分:总分和安装过的应用数
 */
public class SWLocalBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int totalScore;
    public int totalInstallNum;
}
