/*
 * Loads goods and beautician comments from the server, one page per request, into two in-memory
 * lists, and posts new comments. The refresh methods set a page index to 1 and the get-more
 * methods raise it, and both then call a shared private fetch. Each response first goes through
 * the base callback, and then responseStatus and dataJson are read. A page-one response clears its
 * list and later pages append to it, while a failed response lowers the index again. Each kind of
 * comment has one index and one list, shared across all goods ids or all tuids, so a new id needs
 * a refresh first.
 */
package com.lorrevel.xiaomei.model.comment;

import com.belraria.framework.commonlogic.model.BaseMutilModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.COMMENT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads comment pages for goods and beauticians into their own lists, and posts new comments.
 * Results for added comments reach every registered delegate.
 */
public class CommentModel extends BaseMutilModel implements
		ICommentInterface {
	
	/**
	 * Sent as "ps" and used in the hasNext arithmetic, so both must agree with how the server
	 * sizes pages.
	 */
	private static final int pagesize = 20;//一页列表显示数目
	private int goodscommentpageindex = 1;//当前请求的页码
	private int beauticianpageindex = 1;//当前请求的页码
	/**
	 * The load method hands out this same object, so callers see later pages appended in place.
	 */
	private List<COMMENT> comments;
	private List<COMMENT> beauticianComments;
	
	public CommentModel() {
		super();
		comments = new ArrayList<COMMENT>();	
		beauticianComments = new ArrayList<COMMENT>();
	}

	@Override
	public void addComment(final int rating,final String content, final long order_id) {
		String url = ProtocolConst.ADDCOMMENT;
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CommentModel.this.callback(url, jo, status, getDelegate());
			}
			
		};
		
		// Every value goes to the server as a string; content is put in as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("rating", String.valueOf(rating));
		params.put("content", content);
		params.put("order_id", String.valueOf(order_id));
		
		// 1: POST
		cb.url(url).type(JSONObject.class).params(params).method(1);
		// The request runs asynchronously, so this returns before any result reaches a delegate.
		aq.ajax(cb);
	}

	@Override
	public void refreshGoodsComment(IGetGoodsCommentDelegate delegate, long goodsid) {
		goodscommentpageindex = 1;
		getGoodsComment(delegate, goodsid);
	}

	@Override
	public void getMoreGoodsComment(IGetGoodsCommentDelegate delegate, long goodsid) {
		// The index grows before the request, so it names the page now being fetched; a failed
		// request lowers it again.
		goodscommentpageindex ++;
		getGoodsComment(delegate, goodsid);
	}

	@SuppressWarnings("unchecked")
	private void getGoodsComment(IGetGoodsCommentDelegate delegate, long goodsid) {
		// The goods id appears twice: as a path segment here and as the goods_id parameter below.
		String url = ProtocolConst.GOODSCOMMENT + "/" + goodsid;
		
		BeeCallback<JSONObject> beeCallback;
		beeCallback = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base callback runs first because responseStatus and dataJson are read only
				// after it.
				CommentModel.this.callback(url, jo, status, getDelegate());
				if(responseStatus.ret == NetworkErrorConst.ResponseSucceed){
					if(goodscommentpageindex == 1){
						comments.clear();
					}
       				JSONArray record_array_json = dataJson.optJSONArray("comment_list");
       				int i;
       				for (i = 0; i < record_array_json.length(); i++) {
       					// Each element is parsed with COMMENT.fromJson and appended in the order
       					// the server sent it.
       					COMMENT comment = COMMENT.fromJson(record_array_json.optJSONObject(i));
       					comments.add(comment);
					}
       				((IGetGoodsCommentDelegate) getDelegate()).onGetCommentSucess(comments, goodsCommentIsHasNext(goodsid));
       			} else {
       				// A failed refresh stays at 1, and a failed get-more that asked for page 3
       				// goes back to 2, so the next get-more asks for page 3 again.
       				goodscommentpageindex = Math.max(1, goodscommentpageindex - 1);
       				((IGetGoodsCommentDelegate) getDelegate()).onGetCommentFailed(responseStatus.msg,
           					responseStatus.ret);
       			}
			}};
		HashMap<String, String> params = new HashMap<String, String>();
			params.put("p", String.valueOf(goodscommentpageindex));
			params.put("ps", String.valueOf(pagesize));
			params.put("goods_id", String.valueOf(goodsid));
			// 0: GET
			beeCallback.url(url).params(params).type(JSONObject.class)
					.method(0).delegate(delegate);
			aq.ajax(beeCallback);
	}
	
	@Override
	public List<COMMENT> loadGoodsCommentList(long goodsid){
		// Returns the live list whatever the id, holding every page loaded since the last refresh.
		return comments;
	}

	@Override
	public void refreshBeauticianComment(IGetBeauticianCommentDelegate delegate, int tuid) {
		beauticianpageindex = 1;
		getBeauticianComment(delegate, tuid);
	}

	@Override
	public void getMoreBeauticianComment(IGetBeauticianCommentDelegate delegate, int tuid) {
		beauticianpageindex ++;
		getBeauticianComment(delegate, tuid);
	}

	@SuppressWarnings("unchecked")
	private void getBeauticianComment(IGetBeauticianCommentDelegate delegate, int tuid) {
		// Unlike goods, the tuid is sent only in the path and not as a parameter.
		String url = ProtocolConst.BEAUTICIANCOMMENT + "/" + tuid;
		
		BeeCallback<JSONObject> beeCallback;
		beeCallback = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CommentModel.this.callback(url, jo, status, getDelegate());
				if(responseStatus.ret == NetworkErrorConst.ResponseSucceed){
					// Only page one clears; later pages append to the list.
					if(beauticianpageindex == 1){
						beauticianComments.clear();
					}
       				// The delegate gets only hasNext here, so it must read the list through
       				// loadBeauticianCommentList.
       				JSONArray record_array_json = dataJson.optJSONArray("comment_list");
       				int i;
       				for (i = 0; i < record_array_json.length(); i++) {
       					COMMENT comment = COMMENT.fromJson(record_array_json.optJSONObject(i));
       					beauticianComments.add(comment);
					}
       				((IGetBeauticianCommentDelegate) getDelegate()).onGetCommentSucess(beauticianCommentIsHasNext(tuid));
       			} else {
       				// Same rollback as for goods: the index never drops below 1.
       				beauticianpageindex = Math.max(1, beauticianpageindex - 1);
       				((IGetBeauticianCommentDelegate) getDelegate()).onGetCommentFailed(responseStatus.msg,
           					responseStatus.ret);
       			}
			}};
		HashMap<String, String> params = new HashMap<String, String>();
			params.put("p", String.valueOf(beauticianpageindex));
			params.put("ps", String.valueOf(pagesize));
			beeCallback.url(url).params(params).type(JSONObject.class)
					.method(0).delegate(delegate);
			aq.ajax(beeCallback);
	}
	
	@Override
	public List<COMMENT> loadBeauticianCommentList(int tuid){
		return beauticianComments;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		
		// A URL is matched by its ending, so any URL ending in the add-comment path is handled
		// here.
		if(url.endsWith(ProtocolConst.ADDCOMMENT)){
			COMMENT comment;
			if(responseStatus.ret == NetworkErrorConst.ResponseSucceed){
				// On success, one COMMENT parsed from the "comment" object is handed to each
				// registered delegate.
				comment = COMMENT.fromJson(dataJson.optJSONObject("comment"));		
				// Each registered delegate is cast to IAddCommentDelegate, so each one must
				// implement it or the cast throws.
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					handleAddCommentSuccess(comment,(IAddCommentDelegate)iterable_element);
				}
			}
			else{
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					handleAddCommentFailed((IAddCommentDelegate)iterable_element);
				}
			}
		}          
	}
	
	private void handleAddCommentSuccess(COMMENT comment, IAddCommentDelegate delegate) {
		delegate.onAddCommentSuccess(comment);
	}
	
	private void handleAddCommentFailed(IAddCommentDelegate delegate) {
		// Reads responseStatus when called, so it reports the response that is now being handled.
		delegate.onAddCommentFailed(responseStatus.msg, responseStatus.ret);
	}
	

	/*
	 * 判断是否有下一页
	 */
	private boolean goodsCommentIsHasNext(long goodsid) {
		// Counts everything loaded so far. On page 2, 40 comments gives 40 >= 40, which is true,
		// and 35 gives false. A last page of exactly 20 still reports true, and the next get-more
		// then returns an empty page.
		return loadGoodsCommentList(goodsid).size() >= goodscommentpageindex
				* pagesize;
	}
	
	/*
	 * 判断是否有下一页
	 */
	private boolean beauticianCommentIsHasNext(int tuid) {
		return loadBeauticianCommentList(tuid).size() >= beauticianpageindex
				* pagesize;
	}

}
