/*
 * Dismisses a popup only when it exists and is currently showing.
 */
package com.ixdetro.picasso.model.manager;

import android.widget.PopupWindow;

public class PopupWindowManager {

    /**
     * 关闭提醒弹窗,可以为空
     */
    public static void closeWarnNoticePopwindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
