/*
 * Wraps one NewCategoryModel.ChildrenBeanX.ChildrenBean in an object whose public field callers
 * can read or replace directly.
 */
package com.torrerel.enterprise.jobpreferences.bean;

import com.torrerel.enterprise.manage.model.NewCategoryModel;

/**
 * 功能:封装最小子级
 */
public class ChildBeanHolder {
    public NewCategoryModel.ChildrenBeanX.ChildrenBean child;

    public ChildBeanHolder(NewCategoryModel.ChildrenBeanX.ChildrenBean child) {
        this.child = child;
    }
}
