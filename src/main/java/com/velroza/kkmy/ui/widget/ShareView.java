/*
 * Compound view with four share buttons that forward to a ShareUtil for SMS, Sina, WeChat and
 * WeChat circle sharing. The caller must first call initShareData with an Activity, which creates
 * the ShareUtil and loads a title and text for the given type from string resources. Until then,
 * clicks and the two setters reach a null shareUtil. setShareContent can later replace the text
 * and add a link and an image. The network-based targets check connectivity first.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.ShareUtil;

public class ShareView extends LinearLayout implements
		android.view.View.OnClickListener {
	protected View shareView;
	protected Button shareToSms;
	protected Button shareToSina;
	protected Button shareToWx;
	protected Button shareToCircle;
	private Context mContext;
	private ShareUtil shareUtil;
	/**
	 * Both start empty, so a type without its own resources passes empty strings to ShareUtil.
	 */
	private String shareTitle = "";
	private String shareContent = "";
	/**药品分享*/
	public static final int TYPE_SHARE_MEDICINE = 0;
	/**订单分享*/
	public static final int TYPE_SHARE_ORDER = 1;
	/**APP分享*/
	public static final int TYPE_SHARE_APP = 2;
	/**H5分享*/
	public static final int TYPE_WEB_SHARE = 3;

	public ShareView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}
	
	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	} 
	
	public void initShareData(int type, Activity activity) {
		shareUtil = new ShareUtil(activity);
		getShareContent(type);
	}
	
	/**
	 * 获取详细的分享内容
	 */
	private void getShareContent(int type) {
		// TYPE_WEB_SHARE and unknown types fall to default, which keeps the current title and
		// content; the URL and image are passed as null here.
		switch (type) {
		case TYPE_SHARE_MEDICINE:
			shareContent = mContext.getResources().getString(R.string.share_medicine_content);
			shareTitle = mContext.getResources().getString(R.string.share_medicine_title);
			break;
		case TYPE_SHARE_ORDER:
			shareContent = mContext.getResources().getString(R.string.share_order_content);
			shareTitle = mContext.getResources().getString(R.string.share_order_title);
			break;
		case TYPE_SHARE_APP:
			shareContent = mContext.getResources().getString(R.string.share_app_content);
			shareTitle = mContext.getResources().getString(R.string.share_app_title);
			break;
		default:
			break;
		}
		shareUtil.setShareContent(shareTitle, shareContent, null, null);
	}
	
	private void initView(Context context) {
		// Inflated without a parent, then added at full width with wrapped height.
		shareView = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		shareToSms = (Button) shareView.findViewById(R.id.shareToSms);
		shareToSina = (Button) shareView.findViewById(R.id.shareToSina);
		shareToWx = (Button) shareView.findViewById(R.id.shareToWx);
		shareToCircle = (Button) shareView.findViewById(R.id.shareToCircle);
		
		shareToSms.setOnClickListener(this);
		shareToSina.setOnClickListener(this);
		shareToWx.setOnClickListener(this);
		shareToCircle.setOnClickListener(this);
		addView(shareView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareToWx:
			// WeChat, Sina and circle sharing show a no-connection toast and stop when the network
			// is unavailable.
			if(!AndroidUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_SHORT).show();
				break;
			}
			shareUtil.shareWx();
			break;
		case R.id.shareToSina:
			if(!AndroidUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_SHORT).show();
				break;
			}
			shareUtil.shareSina();
			break;
		case R.id.shareToCircle:
			if(!AndroidUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_SHORT).show();
				break;
			}
			shareUtil.shareWxCircle();
			break;
		// SMS sharing skips the network check.
		case R.id.shareToSms:
			shareUtil.shareSms();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Overrides the type-based text set by initShareData, so call it after that method.
	 */
	public void setShareContent(String titleStr, String content, String shareUrl,String imgPath) {
		shareUtil.setShareContent(titleStr, content, shareUrl,imgPath);
	}
	
	public void setShareListener(ShareUtil.ShareListener shareListener){
		shareUtil.setShareListener(shareListener);
	}
}
