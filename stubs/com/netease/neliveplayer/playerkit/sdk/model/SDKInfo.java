// Stand-in for the NetEase live player kit (neliveplayer playerkit): version and device id of the player SDK.
package com.netease.neliveplayer.playerkit.sdk.model;

public class SDKInfo {
    public String version;
    public String deviceId;
}
