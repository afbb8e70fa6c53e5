/*
 * Multiplies doubles via their decimal strings in BigDecimal, so 0.1 times 3 gives 0.3, not
 * 0.30000000000000004.
 */
package com.torrerel.commonbase.util;

import java.math.BigDecimal;

public class PreciseMath {
    public static double multiply2(double d1, double d2) {
        BigDecimal first = new BigDecimal(Double.toString(d1));
        BigDecimal second = new BigDecimal(Double.toString(d2));
        return first.multiply(second).doubleValue();
    }
}
