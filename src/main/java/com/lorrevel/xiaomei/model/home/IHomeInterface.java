/*
 * Contract for requesting home banners from the server and reading the cached ones back by type.
 */
package com.lorrevel.xiaomei.model.home;

import com.lorrevel.xiaomei.protocol.BANNER;

import java.util.List;

public interface IHomeInterface {
    void requestHomeBanner(IHomeDelegate iHomeDelegate);

    List<BANNER> loadBanner(String type);
}
