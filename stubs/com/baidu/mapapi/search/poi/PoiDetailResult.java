// Stand-in for the Baidu search SDK (not served by any registry): details of one POI; never searched for here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
