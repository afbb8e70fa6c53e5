/*
 * One red-packet task row: its description, whether it is done, and its option ids.
 */
package com.torrerel.enterprise.live.model;

public class LiveRedPacketTaskRM implements java.io.Serializable {
    public String description;
    public boolean finish;//任务是否完成
    public int optionId;//任务选项id
    public int optionRelationId;//委员会关联项id，用于更改委员会状态
}
