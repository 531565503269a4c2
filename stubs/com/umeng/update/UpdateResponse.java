// Stand-in for Umeng update (not served by any registry): a newer version on offer.
package com.umeng.update;

public class UpdateResponse {
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
