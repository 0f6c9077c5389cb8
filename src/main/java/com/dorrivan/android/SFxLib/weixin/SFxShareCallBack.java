/*
 * Receives a finished share's data; the default onShareResult does nothing.
 */
package com.dorrivan.android.SFxLib.weixin;

public class SFxShareCallBack 
{
	public void onShareResult(SFxWeiXinShareData sfxWeiXinShareData)
	{
		
	}
}
