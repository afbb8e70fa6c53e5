/*
 * Checks IdCardUtils.validateIdCard on 18-character numbers, and also checks Pager's page
 * arithmetic for loading more rows.
 */
package com.torrerel.enterprise.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void aNumberWithItsCheckCharacterIsValid() {
        assertEquals(IdCardUtils.VALID, IdCardUtils.validateIdCard("11010519491231002X"));
        // The check character X is accepted in lower case too.
        assertEquals(IdCardUtils.VALID, IdCardUtils.validateIdCard("11010519491231002x"));
    }

    @Test
    public void wrongCheckCharacterDateOrLengthIsRefused() {
        // These refuse, in order, a wrong check character, a month of 13 and a 16-character
        // number.
        assertNotEquals(IdCardUtils.VALID, IdCardUtils.validateIdCard("110105194912310021"));
        assertNotEquals(IdCardUtils.VALID, IdCardUtils.validateIdCard("110105194913310023"));
        assertNotEquals(IdCardUtils.VALID, IdCardUtils.validateIdCard("1101051949123100"));
    }

    @Test
    public void loadingMoreAsksForThePageAfterTheRowsHeld() {
        // With a page size of 12 and 24 rows held, loading more asks for page 3, which is 24 / 12
        // + 1; a refresh (true) asks for page 1.
        Pager pager = new Pager(12);
        java.util.List<Integer> rows = java.util.Collections.nCopies(24, 0);
        assertEquals(3, pager.getPage(rows, false));
        assertEquals(1, pager.getPage(rows, true));
    }
}
