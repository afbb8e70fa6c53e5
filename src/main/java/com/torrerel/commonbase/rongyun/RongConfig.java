/*
 * Process-wide mutable static settings that start as empty strings and disabled.
 */
package com.torrerel.commonbase.rongyun;

public class RongConfig {
    public static String userId = "";
    public static String token = "";
    public static String nickname = "";

    public static boolean enabled = false;

}
