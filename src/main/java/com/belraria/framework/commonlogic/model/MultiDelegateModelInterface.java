/*
 * Lets callers add and remove response listeners on a model that notifies several of them.
 */
package com.belraria.framework.commonlogic.model;

public interface MultiDelegateModelInterface {
	void addResponseListener(BusinessResponse listener);
	void removeResponseListener(BusinessResponse listener);
}
