/*
 * Callbacks for collecting a beautician: success, or failure without any message or code.
 */
package com.lorrevel.xiaomei.model.beauty;

public interface IBeauticianCollectionDelegate {
    public void collectBeauticianSuccess();

    public void collectBeauticianFailed();
}
