/*
 * Immutable post record; equality compares id, name, level and parent.
 */
package com.torrerel.enterprise.egent.model

data class Post(val id: Int,
                val name: String,
                val level: Int,
                val parent: Int
)
