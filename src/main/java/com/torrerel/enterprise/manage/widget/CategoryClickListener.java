/*
 * Receives item clicks from a three-level category tree, with the clicked model at each level and
 * its position.
 */
package com.torrerel.enterprise.manage.widget;

import com.torrerel.enterprise.manage.model.CategoryModel;

public interface CategoryClickListener {
    void onClickItem(CategoryModel category, int position);

    void onClickItemTwo(CategoryModel.ChildrenBeanX childrenBeanX, int position);

    void onClickItemThree(CategoryModel.ChildrenBeanX.ChildrenBean childrenBeanX, int position);
}
