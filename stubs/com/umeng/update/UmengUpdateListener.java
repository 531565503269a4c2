// Stand-in for Umeng update (not served by any registry): status 0 has update, 1 none, 2 no wifi, 3 timeout.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
