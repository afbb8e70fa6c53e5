package com.torrerel.push.utils;

/**
 * @target
 *      小米:Target.MIUI
 *      华为:Target.EMUI
 *      魅族:Target.FLYME
 *      极光:Target.JPUSH
 *      vivo:Target.VIVO
 */
public enum  Target{
    /**
     * Marks which push channel produced a Message; the receivers here set JPUSH and VIVO.
     */
    MIUI,
    EMUI,
    FLYME,
    JPUSH,
    VIVO
}
