/*
 * Builds a GET URL carrying the caller's parameters plus a timestamp, a token and an appkey, then
 * appends an HMAC sign computed over the upper-cased parameter values in the same order.
 */
package com.caltatec.zcwallpaper.util;

import android.net.Uri;

import com.hash.HashUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestUrlBuilder {

    public static String buildSignedUrl(String url, Map<String,String> params){

	    StringBuilder signUrl = new StringBuilder();
	    if(url.indexOf("?") >= 0){
		    signUrl.append(url);
	    } else {
		    signUrl.append(url+"?");
	    }

	    String timestamp = ServerTime.getTimestamp();
	    // params is modified in place, so callers see t, token and appkey added. A LinkedHashMap
	    // keeps the URL and the signature in one order.
	    params.put("t", timestamp);
	    params.put("token", HashUtil.hash("YOUR_APP_SECRET"+timestamp,32));
	    params.put("appkey", "android");
	    Map<String, String> orderedParams = new LinkedHashMap<String, String>();
	    for(String key : params.keySet()){
		    signUrl.append(key+"="+Uri.encode(params.get(key))+"&");
		    // Values are upper-cased only for signing; the URL carries the original, encoded
		    // values.
		    orderedParams.put(key,params.get(key).toUpperCase());
	    }
	    String sign = HmacSigner.signParams("YOUR_APP_SECRET",orderedParams);
	    signUrl.append("sign="+sign);

	    return signUrl.toString();
    }
}
