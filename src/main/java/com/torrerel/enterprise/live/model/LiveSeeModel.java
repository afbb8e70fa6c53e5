/*
 * Serializable grouping of live entries: a sort value and a count with a list of Vos items, each
 * naming an anchor, channel, viewer count, follow flag and client code.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;
import java.util.List;

public class LiveSeeModel implements Serializable {
    public static final int CLIENT_C = 0;
    public static final int CLIENT_B = 1;
    public static final int CLIENT_B_C = 2;

    /**
     * sort : 6
     * num : 2
     * vos : [{"liveClient":0},{"liveClient":1}]
     */

    public int sort;
    public int num;
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public List<Vos> vos;


    public static class Vos implements Serializable {

        public String anchorId;
        public String anchorName;
        public String anchorAvatar;
        public String channelId;
        public boolean isAtt;
        public int seeNum;
        public int liveClient;

        public Vos() {

        }


    }
}
