/*
 * Declares an empty interface with no methods or constants.
 */
package com.torrerel.enterprise.post.widget;

public interface AgentRankingSelector {
}
