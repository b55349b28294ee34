/*
 * A plain SnapPage used as the first page. It adds nothing to the wrapped content.
 */
package com.velroza.kkmy.ui.snapscrollview;

import android.content.Context;
import android.view.View;

/**
 * 商品详情第一页：商品基本信息
 */
public class ProductDetailInfoPage extends SnapPageLayout.SnapPage {

    public ProductDetailInfoPage(Context context, View content) {
        super(context, content);
    }
}
