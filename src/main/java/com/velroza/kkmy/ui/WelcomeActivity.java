/*
 * Decides the first screen at launch. While the open-guide flag is set it shows swipeable guide
 * images and waits for a tap on the last one; otherwise it shows a splash picture and moves to
 * MainActivity after a fixed delay. The splash prefers the saved ad picture list, rotating through
 * it with a stored counter. Otherwise it falls back to a downloaded image file shown only within
 * its saved start and end times. Both routes end in goMain.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.KkmyPreferences;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 启动页：首次启动显示引导页，之后显示启动图（有效期内的启动广告图），然后进入主界面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the splash route opens MainActivity.
     */
    private static final long SPLASH_TIME = 2000;
    private static final int[] GUIDE_IMAGES = { R.drawable.guide_img1, R.drawable.guide_img2, R.drawable.guide_img3 };

    private UserInfoPreference userInfoPf;
    private KkmyPreferences.SplashImage_Perferences splashPf;
    private ImageView welcomeImg;
    private ViewPager guidePager;
    private final Handler handler = new Handler();
    private final Runnable toMainTask = new Runnable() {
        @Override
        public void run() {
            goMain();
        }
    };

    @Override
    protected void initData() {
        userInfoPf = new UserInfoPreference(this);
        splashPf = new KkmyPreferences.SplashImage_Perferences(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_welcome);
        welcomeImg = (ImageView) findViewById(R.id.welcome_img);
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
    }

    @Override
    protected void setAttribute() {
        // The guide route posts no delayed task, so only a tap on the last guide page leaves this
        // screen.
        if (userInfoPf.getOpenGuide()) {
            showGuide();
        } else {
            showSplashImage();
            handler.postDelayed(toMainTask, SPLASH_TIME);
        }
    }

    /**
     * 显示启动图：首页下载的启动广告图（已在图片磁盘缓存中，每次启动轮换一张），
     * 没有时显示已下载的启动图，只在其起止时间内显示
     */
    private void showSplashImage() {
        String ads = userInfoPf.getAdPicList();
        // The saved value is a JSON array of strings; an empty value gives no list, and the file
        // fallback is used instead.
        List<String> adPics = TextUtils.isEmpty(ads) ? null : JSON.parseArray(ads, String.class);
        if (adPics != null && !adPics.isEmpty()) {
            long count = userInfoPf.getAdCount();
            // The counter is stored before the image loads, so each launch moves on by one; with
            // three pictures and a saved count of 4, this launch shows index 1 and stores 5.
            userInfoPf.setAdCount(count + 1);
            welcomeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new KkmyImageLoader(this).loadImage(adPics.get((int) (count % adPics.size())), welcomeImg);
            return;
        }
        String path = splashPf.getPerferenceImageUrl();
        long now = System.currentTimeMillis();
        // A missing start time counts as 0 and a missing end time as Long.MAX_VALUE, so an image
        // with no times is always in range; outside the range the image view is left unchanged.
        if (TextUtils.isEmpty(path) || now < toMillis(splashPf.getPerferenceStartTime(), 0)
                || now > toMillis(splashPf.getPerferenceEndTime(), Long.MAX_VALUE)) {
            return;
        }
        // The path points to a local file; if decoding returns null, the image view is left
        // unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            welcomeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            welcomeImg.setImageBitmap(bitmap);
        }
    }

    /** 时间为毫秒数或"yyyy-MM-dd HH:mm:ss"，为空或无法解析时取默认值 */
    private long toMillis(String time, long defaultValue) {
        // Numeric text such as "12345" is read directly as milliseconds; any other text is tried
        // against the date pattern in the device's default time zone, and any failure returns
        // defaultValue.
        if (TextUtils.isEmpty(time)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }

    /**
     * 首次启动的引导页，点击最后一页进入主界面
     */
    private void showGuide() {
        guidePager.setVisibility(View.VISIBLE);
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its ImageView itself, so the object returned by instantiateItem is
                // the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(WelcomeActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(GUIDE_IMAGES[position]);
                // Only the last page gets a click listener; tapping it clears the guide flag, so
                // later launches take the splash route.
                if (position == GUIDE_IMAGES.length - 1) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userInfoPf.setOpenGuide(false);
                            goMain();
                        }
                    });
                }
                // The view has to be added to the container here; destroyItem removes it when the
                // pager drops the page.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending toMainTask, so a screen destroyed before the delay ends cannot start
        // MainActivity afterwards.
        handler.removeCallbacks(toMainTask);
        super.onDestroy();
    }
}
