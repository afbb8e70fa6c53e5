package com.torrerel.enterprise.users.utils;

import java.util.Calendar;

/**
 * Ages shown on resumes. The server and the year pickers give either an age or a birth year.
 */
public class AgeUtils {

    /**
     * A value of 1000 or more is a birth year and gives the years from then to the current year;
     * a smaller value is already an age and is returned as it is.
     */
    public static int getAge(int ageOrBirthYear) {
        if (ageOrBirthYear < 1000) {
            return ageOrBirthYear;
        }
        return Calendar.getInstance().get(Calendar.YEAR) - ageOrBirthYear;
    }
}
