/*
 * Holds static label text. labelOf maps a type from 0 to 4 to the text at the same index and falls
 * back to an empty string for any other value. labelsOf compares every id against a code table and
 * collects the text for each match, so an id listed twice yields its label twice.
 */
package com.torrerel.enterprise.apply.label;

import java.util.ArrayList;
import java.util.List;

public class ApplyLabels {

    public static String[] labels = new String[]{
        "","","",
        "","","",
        "","","",
            "",
    };



    public static ArrayList<String> labelsOf(List<Integer> ids) {
        String[] textAry = {
                "",
                "",
                "",
                "",
                ""
        };

        int[] labelAry = {};
        ArrayList<String> labelList = new ArrayList<>();
        for (int i = 0; i < labelAry.length; i++) {
            for (int j = 0; j < ids.size(); j++) {
                if (labelAry[i] == ids.get(j)) {
                    labelList.add(textAry[i]);
                }
            }
        }
        return labelList;
    }

    public static String labelOf(int type) {
        String[] textAry = {
                "",
                "",
                "",
                "",
                ""
        };
        int[] labelAry = {
                0,
                1,
                2,
                3,
                4
        };
        // Linear search: type 3 matches index 3 and returns textAry[3], while type 7 matches
        // nothing and falls through.
        for (int i = 0; i < labelAry.length; i++) {
            if (labelAry[i] == type) {
                return textAry[i];
            }
        }
        return "";
    }

}
