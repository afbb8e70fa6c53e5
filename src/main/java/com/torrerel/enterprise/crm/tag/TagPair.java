/*
 * Keeps a label, a CustomTagModel and an integer order together in public mutable fields, all set
 * by the constructor.
 */
package com.torrerel.enterprise.crm.tag;

import com.torrerel.enterprise.crm.viewmodel.CustomTagModel;

public class TagPair {
    public String label;
    public CustomTagModel tag;
    public int order;

    public TagPair(String label, CustomTagModel tag, int order) {
        this.label = label;
        this.tag = tag;
        this.order = order;
    }
}
