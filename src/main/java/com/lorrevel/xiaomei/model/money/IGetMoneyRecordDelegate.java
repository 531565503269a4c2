/*
 * Callback contract for one page of money records, plus whether more pages may follow.
 */
package com.lorrevel.xiaomei.model.money;

import com.lorrevel.xiaomei.protocol.MONEYRECORD;

import java.util.ArrayList;

public interface IGetMoneyRecordDelegate {

	public void onGetMoneyRecordSucess(ArrayList<MONEYRECORD> arrayList, Boolean hasNext);
	public void onGetMoneyRecordFailed(String message, int ret);
}
