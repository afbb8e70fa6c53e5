/*
 * Immutable wrapper holding a list of Content entries.
 */
package com.torrerel.enterprise.egent.model

data class Data(val content: List<Content>)
