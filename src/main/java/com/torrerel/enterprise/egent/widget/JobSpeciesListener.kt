/*
 * Callback that delivers a list of job type ids and a post name.
 */
package com.torrerel.enterprise.egent.widget

interface JobSpeciesListener {

    fun onJobSpeciesData(jobTypes: ArrayList<Int>, postName: String)

}
