package com.ixdetro.picasso.view;

import com.ixdetro.analysis.AnalysisNameInterface;

/**
 * 二级页面的基类,每次打开都记一次页面访问
 */
public class GeneralActivity extends BaseActivity implements AnalysisNameInterface {

    @Override
    public boolean eventPage() {
        return true;
    }
}
