/*
 * Static helpers that turn a server response into a JSON value or plain text, shrink bitmaps to
 * fit a bound while keeping the aspect ratio, and read the app's version name.
 */
package com.lorrevel.BeeFramework.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.json.JSONException;
import org.json.JSONTokener;

public class Utils {
	
	public static Object parseResponse(String response) throws JSONException {
		Object ret = null;
		response = response.trim();
        // Only text that opens with a brace or a bracket is parsed, yielding a JSON object or
        // array; malformed JSON throws JSONException, and any other text comes back trimmed.
        if (response.startsWith("{") || response.startsWith("[")) 
        	ret = new JSONTokener(response).nextValue();
        if (ret == null)
        	ret = response;
        return ret;
    }
	
	public static Bitmap scaleBitmap(Bitmap bm, int length) {
		Bitmap bitmapTmp;
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (height <= length && width <= length) {
        	bitmapTmp = Bitmap.createBitmap(bm);
        } else {
	        // A bitmap 400 wide by 200 high with a length of 100 gives a scale of 0.25, so the
	        // result is 100 by 50.
	        float scale;
	        // 按较长的一边缩放到length
	        if (height > width ) 
	            scale = (float)length / height;
	        else 
	          scale =  (float)length / width;
	        Matrix matrix = new Matrix();
	        matrix.postScale(scale, scale);
	        bitmapTmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bitmapTmp;
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxHeight, int maxWidth){
        if(bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bitmapTmp;
        if(h <= maxHeight && w <= maxWidth)
            bitmapTmp = Bitmap.createBitmap(bitmap);
        else{
            float fh = (float)maxHeight / h;
            float fw = (float)maxWidth / w;
            // The smaller ratio wins so that both sides fit: width 300, height 600 and a maximum
            // of 200 each give fh 0.33 and fw 0.67, so the result is 100 by 200.
            float scale = fh < fw ? fh : fw;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
         
        return bitmapTmp;
}
	
	public static String getAppVersionName(Context context) {  
	    String versionName = "";
	    try {
	        PackageManager pm = context.getPackageManager();  
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;  
	        // A missing name and any lookup failure both yield an empty string.
	        if (versionName == null || versionName.length() <= 0) {  
	            return "";  
	        }  
	    } catch (Exception e) {  
	    }  
	    return versionName;  
	}
}
