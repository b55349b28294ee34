/*
 * A vertical widget offering two actions, consult and buy, through two images and a draggable
 * selector between them. The constructors only store the context; init must be called with a
 * SeleBuyOrConsult callback before the views exist. Tapping the top image calls consult and the
 * bottom image buy. Dragging the selector moves it from the centre within limits, and releasing
 * past a midway threshold snaps it to that end, fires the matching callback and, one second later,
 * mHandler centres it again; a shorter drag snaps back.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velroza.kkmy.R;

public class SelectBuyOrConsultWidget extends LinearLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private static final String TAG = "SelectBuyOrConsultWidget";
    private GestureDetector mGestureDetector;
    private ViewGroup mainVG;
    private RelativeLayout containerRl;
    private ImageView buyConsultTopIv, buyConsultBottomIv, selectIv;
    private Context mContext;
    /**
     * Sum of GestureDetector distanceY since the last onDown; positive means the finger moved up.
     */
    private float mScrollY;
    /**
     * Set by onScroll and reset by onDown, so onTouch snaps only after a drag, not a tap.
     */
    private boolean mIsScrolling = false;
    private SeleBuyOrConsult sboc;
    private int widgetHeight;
    private int seleImgHeight, seleImgWidth;
    private int buyTopHeight, consultBottomHeight;
    /**
     * Any message recentres the selector; its what value is not read.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectIv.getLayoutParams();
            lp.topMargin = (widgetHeight / 2) - (seleImgHeight / 2);
            selectIv.setLayoutParams(lp);
        }
    };

    public interface SeleBuyOrConsult {
        public void consult();

        public void buy();
    }

    public SelectBuyOrConsultWidget(Context context) {
        super(context);
        this.mContext = context;
    }

    public SelectBuyOrConsultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * sboc must be set before any click or snap calls it.
     */
    public void init(SeleBuyOrConsult seleBuyOrConsult) {
        this.sboc = seleBuyOrConsult;
        initViews();
        setAttribute();
    }

    private void initViews() {
        mGestureDetector = new GestureDetector(mContext, this);
        mGestureDetector.setIsLongpressEnabled(false);
        mainVG = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.select_layout, null);
        containerRl = (RelativeLayout) mainVG.findViewById(R.id.container_rl);
        buyConsultTopIv = (ImageView) mainVG.findViewById(R.id.buy_consult_top_iv);
        buyConsultBottomIv = (ImageView) mainVG.findViewById(R.id.buy_consult_bottom_iv);
        setOrientation(VERTICAL);
        this.addView(mainVG);
    }

    private void setAttribute() {
        buyConsultTopIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sboc.consult();
            }
        });
        buyConsultBottomIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sboc.buy();
            }
        });
        // Measures without constraints to get a height before layout; every margin below derives
        // from widgetHeight.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        widgetHeight = this.getMeasuredHeight();
        // The three drawables are decoded only to read their sizes, which set the selector size
        // and the drag limits.
        Bitmap seleBp = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_select);
        seleImgHeight = seleBp.getHeight();
        seleImgWidth = seleBp.getWidth();
        Bitmap buyTopBp = BitmapFactory.decodeResource(this.getResources(), R.drawable.buy_consult_top);
        buyTopHeight = buyTopBp.getHeight();
        Bitmap consultBottomBp = BitmapFactory.decodeResource(this.getResources(), R.drawable.buy_consult_bottom);
        consultBottomHeight = consultBottomBp.getHeight();
        // Runs last because the selector's size and centred margin need the values read above.
        addSelectView();
    }

    private void addSelectView() {
        selectIv = new ImageView(mContext);
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(seleImgWidth, seleImgHeight);
        selectIv.setImageResource(R.drawable.buy_or_consult_selector);
        selectIv.setClickable(true);
        // Example: widgetHeight 400 and a 60 pixel selector give 200 - 30 = 170.
        rlLp.topMargin = (widgetHeight / 2) - (seleImgHeight / 2);
        containerRl.addView(selectIv, rlLp);
        selectIv.setOnTouchListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mScrollY = 0;
        mIsScrolling = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mIsScrolling = true;
        mScrollY += distanceY;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectIv.getLayoutParams();
        // Upward drags apply only while the selector is at or above centre, and the margin is
        // recomputed as centre minus the whole drag. Example: centre 170 and buyTopHeight 120 give
        // a limit of 90 - 30 = 60; a drag of 150 gives 20, raised to 60.
        if (lp.topMargin <= (widgetHeight / 2) - (seleImgHeight / 2) && mScrollY > 0 && distanceY > 0) {
            lp.topMargin = Math.max((widgetHeight / 2) - (seleImgHeight / 2) - (int) mScrollY, (buyTopHeight
                    * 3 / 4)
                    - (seleImgHeight / 2));
            selectIv.setLayoutParams(lp);
        } else if (lp.topMargin >= widgetHeight / 2 - seleImgHeight / 2 && mScrollY < 0 && distanceY < 0) {
            lp.topMargin = Math.min((widgetHeight / 2) - (seleImgHeight / 2) + (int) (-mScrollY), widgetHeight
                    - consultBottomHeight * 3 / 4 - seleImgHeight / 2);
            selectIv.setLayoutParams(lp);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mIsScrolling) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectIv.getLayoutParams();
            // Thresholds lie midway between the centred margin and each snap point. Example:
            // widgetHeight 400, selector 60, both end images 120 high: below 200 - 55 - 30 = 115
            // gives case 1, above 200 + 55 - 30 = 225 gives case 2, else case 3 recentres.
            if (lp.topMargin < widgetHeight / 2 - (widgetHeight / 2 - buyTopHeight * 3 / 4) / 2 - seleImgHeight / 2) {
                new AsynMove().execute(1);
            } else if (lp.topMargin > (widgetHeight / 2 + (widgetHeight / 2 - consultBottomHeight * 3 / 4) / 2 - seleImgHeight
                    / 2)) {
                new AsynMove().execute(2);
            } else {
                new AsynMove().execute(3);
            }
        }
        // The detector must see ACTION_DOWN so onDown resets mScrollY and mIsScrolling for each
        // drag.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * doInBackground only republishes its argument, so onProgressUpdate applies the move on the UI
     * thread.
     */
    class AsynMove extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            Log.e(TAG, "AsynMove doInBackground");
            publishProgress(params);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            Log.e(TAG, "AsynMove onProgressUpdate");
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectIv.getLayoutParams();
            if (params[0] == 1) {
                // Snap to the top, kept at 0 or more. Example: buyTopHeight 120 and selector 60
                // give 60.
                lp.topMargin = Math.max(buyTopHeight * 3 / 4 - seleImgHeight / 2, 0);
                selectIv.setLayoutParams(lp);
                sboc.consult();
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else if (params[0] == 2) {
                // Snap to the bottom, never past widgetHeight - seleImgHeight. Example: 400 - 90 -
                // 30 = 280, below 340.
                lp.topMargin = Math.min(widgetHeight - consultBottomHeight * 3 / 4 - seleImgHeight / 2, widgetHeight
                        - seleImgHeight);
                selectIv.setLayoutParams(lp);
                sboc.buy();
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else if (params[0] == 3) {
                lp.topMargin = (widgetHeight / 2) - (seleImgHeight / 2);
                selectIv.setLayoutParams(lp);
            }
        }
    }
}
