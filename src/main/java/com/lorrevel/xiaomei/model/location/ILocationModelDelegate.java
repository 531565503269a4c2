/*
 * Declares a delegate type for location results that has no callbacks at all.
 */
package com.lorrevel.xiaomei.model.location;

public interface ILocationModelDelegate {

}
