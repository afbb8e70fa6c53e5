package com.torrerel.enterprise.main.model;

/**
 * One tile of the personal center menu: its title, icon and the type that picks where a tap goes.
 */
public class MainWorkBenchModel {
    public String title;

    public int icon;

    public int type;

    public MainWorkBenchModel(String title, int icon, int type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }
}
