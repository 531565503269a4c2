package com.belraria.framework.commonlogic.model;

public class NetworkErrorConst {
	/**
	 * The ret value of a successful response. The models test for ret == 0.
	 */
	public static final int ResponseSucceed = 0;
}
