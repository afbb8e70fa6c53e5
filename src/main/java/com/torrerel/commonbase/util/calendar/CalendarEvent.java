package com.torrerel.commonbase.util.calendar;

/**
 * An event of the system calendar. Its id is the app's own id of what it reminds of (a live
 * show), kept with the event so the app finds its events again.
 */
public class CalendarEvent {
    private long id;
    private String title;
    private String description;
    private String eventLocation;
    private long start;
    private long end;
    /** Minutes before the start at which the reminder fires. */
    private int advanceTime;
    /** Recurrence rule, or null for a single event. */
    private String rRule;

    public CalendarEvent(String title, String description, String eventLocation, long start, long end,
                         int advanceTime, String rRule) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEventId() {
        return id;
    }

    public void setEventId(long eventId) {
        this.id = eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }
}
