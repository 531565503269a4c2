/*
 * City row in the CITY table, with name as the unique column. Its scope list is stored as JSON
 * array text and turned back into a comma-separated string by getScopeString.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;
import com.lorrevel.xiaomei.utils.string.StringUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CITY")
public class CITY extends Model implements Serializable{
    @Column(name = "name", unique = true)
    public String name;

    @Column(name = "is_valid")
    public boolean is_valid;

    @Column(name = "scope")
    public String scope;

    /**
     * Needs a non-null object. is_valid is true only when the integer flag is exactly 1.
     */
    public static CITY fromJson(JSONObject object){
        CITY tag=new CITY();
        tag.name=object.optString("name");
        tag.is_valid=object.optInt("is_valid")==1;
        // A missing or non-array scope is stored as an empty string, which makes getScopeString
        // return "".
        tag.scope=object.optJSONArray("scope")==null?"":object.optJSONArray("scope").toString();
        return tag;
    }

    /**
     * Parses scope again on every call and joins the items with ", ". For ["North","East"] the
     * result is "North, East". Malformed text makes the JSONArray constructor throw before
     * anything is appended, so the stack trace is printed and "" is returned.
     */
    public String getScopeString(){
        StringBuilder sb=new StringBuilder();
        if (!StringUtil.isEmpty(scope)) {
            JSONArray scopeArrayJson;
            try {
                scopeArrayJson = new JSONArray(scope);
                for (int i = 0; i < scopeArrayJson.length(); i++) {
                    sb.append(scopeArrayJson.get(i).toString());
                    if (i != scopeArrayJson.length() - 1) {
                        sb.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
