/*
 * Mutable holder for one job's agent request values; every field except mjobOrigin starts as null,
 * so readers must handle unset values.
 */
package com.torrerel.enterprise.egent.model

class AgentEventModel {
    /**
     * Starts at 0, which equals neither AgentStatus.JOB_OLD (1) nor JOB_NEW (2), so an untouched
     * model counts as neither.
     */
    var mjobOrigin    //判断新老职位
            = 0
    var mAges //年龄
            : String? = null
    var mJobIds
            : String? = null
    var mJobAdress //地址
            : String? = null
    var mSlaray //薪水
            : String? = null
    var mService //服务类型
            : String? = null
    var mJobTags //标签
            : ArrayList<Long>? = null
    var mJobSpecies //工种
            : ArrayList<Int>? = null
}
