/*
 * Checks the resume model in two ways. A resume parsed by Gson is written to a Parcel and read
 * back with its tag, phone and first post intact. Its age getter turns a birth year into an age
 * but returns a small age unchanged.
 */
package com.torrerel.enterprise.crm.viewmodel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PersonResumeModelTest {
    /**
     * age holds a birth year here, which the second test relies on.
     */
    private static final String RESUME = "{\"resumeId\":\"r1\",\"name\":\"张三\",\"age\":1990,"
            + "\"tag\":{\"id\":\"t2\",\"name\":\"意向强\",\"description\":\"三天内回访\"},"
            + "\"contactPhone\":\"13800000000\",\"post\":[{\"id\":5,\"name\":\"普工\"}]}";

    @Test
    public void resumeWithItsTagSurvivesTheParcelToTheFollowUpScreen() {
        PersonResumeModel model = new Gson().fromJson(RESUME, PersonResumeModel.class);

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        PersonResumeModel copy = PersonResumeModel.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the copy has been read.
        parcel.recycle();

        assertEquals("t2", copy.tag.getId());
        assertEquals("三天内回访", copy.tag.getDescription());
        assertEquals("13800000000", copy.contactPhone);
        assertEquals("普工", copy.post.get(0).name);
    }

    @Test
    public void birthYearIsShownAsAge() {
        PersonResumeModel model = new Gson().fromJson(RESUME, PersonResumeModel.class);
        // 1990 is treated as a birth year and subtracted from the current calendar year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, model.getAgeValues());
        model.age = 35;
        // A plain age such as 35 comes back unchanged.
        assertEquals(35, model.getAgeValues());
    }
}
