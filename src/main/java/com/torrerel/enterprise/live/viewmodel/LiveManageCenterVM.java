/*
 * Wraps one owned video record as an item for the management view.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.live.model.VideoOwnRM;

/**
 * 视频及专场管理VM
 */
public class LiveManageCenterVM {
    public VideoOwnRM data;
}
