/*
 * Holds one condition for claiming a red packet: its id, its text and the options under it, each
 * option an id with text.
 */
package com.torrerel.enterprise.live.model;

import java.util.List;

/**
 * 红包领取条件：一个条件及其可选项
 */
public class LiveRedPacketConditionRM {
    private int id;
    private String description;
    private List<OptionsBean> options;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<OptionsBean> getOptions() {
        // Returns the list itself, not a copy.
        return options;
    }

    public static class OptionsBean {
        private int id;
        private String description;

        public int getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }
}
