/*
 * Request methods run asynchronously and report through a delegate. The load methods only read
 * rows saved locally by earlier requests, so loading before the matching request succeeds returns
 * older data or nothing. Goods lists are keyed by beautician uid, while goods rows, steps and keys
 * are keyed by goods id.
 */
package com.lorrevel.xiaomei.model.beauty;

import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.protocol.GOODSKEY;
import com.lorrevel.xiaomei.protocol.GOODSSTEP;

import java.util.List;

public interface IBeautyInterface {
    public void refreshBeauty(IBeautyDelegate delegate, String goods_id, String begin_time, String nickname);

    public void getMoreBeauty(IBeautyDelegate delegate);

    public void searchBeauty(IBeautyDelegate delegate, String keyword);

    public List<BEAUTICIAN> loadBeautyList();

    public void requestBeautyDetail(int uid, IBeautyDetailDelegate delegate);

    public List<GOODS> loadBeautyGoods(int uid);

    public BEAUTICIAN loadBeautyDetail(int uid);

    public void requestGoodsDetail(int goodsid, int beautyuid, IGoodsDetailDelegate delegate);

    public GOODS loadGoodsDetail(int goodsid);

    public List<GOODSSTEP> loadGoodsStep(int goodsid);

    public List<GOODSKEY> loadGoodsKey(int goodsid);

}
