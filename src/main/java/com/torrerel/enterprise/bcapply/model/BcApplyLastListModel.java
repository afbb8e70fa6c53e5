package com.torrerel.enterprise.bcapply.model;

import java.io.Serializable;

/**
 * One line of the latest applies shown on the apply page.
 */
public class BcApplyLastListModel implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
