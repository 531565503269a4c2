/*
 * Receives the outcome of a favorite-list page request and whether more pages may follow.
 */
package com.lorrevel.xiaomei.model.collection;

public interface IFavoriteListDelegate {
	public void getFavoriteSuccess(boolean hasNext);

	public void getFavoriteFailed();
}
