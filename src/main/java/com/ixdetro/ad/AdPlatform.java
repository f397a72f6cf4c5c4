/*
 * Names ad platforms by short string keys and wraps one key in an immutable holder. The
 * constructor stores whatever string it gets, unchecked.
 */
package com.ixdetro.ad;

public class AdPlatform {
    public static final String LYJH = "lyjh";
    public static final String IXDETRO = "ixdetro";
    public static final String SELF = "self";

    public static final String WSKJ = "wskj";
    public static final String IFLY = "ifly";
    public static final String GDT = "gdt";
    public static final String YDT = "ydt";
    public static final String TTAD = "ttad";

    final public String platform;

    public AdPlatform(String fileType) {
        platform = fileType;
    }

}
