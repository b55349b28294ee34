/*
 * Draws a vertical column of index keys, by default A to Z then "#", and turns a finger position
 * on it into one of those keys. onDraw lays the keys out row by row and records the baseline of
 * the last row in contentHeight. dispatchTouchEvent divides the touch y by that height to pick a
 * key index. When the index changes it notifies the listener, shows the key in the optional
 * TextView and highlights that row. Because touch mapping uses contentHeight, the view must have
 * been drawn at least once before touches map to keys.
 */
package com.sollavex.kkmy.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollavex.kkmy.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SideBar 侧边栏，包含A-Z，手指点击时聚焦显示对应的文本
 */
public class SideBar extends View {

    /**
     * Holds 27 keys: A to Z plus "#". init copies them into a new list, so replacing the list
     * later does not touch this array.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};// 字母表
    /**
     * Keys in top-to-bottom order; an index into this list is both the drawn row and the value a
     * touch maps to.
     */
    private List<String> letters;
    private OnTouchingLetterChangedListener listener;// 监听器
    /**
     * -1 means no row is highlighted; the touch handler also compares against it so the listener
     * fires only when the index changes.
     */
    private int choicePosition = -1;// 当前选中的位置
    private Paint paint = new Paint();// 画笔
    private TextView textView;// 显示当前选中文字的提示
    /**
     * Baseline y of the last drawn row, rewritten on every draw; dispatchTouchEvent divides by it
     * to turn a y coordinate into a row index.
     */
    private int contentHeight;
    /**
     * Stored in pixels after conversion from the dp value passed to setTextSize.
     */
    private int textSize;
    private int verticalSpacing;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SideBar(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   自定义属性
     */
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        自定义属性
     * @param defStyleAttr 样式
     */
    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置文本视图
     *
     * @param textView 文本视图
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小
     */
    public void setTextSize(int textSize) {
        // The dp value is turned into pixels and given to the paint, so the font metrics and
        // measureText in onDraw follow it.
        this.textSize = DensityUtil.dip2px(getContext().getApplicationContext(), textSize);
        paint.setTextSize(this.textSize);
    }

    /**
     * 获取文字大小
     *
     * @return 文字大小
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * 设置上下间距
     *
     * @param verticalSpacing 上下间距
     */
    public void setVerticalSpacing(int verticalSpacing) {
        // Converted with sp2px and added to every row height in onDraw, so it widens the gap
        // between keys.
        this.verticalSpacing = DensityUtil.sp2px(getContext().getApplicationContext(), verticalSpacing);
    }

    /**
     * 获取上下间距
     *
     * @return 上下间距
     */
    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * 设置key列表
     *
     * @param letterList key列表
     */
    public void setLetterList(List<String> letterList) {
        // The caller's list is kept as is, not copied, and the view is redrawn with the new keys.
        this.letters = letterList;
        invalidate();
    }

    /**
     * 获取key列表
     *
     * @return key列表
     */
    public List<String> getLetterList() {
        return letters;
    }

    /**
     * 设置选中位置
     *
     * @param position 位置
     */
    public void setChoicePosition(int position) {
        this.choicePosition = position;
        invalidate();
    }

    /**
     * 初始化
     */
    private void init() {
        // Default 12 dp text; this must run before the first onDraw because row height comes from
        // the paint's font metrics.
        setTextSize(12);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        List<String> list = new ArrayList<String>();
        for (String key : LETTERS) {
            list.add(key);
        }
        letters = list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 透明背景
        canvas.drawColor(Color.TRANSPARENT);
        int width = getWidth(); // 获取对应宽度
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Row height is the text's bottom extent plus half its ascent-to-descent span plus
        // verticalSpacing; for example, bottom 4, ascent -14, descent 4 and spacing 7 give 4 + 9 +
        // 7 = 20 px.
        int height = fm.bottom + (fm.descent - fm.ascent) / 2 + verticalSpacing; // 获取对应高度

        for (int i = 0; i < letters.size(); i++) {
            String key = letters.get(i);
            paint.setColor(Color.parseColor("#333333"));
            //选择状态
            if (i == choicePosition) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            //x坐标等于中间-字符串宽度的一半
            float xPos = width / 2 - paint.measureText(key) / 2;
            // Baseline of row i is height * (i + 1), so with 20 px rows the keys sit at 20, 40,
            // ... and the 27th at 540.
            float yPos = height * i + height;
            // After the loop this equals row height times the number of keys, for example 540 for
            // 27 rows of 20 px.
            contentHeight = (int) yPos;
            canvas.drawText(key, xPos, yPos, paint);
        }
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoicePosition = choicePosition;
        OnTouchingLetterChangedListener listener = this.listener;
        // Maps y to a key index in proportion to contentHeight: y = 100 with contentHeight 540 and
        // 27 keys gives (int) 5.0 = 5, the key "F". A small negative y truncates toward zero and
        // maps to index 0.
        int c = (int) (y / contentHeight * letters.size());

        switch (action) {
            // choicePosition is cleared on release, so touching the same letter again notifies
            // the listener.
            case MotionEvent.ACTION_UP:
                // Release puts a white background on the view and clears the highlight and the
                // floating key.
                setBackgroundDrawable(new ColorDrawable(0xffffffff));
                choicePosition = -1;
                invalidate();
                if (null != textView) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Any non-UP action, including move and cancel, lands here; indices at or past the
                // end, for touches below the last row, are ignored.
                if (oldChoicePosition != c && c >= 0 && c < letters.size()) {
                    String splitLetter = letters.get(c);
                    if (null != listener) {
                        listener.onTouchingLetterChanged(splitLetter);
                    }
                    if (null != textView) {
                        textView.setText(splitLetter);
                        textView.setVisibility(View.VISIBLE);
                    }

                    choicePosition = c;
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, so the view keeps getting the move and up events of
        // the same gesture.
        return true;
    }

    /**
     * 设置触摸监听
     *
     * @param listener 监听
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 触摸监听接口 回调
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the key at the newly touched index; it is called once per change, not on every
         * move event.
         */
        void onTouchingLetterChanged(String letter);
    }

}
