package com.mivaren.connectivity;

/**
 * Network state as filled in by ConnectivityMonitor.QueryInfo. ssid and mac are set for wifi only.
 */
public class ConnectivityInfo {
    public int type;
    public boolean connected;
    public String ssid;
    public String mac;
}
