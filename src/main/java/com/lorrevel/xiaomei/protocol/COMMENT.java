/*
 * Comment record parsed from a server JSON object into private fields, which are reached through
 * plain getters and setters. Unlike ADDRESS or BANNER, it does not extend Model and has no column
 * annotations.
 */
package com.lorrevel.xiaomei.protocol;

import org.json.JSONObject;

public class COMMENT {
	/**
	 * Filled from the JSON key id, and reached through getCommentId and setCommentId.
	 */
	private long commentid;
	private int uid;
	private String nickname;
	private String avatar;
	private String content;
	private String rating;
	private long add_time;
    private long order_id;
	private int tuid;
	private String tnickname;
	private String tavatar;
	private int goods_id;
	private String goods_name;

	/**
	 * Returns null for null input. Missing numeric keys give 0, and missing text keys give an
	 * empty string.
	 */
	public static COMMENT fromJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		COMMENT tag = new COMMENT();
		tag.commentid = jsonObject.optLong("id");
		tag.uid = jsonObject.optInt("uid");
		tag.nickname = jsonObject.optString("nickname");
		tag.avatar = jsonObject.optString("avatar");
		tag.content = jsonObject.optString("content");
		// add_time is read as a long number, so a non-numeric value becomes 0.
		tag.add_time = jsonObject.optLong("add_time");
		// rating is kept as text rather than as a number.
		tag.rating = jsonObject.optString("rating");
        tag.order_id = jsonObject.optLong("order_id");
		// tuid, tnickname and tavatar come from their own keys, separate from uid, nickname and
		// avatar.
		tag.tuid = jsonObject.optInt("tuid");
		tag.tnickname = jsonObject.optString("tnickname");
		tag.tavatar = jsonObject.optString("tavatar");
        tag.goods_id = jsonObject.optInt("goods_id");
        tag.goods_name = jsonObject.optString("goods_name");

		return tag;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setTavatar(String tavatar) {
		this.tavatar = tavatar;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The accessor names use CommentId, while the JSON key is id.
	 */
	public void setCommentId(long id) {
		this.commentid = id;
	}

	public void setTnickname(String tnickname) {
		this.tnickname = tnickname;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public int getUid() {
		return uid;
	}

	public String getTavatar() {
		return tavatar;
	}

	public int getTuid() {
		return tuid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public long getOrder_id() {
		return order_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public long getCommentId() {
		return commentid;
	}

	public String getTnickname() {
		return tnickname;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public String getRating() {
		return rating;
	}

	public long getAdd_time() {
		return add_time;
	}

}
