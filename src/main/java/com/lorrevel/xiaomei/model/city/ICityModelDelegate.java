/*
 * Callbacks CityModel invokes when a supported-city request succeeds or fails.
 */
package com.lorrevel.xiaomei.model.city;

public interface ICityModelDelegate {
    public void onGetCityListSuccess();
    public void onGetCityListFailed(String message, int errorCode);

}
