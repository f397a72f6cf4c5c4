/*
 * Holds the platform key plus its app key and sub key for one loader.
 */
package com.ixdetro.ad.config;

public class AdKeyConfig {
    public String platform;
    public String appKey;
    public String subKey;
}
