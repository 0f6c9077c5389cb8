/*
 * Encodes any object as JSON, then Base64, then a URI component; getObjFromStrEx1 undoes those
 * steps in reverse order.
 */
package com.dorrivan.android.SFxLib;

import com.dorrivan.android.infrastructure.security.Base64Utils;

public class SFUtilityApp {
	public static String getStrFromObjEx1(Object object)
	{		
		return SFUtility.encodeURIComponent(Base64Utils.plainToBase64(SFUtility.getJsonFromObject(object)));
	}
	
	public static Object getObjFromStrEx1(String jsonStr, Class c)
	{
		try
		{
			// Any failure in the three decoding steps is printed and returns null.
			return SFUtility.getObjectFromJson(Base64Utils.base64ToPlain(SFUtility.decodeURIComponent(jsonStr)), c);
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
