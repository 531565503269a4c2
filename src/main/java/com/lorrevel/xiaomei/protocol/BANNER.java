/*
 * Banner row in the BANNER table, with the small image URL as the unique column. fromJson fills it
 * from a server object, and toJson writes the URL and text fields back into a new JSON object.
 * reDefault carries a local drawable id, and toString prints all fields.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;
import com.lorrevel.xiaomei.R;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "BANNER")
public class BANNER extends Model {
	@Column(name = "small", unique = true)
	public String small;

	@Column(name = "thumb")
	public String thumb;

	@Column(name = "big")
	public String big;

    @Column(name = "title")
    public String title;

    @Column(name = "url")
    public String url;

    @Column(name = "type")
    public String type;

	/**
	 * resource to use when image url not set
	 */
	@Column(name = "reDefault")
	public int reDefault;

	/**
	 * The three image sizes come from the keys img, img2x and img3x. The type field is not read
	 * here.
	 */
	public static BANNER fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) return null;
		BANNER localItem = new BANNER();
        JSONObject userJson=jsonObject;
		if (userJson != null) {
			localItem.small = userJson.optString("img");
			localItem.thumb = userJson.optString("img2x");
            localItem.big = userJson.optString("img3x");
            localItem.title=userJson.optString("title");
            localItem.url=userJson.optString("url");
			// Every parsed banner gets this drawable, whatever the image keys hold.
			localItem.reDefault = R.drawable.default_image;
		}
		return localItem;
	}

	/**
	 * The keys written here differ from the ones fromJson reads. thumb and big are written under
	 * their own field names, not img2x and img3x, so passing this output back to fromJson leaves
	 * thumb and big as empty strings.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("img", small);
		localItemObject.put("thumb", thumb);
        localItemObject.put("big", big);
        localItemObject.put("url", url);
        localItemObject.put("title", title);
        localItemObject.put("type",type);
		return localItemObject;
	}

	@Override
	public String toString() {
		return "BANNER{" +
				"small='" + small + '\'' +
				", thumb='" + thumb + '\'' +
				", big='" + big + '\'' +
				", title='" + title + '\'' +
				", url='" + url + '\'' +
				", type='" + type + '\'' +
				", reDefault=" + reDefault +
				'}';
	}
}
