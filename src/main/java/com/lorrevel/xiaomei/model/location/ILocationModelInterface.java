/*
 * Marks the location model as a multi-delegate model without adding any methods.
 */
package com.lorrevel.xiaomei.model.location;

import com.belraria.framework.commonlogic.model.MultiDelegateModelInterface;

public interface ILocationModelInterface extends MultiDelegateModelInterface {

}
