package com.torrerel.enterprise.main.events;

/**
 * Posted when the company's or user's info changed: the workbench redraws its title.
 */
public class InfoChangeEvent {
}
