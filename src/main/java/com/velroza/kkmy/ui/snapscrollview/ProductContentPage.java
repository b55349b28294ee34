package com.velroza.kkmy.ui.snapscrollview;

import android.content.Context;
import android.view.View;

/**
 * 商品详情第二页：图文详情和评论
 */
public class ProductContentPage extends SnapPageLayout.SnapPage {

    public ProductContentPage(Context context, View content) {
        super(context, content);
    }
}
