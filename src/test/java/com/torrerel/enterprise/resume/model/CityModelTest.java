/*
 * Checks that CityModel turns letter groups of cities into one flat list and copies each group's
 * code onto its cities as sortLetters. It also checks that CityModel accepts both a whole
 * JSONObject reply with the groups under data and the groups alone as a parsed Gson element.
 */
package com.torrerel.enterprise.resume.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityModelTest {
    private static final String GROUPS = "[{\"code\":\"A\",\"count\":1,\"records\":[{\"id\":11,\"name\":\"安庆\",\"pinyin\":\"anqing\"}]},"
            + "{\"code\":\"B\",\"count\":2,\"records\":[{\"id\":21,\"name\":\"北京\"},{\"id\":22,\"name\":\"保定\"}]}]";

    @Test
    public void flattensGroupsAndKeepsEachCitysLetter() throws Exception {
        CityModel model = new CityModel(new JSONObject("{\"code\":200,\"data\":" + GROUPS + "}"));

        // Group A has one city and group B has two, giving three records in order. Index 2 is the
        // second city of B, so it carries B and id 22.
        assertEquals(3, model.records.size());
        assertEquals("A", model.records.get(0).sortLetters);
        assertEquals("保定", model.records.get(2).name);
        assertEquals("B", model.records.get(2).sortLetters);
        assertEquals(22, model.records.get(2).id);
    }

    @Test
    public void readsTheDataAlreadyTakenOutOfTheEnvelope() throws Exception {
        CityModel model = new CityModel(JsonParser.parseString(GROUPS));

        assertEquals(3, model.records.size());
        // pinyin is kept when a record has it; in this data only the first city has one.
        assertEquals("anqing", model.records.get(0).pinyin);
    }
}
