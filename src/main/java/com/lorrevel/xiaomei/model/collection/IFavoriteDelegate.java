/*
 * Callbacks for the success or failure of adding a favorite.
 */
package com.lorrevel.xiaomei.model.collection;

public interface IFavoriteDelegate {
    public void AddFarvoriteSuccess();
    public void AddFarvoriteFailed();
}
