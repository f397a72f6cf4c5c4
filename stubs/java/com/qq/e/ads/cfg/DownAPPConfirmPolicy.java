// Stand-in for the GDT ad SDK (not rebuilt).
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
