package com.torrerel.enterprise.main.events;

/**
 * Posted when the workbench's "recruiting posts" entry is tapped: the main screen shows its post tab.
 */
public class RecruitingPostClickEvent {
}
