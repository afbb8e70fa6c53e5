package com.torrerel.enterprise.post.params;

public class PostFilterParam {

    public boolean checked;
    public boolean enabled;
    public String label;

    public PostFilterParam() {
    }

    /**
     * This constructor leaves checked at its default of false. Use the three-argument form to set
     * it.
     */
    public PostFilterParam(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public PostFilterParam(boolean checked, boolean enabled, String label) {
        this.enabled = enabled;
        this.checked = checked;
        this.label = label;
    }
}
