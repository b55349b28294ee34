/*
 * Square radial selector whose centre button is dragged toward one of four icons at the left, top,
 * right and bottom edges. onTouch drives it: down swaps in highlighted images, move calls
 * moveView, which clamps and bounds the button and passes its position to getFourDis to grow the
 * nearest icon background, and up calls onUp, which either selects an icon or resets the view.
 * Tapping a background selects it directly. select notifies the SelectListener and snaps the
 * button to that edge. The last*Cw counters record how far each background has grown, so that
 * resetView can undo the growth.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;

public class HomeSelectView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    public static final int LEFT_SELECT_FLAG = 0;
    public static final int TOP_SELECT_FLAG = 1;
    public static final int RIGHT_SELECT_FLAG = 2;
    public static final int BOTTOM_SELECT_FLAG = 3;
    private static final int MOVE_FLAG = 0;
    private static final int UP_FLAG = 1;
    private static final int MIN_WIDTH = 32;
    private static final int MAX_WIDTH = 48;
    /**
     * Display density; converts dp values into pixels in initData and canMove.
     */
    private float dencity = 0.0f;
    /**
     * Device width in pixels, used as both the width and the height of the selection area, since
     * initView makes mainRl as tall as it is wide.
     */
    private int viewSize = 0;
    /**
     * Raw screen coordinates of the previous touch event; moveView shifts the button by the
     * difference from them.
     */
    private float lastX = 0.0f, lastY = 0.0f;
    private int left = 0, top = 0, right = 0, bottom = 0;
    private ImageView leftBgIv, topBgIv, rightBgIv, bottomBgIv;
    private ImageView leftIv, topIv, rightIv, bottomIv, centerIv;
    private RelativeLayout leftRl, topRl, rightRl, bottomRl, mainRl;
    private int centerWidth = 0;
    /**
     * 24 dp in pixels; getFourDis places each icon centre this far in from its edge, for example
     * 72 px at density 3.
     */
    private int iconMaxWidth = 0;
    private int iconMinWidth = 0;
    /**
     * 6 dp in pixels; the scale for how far a background grows as the button approaches it.
     */
    private int circleDis = 0;
    /**
     * Pixels by which each background is currently grown on every side. Growth is applied as a
     * difference from these values, and resetView subtracts them to restore the backgrounds.
     */
    private int lastLeftCw = 0;
    private int lastRightCw = 0;
    private int lastTopCw = 0;
    private int lastBottomCw = 0;
    private SelectListener selectListener;

    public HomeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView(context);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private void initData(Context mContext) {
        dencity = AndroidUtils.getDeviceDisplayDensity(mContext.getApplicationContext());
        viewSize = Math.round(AndroidUtils.getDeviceWidth(mContext.getApplicationContext()));
        iconMaxWidth = Math.round(24 * dencity);
        iconMinWidth = Math.round(16 * dencity);
        circleDis = Math.round(6 * dencity);
    }

    private void initView(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.round_select_view, null);
        leftBgIv = (ImageView) view.findViewById(R.id.leftBgIv);
        leftIv = (ImageView) view.findViewById(R.id.leftIv);
        topBgIv = (ImageView) view.findViewById(R.id.topBgIv);
        topIv = (ImageView) view.findViewById(R.id.topIv);
        rightBgIv = (ImageView) view.findViewById(R.id.rightBgIv);
        rightIv = (ImageView) view.findViewById(R.id.rightIv);
        bottomBgIv = (ImageView) view.findViewById(R.id.bottomBgIv);
        bottomIv = (ImageView) view.findViewById(R.id.bottomIv);
        centerIv = (ImageView) view.findViewById(R.id.centerIv);
        leftRl = (RelativeLayout) view.findViewById(R.id.leftRl);
        topRl = (RelativeLayout) view.findViewById(R.id.topRl);
        rightRl = (RelativeLayout) view.findViewById(R.id.rightRl);
        bottomRl = (RelativeLayout) view.findViewById(R.id.bottomRl);
        mainRl = (RelativeLayout) view.findViewById(R.id.mainRl);
        ViewGroup.LayoutParams lp = mainRl.getLayoutParams();
        lp.height = Math.round(AndroidUtils.getDeviceWidth(mContext.getApplicationContext()));
        // Only the centre button is dragged; the four backgrounds react to taps, which select
        // directly.
        centerIv.setOnTouchListener(this);
        leftBgIv.setOnClickListener(this);
        topBgIv.setOnClickListener(this);
        rightBgIv.setOnClickListener(this);
        bottomBgIv.setOnClickListener(this);
        addView(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The growth counters restart at zero for each new gesture, before the highlighted
                // images are shown.
                lastLeftCw = 0;
                lastRightCw = 0;
                lastTopCw = 0;
                lastBottomCw = 0;
                onDown();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveView(lastX, lastY, event);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                onUp();
                break;

        }
        return false;
    }

    /**
     * Shifts the button's bounds by the finger's movement and clamps them to 0..viewSize on both
     * axes while keeping the button's size. For example, with viewSize 1080 and width 150, a right
     * edge of 1170 becomes 1080 and left becomes 930. Icon growth is updated from this position
     * even when canMove then refuses the move.
     */
    private void moveView(float lastX, float lastY, MotionEvent event) {
        float mx = event.getRawX() - lastX;
        float my = event.getRawY() - lastY;
        left = (int) (centerIv.getLeft() + mx);
        top = (int) (centerIv.getTop() + my);
        right = (int) (centerIv.getRight() + mx);
        bottom = (int) (centerIv.getBottom() + my);
        if (left < 0) {
            left = 0;
            right = centerIv.getWidth();
        }
        if (right > viewSize) {
            right = viewSize;
            left = right - centerIv.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + centerIv.getHeight();
        }
        if (bottom > viewSize) {
            bottom = viewSize;
            top = bottom - centerIv.getHeight();
        }
        getFourDis(left, top, MOVE_FLAG);
        if (canMove(left, top, right, bottom)) {
            centerIv.layout(left, top, right, bottom);
        }
    }

    private void onUp() {
        // Reads the button's actual laid-out position rather than the last proposed bounds,
        // because canMove may have refused the final move.
        left = centerIv.getLeft();
        top = centerIv.getTop();
        getFourDis(left, top, UP_FLAG);
    }

    /**
     * Undoes the recorded growth of each background, centres the button in the square and restores
     * the normal images; also runs when a release lands on no icon.
     */
    public void resetView() {
        changeFourIconBg(-lastLeftCw, leftBgIv);
        changeFourIconBg(-lastTopCw, topBgIv);
        changeFourIconBg(-lastRightCw, rightBgIv);
        changeFourIconBg(-lastBottomCw, bottomBgIv);
        lastLeftCw = 0;
        lastRightCw = 0;
        lastTopCw = 0;
        lastBottomCw = 0;
        centerIv.layout(viewSize / 2 - centerIv.getWidth() / 2, viewSize / 2 - centerIv.getHeight() / 2, viewSize / 2 + centerIv.getWidth() / 2, viewSize / 2 + centerIv.getHeight() / 2);
        centerIv.setImageResource(R.drawable.homepage_select_btn);
        leftBgIv.setImageResource(R.drawable.homepage_icon_bg);
        topBgIv.setImageResource(R.drawable.homepage_icon_bg);
        rightBgIv.setImageResource(R.drawable.homepage_icon_bg);
        bottomBgIv.setImageResource(R.drawable.homepage_icon_bg);
        leftIv.setImageResource(R.drawable.news_icon);
        topIv.setImageResource(R.drawable.inquiry_icon);
        rightIv.setImageResource(R.drawable.circle_icon);
        bottomIv.setImageResource(R.drawable.buy_icon);
    }

    /**
     * Allows a move only if the button's centre stays within a circle around the area's centre,
     * with radius viewSize/2 minus half the button height plus 10 dp. With viewSize 1080, height
     * 150 and density 3, that radius is 540 - 75 + 30 = 495 px.
     */
    private boolean canMove(int left, int top, int right, int bottom) {
        int x = left + centerIv.getWidth() / 2;
        int y = top + centerIv.getHeight() / 2;
        double result = Math.sqrt((viewSize / 2 - x) * (viewSize / 2 - x) + (viewSize / 2 - y) * (viewSize / 2 - y));
        if (result > (viewSize / 2 - centerIv.getHeight() / 2 + (int) (10 * dencity))) {
            return false;
        }
        return true;
    }

    private void onDown() {
        centerIv.setImageResource(R.drawable.homepage_select_btn_link);
        leftBgIv.setImageResource(R.drawable.homepage_icon_link);
        topBgIv.setImageResource(R.drawable.homepage_icon_link);
        rightBgIv.setImageResource(R.drawable.homepage_icon_link);
        bottomBgIv.setImageResource(R.drawable.homepage_icon_link);
        leftIv.setImageResource(R.drawable.news_icon_link);
        topIv.setImageResource(R.drawable.inquiry_icon_link);
        rightIv.setImageResource(R.drawable.circle_icon_link);
        bottomIv.setImageResource(R.drawable.buy_icon_link);
    }

    /**
     * 计算中心按钮到四个图标的距离：移动时放大靠近的图标背景，抬起时选中或复位
     */
    private void getFourDis(int left, int top, int flag) {
        // Half the button width also serves as half its height when computing y, so the button is
        // treated as square.
        centerWidth = centerIv.getWidth() / 2;
        int x = left + centerWidth;
        int y = top + centerWidth;
        // Distances from the button's centre to each icon centre; the icons sit iconMaxWidth in
        // from the middle of each edge.
        double leftDis = Math.sqrt((x - iconMaxWidth) * (x - iconMaxWidth) + (y - viewSize / 2) * (y - viewSize / 2));
        double rightDis = Math.sqrt((x - viewSize + iconMaxWidth) * (x - viewSize + iconMaxWidth) + (y - viewSize / 2) * (y - viewSize / 2));
        double topDis = Math.sqrt((x - viewSize / 2) * (x - viewSize / 2) + (y - iconMaxWidth) * (y - iconMaxWidth));
        double bottomDis = Math.sqrt((x - viewSize / 2) * (x - viewSize / 2) + (y - viewSize + iconMaxWidth) * (y - viewSize + iconMaxWidth));
        switch (flag) {
            case MOVE_FLAG:
                int changeWidth;
                // Only the first icon within reach grows, checked in the order left, top, right,
                // bottom; the others keep their current growth. Growth is circleDis * (centerWidth
                // + 2 * iconMaxWidth - distance) / centerWidth. With centerWidth 75, iconMaxWidth
                // 72 and circleDis 18, that is 17 px at the reach limit of 147 and 52 px when the
                // centres coincide.
                if (leftDis <= centerWidth + iconMaxWidth) {
                    changeWidth = (int) (circleDis * (centerWidth + iconMaxWidth * 2 - leftDis) / centerWidth);
                    // Applies only the change since the previous move, then records the new total.
                    changeFourIconBg(changeWidth - lastLeftCw, leftBgIv);
                    lastLeftCw = changeWidth;
                } else if (topDis <= centerWidth + iconMaxWidth) {
                    changeWidth = (int) (circleDis * (centerWidth + iconMaxWidth * 2 - topDis) / centerWidth);
                    changeFourIconBg(changeWidth - lastTopCw, topBgIv);
                    lastTopCw = changeWidth;
                } else if (rightDis <= centerWidth + iconMaxWidth) {
                    changeWidth = (int) (circleDis * (centerWidth + iconMaxWidth * 2 - rightDis) / centerWidth);
                    changeFourIconBg(changeWidth - lastRightCw, rightBgIv);
                    lastRightCw = changeWidth;
                } else if (bottomDis <= centerWidth + iconMaxWidth) {
                    changeWidth = (int) (circleDis * (centerWidth + iconMaxWidth * 2 - bottomDis) / centerWidth);
                    changeFourIconBg(changeWidth - lastBottomCw, bottomBgIv);
                    lastBottomCw = changeWidth;
                }
                break;
            case UP_FLAG:
                // A release selects an icon only when its centre lies under the button, within
                // half the button's width.
                if (leftDis <= centerWidth) {
                    select(LEFT_SELECT_FLAG);
                } else if (topDis <= centerWidth) {
                    select(TOP_SELECT_FLAG);
                } else if (rightDis <= centerWidth) {
                    select(RIGHT_SELECT_FLAG);
                } else if (bottomDis <= centerWidth) {
                    select(BOTTOM_SELECT_FLAG);
                } else {
                    resetView();
                }
                break;
        }
    }

    /**
     * Enlarges the view by width pixels on each side, so its size changes by twice width; a
     * negative width shrinks it.
     */
    private void changeFourIconBg(int width, ImageView bgIv) {
        int left = bgIv.getLeft() - width;
        int top = bgIv.getTop() - width;
        int right = bgIv.getRight() + width;
        int bottom = bgIv.getBottom() + width;
        bgIv.layout(left, top, right, bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBgIv:
                select(LEFT_SELECT_FLAG);
                break;
            case R.id.topBgIv:
                select(TOP_SELECT_FLAG);
                break;
            case R.id.rightBgIv:
                select(RIGHT_SELECT_FLAG);
                break;
            case R.id.bottomBgIv:
                select(BOTTOM_SELECT_FLAG);
                break;
        }
    }

    /**
     * setSelectListener must be called first, because the listener is used without a null check.
     * After notifying it, this snaps the button flush against the chosen edge, centred along the
     * other axis.
     */
    private void select(int flag) {
        selectListener.onSelect(flag);
        switch (flag) {
            case LEFT_SELECT_FLAG:
                centerIv.layout(0, viewSize / 2 - centerIv.getHeight() / 2, centerIv.getWidth(), viewSize / 2 + centerIv.getHeight() / 2);
                break;
            case TOP_SELECT_FLAG:
                centerIv.layout(viewSize / 2 - centerIv.getWidth() / 2, 0, viewSize / 2 + centerIv.getWidth() / 2, centerIv.getHeight());
                break;
            case RIGHT_SELECT_FLAG:
                centerIv.layout(viewSize - centerIv.getWidth(), viewSize / 2 - centerIv.getHeight() / 2, viewSize, viewSize / 2 + centerIv.getHeight() / 2);
                break;
            case BOTTOM_SELECT_FLAG:
                centerIv.layout(viewSize / 2 - centerIv.getWidth() / 2, viewSize - centerIv.getHeight(), viewSize / 2 + centerIv.getWidth() / 2, viewSize);
                break;
        }
    }

    /**
     * Receives one of the four *_SELECT_FLAG constants when an icon is tapped or the button is
     * released over it.
     */
    public interface SelectListener {
        void onSelect(int flag);
    }
}
