/*
 * Contract for fetching categories into local storage and reading the stored list back.
 */
package com.lorrevel.xiaomei.model.category;

import com.lorrevel.xiaomei.protocol.CATEGORY;

import java.util.List;

public interface ICategoryInterface {
    public void requestCategoryList(ICategoryDelegate delegate);
    public List<CATEGORY> loadCategoryList();
}
