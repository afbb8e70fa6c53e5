package com.torrerel.enterprise.replace.widget.step;

/**
 * One step of HorizontalStepView: its title and state (1 done, -1 not yet reached).
 */
public class StepItem {
    public static final int STATE_DONE = 1;
    public static final int STATE_UNDONE = -1;

    private final String title;
    private final int state;

    public StepItem(String title, int state) {
        this.title = title;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }
}
