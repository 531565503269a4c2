/*
 * Callbacks CategoryModel invokes when a category request succeeds or fails.
 */
package com.lorrevel.xiaomei.model.category;

public interface ICategoryDelegate {
    public void onGetCategorySuccess();
    public void onGetCategoryFailed(String msg, int errorCode);
}
