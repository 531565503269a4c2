/*
 * Sets up a shared social-share controller for QQ, QZone, WeChat and WeChat Moments, then opens
 * its share dialog. configInviteShare must run before showShareDialog, because it stores the
 * activity and creates the WeChat handler that the dialog checks. The controller and handlers are
 * static, so each configuration replaces the content and handlers set by the one before.
 */
package com.lorrevel.xiaomei.utils.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 描述：分享的工具类
 */
public class ShareUtils {

	/*******************************分享模块相关********************************************/
	private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Set by configInviteShare and used for both handler creation and opening the dialog.
	 */
	private static Activity mContext;
	private static UMQQSsoHandler qqSsoHandler;
	private static QZoneSsoHandler qZoneSsoHandler;
	private static UMWXHandler wxHandler;
	private static UMWXHandler wxCircleHandler;

	//分享，带图片
	public static void configInviteShare(Activity context, String targeturl, String content, String title, UMImage localImage){

		mContext = context;

		// Platforms are registered before the content is set, and both steps go through the same
		// static controller.
		configPlatforms();
		setShareInviteContent(context, targeturl, content, title, localImage);
	}
	
	//设置分享的对话框
	public static void showShareDialog(){
		
		// wxHandler is null until configInviteShare has run. WeChat and Moments are offered only
		// when the WeChat client is installed; otherwise only QQ and QZone appear.
		if(wxHandler.isClientInstalled()){
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE
					);
		}else{
			mController.getConfig().setPlatforms(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
		}
		mController.openShare(mContext, false);

	}
	
	
	private static void configPlatforms() {

		//添加所有的平台，再去掉不需要的平台
		mController.getConfig().getAllPlatforms(mContext, mController);
		// Every platform is loaded first, then these four are removed from the resulting list.
		mController.getConfig().getPlatforms().remove(SHARE_MEDIA.DOUBAN);
		mController.getConfig().getPlatforms().remove(SHARE_MEDIA.SINA);
		mController.getConfig().getPlatforms().remove(SHARE_MEDIA.TENCENT);
		mController.getConfig().getPlatforms().remove(SHARE_MEDIA.RENREN);
		//添加qq 和 qqzone
		addQQQZonePlatform();
		//添加微信和微信朋友圈
		addWXPlatform();
    }

	/**
	 * The same text, title, target URL and image go into one content object for each of the four
	 * platforms. Each is set separately on the controller, so each platform receives its own
	 * content object.
	 */
	private static void setShareInviteContent(Context context, String targeturl, String content, String title, UMImage localImage){
		//微信好友
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targeturl);
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		//微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(targeturl);
		mController.setShareMedia(circleMedia);

		//qq空间
		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setShareContent(content);
		qzone.setTargetUrl(targeturl);
		qzone.setTitle(title);
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);

		//QQ好友
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareMedia(localImage);
		qqShareContent.setTargetUrl(targeturl);
		mController.setShareMedia(qqShareContent);
	}
	
	/**
	 * 添加QQ和QQ空间平台支持
	 */
	private static void addQQQZonePlatform() {
		// QQ and QZone handlers are built from the same app id and key.
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		qqSsoHandler = new UMQQSsoHandler(mContext, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		// The QQ handler gets a fixed target URL of its own before it is registered.
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		qZoneSsoHandler = new QZoneSsoHandler(mContext, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();

	}
	
	/**
	 * 添加微信平台分享
	 */
	private static void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		wxHandler = new UMWXHandler(mContext, appId, appSecret);
		// A second handler with the same credentials is flagged for Moments, so friends and
		// Moments are registered as separate entries.
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		wxCircleHandler = new UMWXHandler(mContext,appId,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

}
