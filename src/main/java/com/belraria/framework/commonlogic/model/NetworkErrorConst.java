package com.belraria.framework.commonlogic.model;

public class NetworkErrorConst {
	/**
	 * The ret value of a successful response. The models test ret against it.
	 */
	public static final int ResponseSucceed = 0;
}
