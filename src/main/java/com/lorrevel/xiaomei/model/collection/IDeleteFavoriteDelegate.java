/*
 * Callbacks FavoriteModel invokes after a remove-favorite request succeeds or fails.
 */
package com.lorrevel.xiaomei.model.collection;

public interface IDeleteFavoriteDelegate {
    public void deleteFavoriteSuccess();
    public void deleteFavoriteError();
}
