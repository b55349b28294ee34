/*
 * Feeds a looping image banner. When there is more than one view, getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each position onto a small set of pre-inflated views
 * and onto focusContents, in both cases by modulo. Views are never removed in destroyItem.
 * Instead, instantiateItem detaches a view from its old parent before adding it, and
 * notifyDataSetChanged detaches all of them and rebuilds the list. Because getItemPosition returns
 * POSITION_NONE, every page is built again after a data change. Tapping a page opens WebActivity
 * in a way chosen by the item's type.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FocusContentBean;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;

public class ImgViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> list;
    private ArrayList<FocusContentBean> focusContents;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and used as the width of every banner image.
     */
    private int screenWidth = 0;

    public ImgViewPagerAdapter(ArrayList<FocusContentBean> focusContents, Context context) {
        this.focusContents = focusContents;
        this.context = context;
        list = new ArrayList<View>();
        inflater = LayoutInflater.from(context);
        // Two items get two views each, so the pages on both sides of the current one never share a view.
        for (int i = 0; i < (focusContents.size() == 2 ? 4 : focusContents.size()); i++) {
            list.add(inflater.inflate(R.layout.health_img, null));
        }
        screenWidth = (int) AndroidUtils.getDeviceWidth(context);
    }

    @Override
    public int getCount() {
        // No views gives an empty pager and one view gives a single fixed page. Two or more views
        // report Integer.MAX_VALUE, so the user can keep swiping while the positions wrap around
        // through modulo.
        if (list.size() == 0)
            return 0;
        if (list.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Left empty on purpose: the list keeps every view. Pages are detached only in instantiateItem
     * or in notifyDataSetChanged.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Views are shared across positions (position % list.size()), so positions 0, n and 2n
        // share one view; the image and click listener are set again each time it is shown.
        View view = list.get(position % list.size());
        SmartImageView imageView = (SmartImageView) view.findViewById(R.id.iv_pic);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // 480[270]
        params.width = screenWidth;
        // Height is 270/480 of the screen width. On a 1080 px screen that is 1080*270/480 = 607.
        params.height = params.width * 270 / 480;
        // Content is chosen modulo the item count, while the view is chosen modulo the view count.
        // With two items and four views, position 2 uses view 2 showing item 0, and position 5
        // uses view 1 showing item 1.
        imageView.setImageUrl(focusContents.get(position % focusContents.size()).getImage(), R.drawable.jiazai2,
                R.drawable.jiazai2);

        // destroyItem never detaches a page, so a reused view may still have a parent.
        // ViewGroup.addView throws IllegalStateException for a child that already has one, which
        // is why the view is removed from its old parent first.
        if (view.getParent() == null) {
            container.addView(view);
        }else {
            ((ViewGroup) view.getParent()).removeView(view); // 避免闪退
            container.addView(view);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1" passes the content as a content id with urlType "3". Type "2" passes it
                // as a url with urlType "5". An empty type, or any other type, makes the tap do
                // nothing.
                String type = focusContents.get(position % focusContents.size()).getType();
                if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("urlType", "3");
                    intent.putExtra("contentId", focusContents.get(position % focusContents.size()).getContent());
                    context.startActivity(intent);
                }else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("urlType", "5");
                    intent.putExtra("url", focusContents.get(position % focusContents.size()).getContent());
                    context.startActivity(intent);
                }
            }
        });
        return list.get(position % list.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so after notifyDataSetChanged the pager calls
        // instantiateItem again and picks up the new views and images.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // The view list is rebuilt so that it matches focusContents before the pager asks
        // for the count again.
        for (View old : list) {
            if (old.getParent() != null) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
        }
        list.clear();
        // Uses the same count rule as the constructor, so a list of two items again gets four
        // views.
        for (int i = 0; i < (focusContents.size() == 2 ? 4 : focusContents.size()); i++) {
            list.add(inflater.inflate(R.layout.health_img, null));
        }
        // Called last, so the pager calls getCount again only after the view list matches
        // focusContents.
        super.notifyDataSetChanged();
    }
}
