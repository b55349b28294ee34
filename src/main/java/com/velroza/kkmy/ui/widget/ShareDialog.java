/*
 * Shows a ShareView in a full-width dialog anchored to the bottom of the screen. setShareContent
 * and setShareListener forward to the view prepared in the constructor.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.socialize.controller.UMSocialService;
import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.ShareUtil;

/**
 * 底部弹出的分享对话框，内容为ShareView，type为ShareView的分享类型
 */
public class ShareDialog extends Dialog {
    private ShareView shareView;

    public ShareDialog(Context context, int type) {
        super(context, R.style.ShareDialog);
        shareView = new ShareView(context);
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        shareView.initShareData(type, (Activity) context);
        setContentView(shareView);
        Window window = getWindow();
        // Animation and gravity are set on the window before it is shown.
        window.setWindowAnimations(R.style.shareAnimation);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT replaces the dialog's default width, so the sheet spans the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // A touch outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 分享由ShareUtil完成，controller不再单独使用
     */
    public ShareDialog(Context context, UMSocialService controller, int type) {
        this(context, type);
    }

    public void setShareContent(String titleStr, String content, String shareUrl, String imgPath) {
        shareView.setShareContent(titleStr, content, shareUrl, imgPath);
    }

    public void setShareListener(ShareUtil.ShareListener shareListener) {
        shareView.setShareListener(shareListener);
    }
}
