/*
 * A SnapPage whose isAtTop also needs the flag given to setTop. Content with its own scrolling can
 * thus keep SnapPageLayout on this page until it reports reaching its top.
 */
package com.velroza.kkmy.ui.snapscrollview;

import android.content.Context;
import android.view.View;

/**
 * 商品详情第二页：图文详情和评论
 */
public class ProductContentPage extends SnapPageLayout.SnapPage {
    private boolean isTop = true;

    public ProductContentPage(Context context, View content) {
        super(context, content);
    }

    /**
     * 内嵌页面是否滚动到顶部，只有在顶部时才能下拉回到第一页
     */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    boolean isAtTop() {
        return isTop && super.isAtTop();
    }
}
