/*
 * Contract for adding and removing a favorite by id and type, paging favorite lists from the
 * server, and reading stored beautician or goods favorites. In FavoriteModel a fav_type of 1 means
 * beauticians and other values mean goods.
 */
package com.lorrevel.xiaomei.model.collection;

import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;

import java.util.List;

public interface IFavoriteInterface {
    public void addFavorite(int tuidgoodid, int fav_type, IAddFavoriteDelegate delegate);
    public void  removeFavorite(int tuidgoodid, int fav_type, IDeleteFavoriteDelegate delegate);
    public void refreshFavorite(int fav_type,IFavoriteListDelegate delegate);
    public void getMoreFavorite(int fav_type, IFavoriteListDelegate delegate);
    public void requestCollectionList(int fav_type, IFavoriteListDelegate delegate);
    public List<BEAUTICIAN> loadBeauticianCollectionList();
    public List<GOODS> loadGoodsCollectionList();
}
