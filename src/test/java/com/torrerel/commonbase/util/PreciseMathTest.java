/*
 * Checks that 0.1 times 3 gives exactly 0.3, unlike plain double multiplication.
 */
package com.torrerel.commonbase.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PreciseMathTest {
    @Test
    public void multiplyKeepsDecimalPrecision() {
        assertEquals(0.3, PreciseMath.multiply2(0.1, 3), 0.0);
    }
}
