// Stand-in for the Umeng push SDK (not rebuilt): no push is sent here; switching it on or off is accepted.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent sInstance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    public void enable() {
    }

    public void disable() {
    }
}
