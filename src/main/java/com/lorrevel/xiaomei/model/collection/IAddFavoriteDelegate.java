/*
 * Callbacks FavoriteModel invokes after an add-favorite request succeeds or fails.
 */
package com.lorrevel.xiaomei.model.collection;

public interface IAddFavoriteDelegate {
    public void addFavoriteSuccess();
    public void addFavoriteFailed();
}
