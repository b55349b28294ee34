/*
 * Adds URL loading to the round-corner image view from the other package by handing the url and
 * this view to KkmyImageLoader.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velroza.kkmy.imageloader.KkmyImageLoader;

/**
 * 圆角ImageView，可直接设置网络图片地址
 */
public class RoundCornerImageView extends com.sollavex.kkmy.widget.RoundCornerImageView {

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param loadingRes 加载中显示的图片
     * @param failRes 加载失败显示的图片
     */
    public void setImageUrl(String url, int loadingRes, int failRes) {
        // Each call creates a new loader and passes the placeholder and failure drawable resources
        // along.
        new KkmyImageLoader(getContext()).loadImage(url, this, loadingRes, failRes);
    }
}
