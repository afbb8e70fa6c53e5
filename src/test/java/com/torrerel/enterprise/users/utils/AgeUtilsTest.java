/*
 * Checks that AgeUtils.getAge turns a birth year into an age and returns a small number unchanged
 * as an age.
 */
package com.torrerel.enterprise.users.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class AgeUtilsTest {

    @Test
    public void aBirthYearBecomesAnAgeAndAnAgeStays() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Uses the current year, so the birth year for 30 is computed at run time instead of being
        // fixed.
        assertEquals(30, AgeUtils.getAge(year - 30));
        assertEquals(30, AgeUtils.getAge(30));
    }
}
