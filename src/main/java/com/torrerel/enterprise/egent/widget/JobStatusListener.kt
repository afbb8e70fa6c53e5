package com.torrerel.enterprise.egent.widget

/**
 * Notified with the job id after an agent request for it succeeds.
 */
interface JobStatusListener {

    /**
     * Also called after a successful give-up; wid may be empty.
     */
    fun onStatusChanged(wid: String)

}
