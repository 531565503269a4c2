/*
 * Contract for money requests: pay info, and record pages that refresh or extend, plus
 * loadRecordList, which returns records without a callback.
 */
package com.lorrevel.xiaomei.model.money;

import com.lorrevel.xiaomei.protocol.MONEYRECORD;

import java.util.ArrayList;

public interface IMoneyModelInterface {

	public void getPayInfo(String amount, String pay_method, IGetPayInfoDelegate delegate);
	public void getMorePayRecord(IGetMoneyRecordDelegate delegate);
	public void refreshPayRecord(IGetMoneyRecordDelegate delegate);
	public ArrayList<MONEYRECORD> loadRecordList();
}
