/*
 * Serializable wrapper for communication records, whose list starts empty rather than null.
 */
package com.torrerel.enterprise.resume.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunicateRecordListRM implements Serializable {
    public ArrayList<CommunicateRecordRM> list = new ArrayList<>();
}
