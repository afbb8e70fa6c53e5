/*
 * Serializable anchor profile: identity, intro, avatar, fan, like and attention counts, and follow
 * and shop flags.
 */
package com.torrerel.enterprise.live.model;

import java.io.Serializable;

public class LiveAnchorInfoRM implements Serializable {

    public String id;
    public String name;
    public String intro;
    public String avatar;
    public int fanNum;
    public int likeNum;
    public int attNum;
    public boolean isAtt;
    public boolean isShowShop;
    public int shopJobNum;

}
