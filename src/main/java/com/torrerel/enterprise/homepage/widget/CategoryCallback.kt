/*
 * Lets a category card report which child item was chosen, and where.
 */
package com.torrerel.enterprise.homepage.widget

import com.torrerel.enterprise.manage.model.NewCategoryModel

interface CategoryCallback {
    fun onChildChosen(childItem: NewCategoryModel.ChildrenBeanX.ChildrenBean, position: Int)
}
