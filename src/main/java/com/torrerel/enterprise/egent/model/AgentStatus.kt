/*
 * Shared integer constants for agent states, old versus new job origin and job species values,
 * plus the "type" key.
 */
package com.torrerel.enterprise.egent.model

class AgentStatus {
    companion object {
        val AGENT_HOT = 0X01
        val AGENT_DOING = 0X02
        val AGENT_CANCEL = 0X03
        val AGENT_TYPE = "type"
        /*0X01是老职位
        0X02是新职位*/
        val JOB_OLD = 0X01
        val JOB_NEW = 0X02

        /*以下是工种*/
        val SEATYPE_ONE = 1

        val SEATYPE_FOUR = 4
    }
}
