// Stand-in for the NetEase live player (neliveplayer): the player's own proxy configuration.
package com.netease.neliveplayer.proxy.config;

public class NEPlayerConfig {
}
