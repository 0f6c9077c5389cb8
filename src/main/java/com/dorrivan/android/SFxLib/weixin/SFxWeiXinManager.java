/*
 * Sends web pages, images and text to WeChat through the open SDK and passes the share result back
 * to the caller. One shared instance remembers the share data of the latest send;
 * callbackFromWeiXin later records the outcome on that data and hands it to the data's callback.
 * Overloads that take an image URL download the picture on a new thread, fall back to the launcher
 * icon, and post the bitmap overload to the given Handler; the text overload with a Handler only
 * posts. Each direct send creates and registers an API object and stops with a Toast when WeChat
 * is missing or a timeline share is unsupported. Otherwise it builds and sends a request whose
 * scene follows the share data's subType.
 */
package com.dorrivan.android.SFxLib.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URL;

/**
 * 微信管理器
 * 
 */
public class SFxWeiXinManager 
{

	/**
	 * Used as both the target width and the target height when the thumbnail bytes are built.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Created eagerly at class load, so get() never returns null.
	 */
	private static SFxWeiXinManager instance = new  SFxWeiXinManager ();
	/**
	 * Share data of the most recent send call; each later send replaces it, and callbackFromWeiXin
	 * completes whichever was stored last.
	 */
	SFxWeiXinShareData wxShareData=null;
	
	
	public static SFxWeiXinManager get() 
	{
		return instance;
	}

	/**
	 * 根据SFxShareData的SFxShareCallBack进行返回
	 * @param isShareSuccessed
	 */
	public void callbackFromWeiXin(boolean isShareSuccessed)
	{
		// Precondition: a send method has already stored wxShareData. The outcome is recorded
		// before the callback runs, so the callback can read it.
		wxShareData.setShareSuccessed( isShareSuccessed);
		if(isShareSuccessed){
			// The share order goes out only when the share succeeded and the data's pay flag is
			// on; the callback below runs in both cases.
			if(wxShareData.isSendSharePay()){
				YiKeHandlerMySite.get().sendMySiteShareOrder();
			}
		}
		// A null callback is allowed; then only the flag and the share order are updated.
		if(wxShareData.getCallback()!=null){
			wxShareData.getCallback().onShareResult(wxShareData);
	}
	}
	
	/**
	 * 发送网页到微信 type : 0 为朋友圈 , 其他为好友
	 * 
	 * @param context
	 * @param url
	 * @param title
	 * @param desc
	 */
	public void sendWeiXinUrl(SFxWeiXinShareData wxShareData,Context context,
			final String url, final String title, final String desc,Bitmap thumb) {
		// The data is filled and stored before the install checks, so even a share that stops
		// early is the one callbackFromWeiXin would report.
		wxShareData.setUrl( url);
		wxShareData.setTitle( title);
		wxShareData.setDesc( desc);
		
		this.wxShareData=wxShareData;
		final int type=wxShareData.getSubType();
		IWXAPI api = getApi(context);
		// Each failing check shows a Toast and returns without sending or setting the skip-out
		// flag.
		if (!api.isWXAppInstalled()) 
		{ // 微信没有安装
			Toast.makeText(context, R.string.weixin_noinstall, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Only subType 0 asks for the timeline, so chat shares skip the version check.
		if (type == 0 && !isSupportFriendQuan(api)) { // 版本不支持朋友圈
			Toast.makeText(context, R.string.weixin_nosupport_timeline,
					Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		
		// The thumbnail is built from the caller's bitmap, which this overload leaves usable,
		// unlike sendWeiXinImg.
		msg.thumbData = SFUtility.bmpToByteArray(thumb, Bitmap.CompressFormat.JPEG,
				THUMB_SIZE, THUMB_SIZE);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefix plus the current millis, for example "webpage1234" when the clock reads 1234.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Example: subType 0 gives WXSceneTimeline; subType 1 or -1 gives WXSceneSession.
		req.scene = (type == 0) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		
		api.sendReq(req);
		// Reached only after sendReq has been issued.
		SFxAppDelegate.get().setSkipOut(true);
	}
	
	/**
	 * 在后台线程下载图片后，通过handler发送网页到微信
	 * @param wxShareData
	 * @param context
	 * @param url
	 * @param title
	 * @param desc
	 * @param urlImg
	 * @param handlerForFanLiData
	 */
	public void sendWeiXinUrl(final SFxWeiXinShareData wxShareData, final Context context,final String url, final String title,
			final String desc,final String urlImg,final Handler handlerForFanLiData) 
	{
		// The data is stored now, so callbackFromWeiXin sees this share even before the image has
		// arrived.
		wxShareData.setUrl( url);
		wxShareData.setTitle( title);
		wxShareData.setDesc( desc);
		wxShareData.setImgUrl( urlImg);
		this.wxShareData=wxShareData;
		final int type=wxShareData.getSubType();
		class ShareImageThread extends Thread 
     	{
        @Override
        public void run() 
        {
        	Thread.currentThread().setName("ShareImageThread");
        	Bitmap bmpTmp=null;
        	try{
        	// Any failure falls back to the launcher icon, including a malformed or null image URL
        	// or a network error.
        	bmpTmp=BitmapFactory.decodeStream(new URL(urlImg).openStream());
        	}catch(Throwable t){
            	bmpTmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round2);
        		}
        	// decodeStream returns null rather than throwing when the bytes are not an image, so
        	// this second fallback is needed.
        	if(bmpTmp==null)
        		bmpTmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round2);
        	
        	final Bitmap thumb=bmpTmp;
        	// The send runs on the Handler's thread rather than on this worker thread, because the
        	// send may show a Toast.
        	Runnable rb=new Runnable(){
				@Override
				public void run() {
					try{
						// Sends this call's data, even if a share started during the download.
						sendWeiXinUrl(wxShareData,context, url, title, desc, thumb);
					}catch(Throwable t){
						// Errors from the send are logged and not rethrown, so they never reach
						// the Handler's looper.
						L.e(t);
					}
				}};
        	handlerForFanLiData.post(rb);
        }
     	}
     	// Returns at once; the share happens later on the Handler's thread.
     	new ShareImageThread().start();
	}

	

	public void sendWeiXinImg(final SFxWeiXinShareData wxShareData, final Context context,final String url, final String title,
			final String desc,final String urlImg,final Handler handlerForFanLiData) 
	{
		// Same download and fallback flow as the URL overload, ending in the bitmap overload of
		// sendWeiXinImg.
		wxShareData.setUrl( url);
		wxShareData.setTitle( title);
		wxShareData.setDesc( desc);
		wxShareData.setImgUrl( urlImg);
		this.wxShareData=wxShareData;
		final int type=wxShareData.getSubType();
		class ShareImageThread extends Thread 
     	{
        @Override
        public void run() 
        {
        	Thread.currentThread().setName("ShareImageThread");
        	Bitmap bmpTmp=null;
        	try{
        	bmpTmp=BitmapFactory.decodeStream(new URL(urlImg).openStream());
        	}catch(Throwable t){
            	bmpTmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round2);
        		}
        	if(bmpTmp==null)
        		bmpTmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round2);
        	
        	final Bitmap thumb=bmpTmp;
        	Runnable rb=new Runnable(){
				@Override
				public void run() {
					try{
						// Sends this call's data, as in the URL variant.
						sendWeiXinImg(wxShareData,context, url, title, desc, thumb);
					}catch(Throwable t){
						L.e(t);
					}
				}};
			handlerForFanLiData.post(rb);
        }
     	}
     	new ShareImageThread().start();
	}
	
	/**
	 * 发送图片到维信
	 * @param wxShareData
	 * @param context
	 * @param url
	 * @param title
	 * @param desc
	 * @param thumb
	 */
	public void sendWeiXinImg(SFxWeiXinShareData wxShareData,Context context,
			final String url, final String title, final String desc,Bitmap thumb) {
		wxShareData.setUrl( url);
		wxShareData.setTitle( title);
		wxShareData.setDesc( desc);
		
		this.wxShareData=wxShareData;
		final int type=wxShareData.getSubType();
		IWXAPI api = getApi(context);
		if (!api.isWXAppInstalled()) 
		{ // 微信没有安装
			Toast.makeText(context, R.string.weixin_noinstall, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (type == 0 && !isSupportFriendQuan(api)) { // 版本不支持朋友圈
			Toast.makeText(context, R.string.weixin_nosupport_timeline,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The full bitmap is the shared image and also the source of the thumbnail.
		WXImageObject imageObject = new WXImageObject(thumb);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		// 设置缩略图
		msg.thumbData = SFUtility.bmpToByteArray(thumb, Bitmap.CompressFormat.JPEG,
				THUMB_SIZE, THUMB_SIZE);
		// Recycled only after both uses, so a caller must not draw or reuse thumb after this call.
		thumb.recycle();

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = (type==0)?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);

		SFxAppDelegate.get().setSkipOut(true);
	}

	/**
	 * 直接打开微信
	 * @param context
	 */
	public void sendWeiXinOpen(Context context) {
		try
		{
		// Opens WeChat through its URL scheme with a view intent; nothing is shared and no share
		// data is stored.
		String url = "weixin://";
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
		SFxAppDelegate.get().setSkipOut(true);
	}
	catch(Throwable t)
	{
		// A launch failure, such as no app handling the scheme, is logged, and the skip-out flag
		// stays unset.
		AppLogger.error("Blocked to launch third party app for url:"+"weixin://", t);
	}
	}

	/**
	 * 通过handler发送文本到微信
	 * @param wxShareData
	 * @param context
	 * @param url
	 * @param title
	 * @param desc
	 * @param urlImg
	 * @param handlerForFanLiData
	 */
	public void sendWeiXinTxt(SFxWeiXinShareData wxShareData, final Context context,final String url, final String title,
			final String desc,final String urlImg,final Handler handlerForFanLiData) 
	{
		// Nothing is fetched here: urlImg is only recorded, and the send is posted straight to the
		// Handler.
		wxShareData.setUrl( url);
		wxShareData.setTitle( title);
		wxShareData.setDesc( desc);
		wxShareData.setImgUrl( urlImg);
		this.wxShareData=wxShareData;
		final int type=wxShareData.getSubType();
		Runnable rb=new Runnable(){
			@Override
			public void run() {
				try{
					// Passes the manager's field as read when the runnable runs, not the
					// parameter, so data stored by a send in between is what gets shared.
					sendWeiXinTxt(SFxWeiXinManager.this.wxShareData,context, url, title, desc);
				}catch(Throwable t){
					L.e(t);
				}
			}};
     	handlerForFanLiData.post(rb);
	}

	/**
	 * 发送文本到微信，文本内容为title
	 */
	public void sendWeiXinTxt(SFxWeiXinShareData wxShareData,Context context,
			final String url, final String title, final String desc) {
		
		wxShareData.setUrl( url);
		wxShareData.setTitle( title);
		wxShareData.setDesc( desc);
		
		this.wxShareData=wxShareData;
		final int type=wxShareData.getSubType();
		IWXAPI api = getApi(context);
		if (!api.isWXAppInstalled()) { // 微信没有安装
			Toast.makeText(context, R.string.weixin_noinstall, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (type == 0 && !isSupportFriendQuan(api)) { // 版本不支持朋友圈
			Toast.makeText(context, R.string.weixin_nosupport_timeline,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// The title, not the URL, becomes the shared text; the URL is only recorded in the share
		// data.
		textObj.text = title;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = desc;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = (type == 0) ?  SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		SFxAppDelegate.get().setSkipOut(true);
	}

	/*
	 * 函数名称: sendWeiXinText 
	 * 功能描述: 发送文本消息到微信客户端
	 * 输入参数: context 父容器 
	 * 返回结果: 无
	 */
	public void sendWeiXinText(Context context) {
		// Sends fixed demo text and stores no share data, so callbackFromWeiXin still refers to
		// the previous send's data.
		IWXAPI api = getApi(context);
		if (!api.isWXAppInstalled()) { // 微信没有安装
			Toast.makeText(context, R.string.weixin_noinstall, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = "http://www.baidu.com";

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The scene follows client support, not a subType: timeline when it is supported,
		// otherwise chat.
		req.scene = isSupportFriendQuan(api) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		api.sendReq(req);
		SFxAppDelegate.get().setSkipOut(true);
	}

	private IWXAPI getApi(Context context) {
		// A new API object is created and registered on every send rather than cached.
		IWXAPI api = WXAPIFactory.createWXAPI(context, SFxWeiXinConstants.APP_ID, true);
		api.registerApp(SFxWeiXinConstants.APP_ID);
		return api;
	}

	/*
	 * 判断当前微信是否支持发送朋友圈功能
	 * 
	 * @param api 当前IWXAPI对象
	 * 
	 * @return 支持返回true 否则返回false
	 */
	private boolean isSupportFriendQuan(IWXAPI api) {
		// Timeline sharing needs an installed client reporting at least
		// Build.TIMELINE_SUPPORTED_SDK_INT.
		return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	// 构造一个用于请求的唯一标识
	private String buildTransaction(String type) {
		// A null type yields only the millis, for example "1234"; otherwise the type is a prefix,
		// for example "img1234". Two requests with the same type in the same millisecond get equal
		// ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
