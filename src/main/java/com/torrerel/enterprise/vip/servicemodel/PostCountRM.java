package com.torrerel.enterprise.vip.servicemodel;

import java.io.Serializable;

/**
 * Quota counts per posting kind. Each Amount field is paired with a UseAmount field holding the
 * used count.
 */
public class PostCountRM implements Serializable {
    public int agentJobAmount;//劳务找工人数量
    public int agentJobUseAmount;//劳务找工人已使用数量
    public boolean b2bPermission;//劳务找工人权限
    public int jobPoolAmount;//信息发布数量
    public int jobPoolUseAmount;//信息发布已使用数量
    public int postJobAmount;//发布企业招聘数量
    public int postJobUseAmount;//发布企业招聘已使用
    public int totalAmount;//总共
    public int totalUseAmount;//已使用数量
}
