/*
 * Holds only Unit, a source-retained annotation with no members or listed values.
 */
package com.torrerel.commonbase.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }

}
