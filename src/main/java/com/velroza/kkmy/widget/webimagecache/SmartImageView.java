/*
 * ImageView that accepts a web image address and hands it, with itself as the target, to a new
 * KkmyImageLoader on every call, optionally with loading and failure drawables.
 */
package com.velroza.kkmy.widget.webimagecache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velroza.kkmy.imageloader.KkmyImageLoader;

/**
 * 可直接设置网络图片地址的ImageView，图片经KkmyImageLoader加载并缓存
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // Passes no placeholder or failure resources.
        new KkmyImageLoader(getContext()).loadImage(url, this);
    }

    /**
     * @param loadingRes 加载中显示的图片
     * @param failRes 加载失败显示的图片
     */
    public void setImageUrl(String url, int loadingRes, int failRes) {
        new KkmyImageLoader(getContext()).loadImage(url, this, loadingRes, failRes);
    }
}
