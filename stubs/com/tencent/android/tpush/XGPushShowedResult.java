// Stand-in for Tencent XG push (not served by any registry): the result of a shown notification; the app only names the type.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
