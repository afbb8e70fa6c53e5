package com.torrerel.enterprise.homepage.model

/**
 * Runs the block and drops any exception it throws: what was parsed before it stays.
 */
inline fun ignoredExceptions(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
    }
}
