// Stand-in for Tencent XG push (not served by any registry): the result of a clicked notification; the app only names the type.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
