/*
 * Contract for fetching supported cities, reading them back, looking up a city's districts, and
 * reading or persisting the selected city.
 */
package com.lorrevel.xiaomei.model.city;

import com.lorrevel.xiaomei.protocol.CITY;

import java.util.List;

public interface ICityModelInterface {
    public void requestSupportCityList(ICityModelDelegate delegate);

    public List<CITY> loadSupportCityList();

    public String[] loadSelectCityDistrict(String city);

    public CITY loadSelectedCity();

    public void setSelectedCity(CITY info);
}
