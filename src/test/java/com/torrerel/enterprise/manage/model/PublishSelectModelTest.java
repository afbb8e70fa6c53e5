/*
 * Plain JUnit tests of PublishSelectModel's static builders for lists of salary choices. Each
 * result is read through names(), which joins each SalaryModel's name with single spaces and trims
 * the end.
 */
package com.torrerel.enterprise.manage.model;

import static org.junit.Assert.assertEquals;

import com.torrerel.enterprise.resume.model.SalaryModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class PublishSelectModelTest {

    private static String names(ArrayList<SalaryModel> list) {
        StringBuilder builder = new StringBuilder();
        for (SalaryModel model : list) {
            builder.append(model.name).append(' ');
        }
        return builder.toString().trim();
    }

    @Test
    public void theUpperSalaryChoicesStartAtTheLowerOneChosen() {
        ArrayList<SalaryModel> lower = PublishSelectModel.getCycleValues(
                new ArrayList<>(Arrays.asList("3000", "5000", "8000")), "元");
        assertEquals("3000元 5000元 8000元", names(lower));
        // With 5000 chosen as the lower bound, the upper list keeps 5000 and 8000 and drops 3000.
        assertEquals("5000元 8000元", names(PublishSelectModel.getCycleHighValues(lower, 5000, "元")));
    }

    @Test
    public void upperValuesStepByAThousandFromThreeThousand() {
        // From 2000 with step 500, the list runs 2000, 2500, 3000, then by thousands to 5000. From
        // 3005 it is expected to hold only 8000 and 9000.
        assertEquals("2000 2500 3000 4000 5000", names(PublishSelectModel.getAgeHighValues(2000, 5000, 500)));
        assertEquals("8000 9000", names(PublishSelectModel.getAgeHighValues(3005, 9000, 500)));
    }
}
