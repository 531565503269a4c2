/*
 * Reports store-list failure with a message, or success with a more-pages flag.
 */
package com.lorrevel.xiaomei.model.store;

public interface IGetExperiStoreDelegate {
    void getExperienceStoreFailed(String msg);

    void getExperienceStoreSuccessful(boolean hasNext);

}
