/*
 * Immutable record pairing an id with an icon string and a title.
 */
package com.torrerel.enterprise.egent.model

data class TopRecTag(
    val id: Int,
    val icon: String,
    val title: String
)
