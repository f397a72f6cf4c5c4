// Stand-in for the Umeng push SDK (not rebuilt): remembers whether push is switched on.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent sInstance = new PushAgent();
    private boolean mEnabled;

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
