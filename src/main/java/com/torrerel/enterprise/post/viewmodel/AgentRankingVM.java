/*
 * Pairs one post's content with the zero-based rank position that its ranking cell displays.
 */
package com.torrerel.enterprise.post.viewmodel;

import com.torrerel.enterprise.egent.model.Content;

public class AgentRankingVM {

    //职位信息
    public Content data;

    //排名
    public int index;
}
