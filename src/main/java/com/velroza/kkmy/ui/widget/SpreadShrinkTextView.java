/*
 * Text block that shows at most maxline lines, with a toggle row that expands the text fully or
 * collapses it again. setText and each toggle set mState, clear flag and request a layout. The
 * next onLayout then checks the line count once, dropping to NONE when the text fits. It also
 * posts a runnable that applies the max lines, label and arrow for the state. NONE hides the
 * toggle row, SPREAD is collapsed with a see-more label, and SPRINK is expanded with a retract
 * label.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 评论文字展开收起
 */
public class SpreadShrinkTextView extends LinearLayout implements View.OnClickListener{
	/**
	 * 文字内容载体
	 */
	private TextView tv_comment_content;
	/**
	 * 显示“查看更多”或者“收起”
	 */
	private TextView tv_see_retract;
	/**
	 * 放LinearLayout一个是为了放大点击区域，一个是为了放箭头图片
	 */
	private LinearLayout ll_spread_sprink;
	/**
	 * 图标
	 */
	private ImageView iv_arrow;
	/**
	 * Collapsed line limit, read from the first styleable attribute with 3 as the default.
	 */
	private int maxline;
	
	private final int NONE = 1;
	private final int SPREAD = 2;
	private final int SPRINK = 3;
	/**
	 * True once onLayout has handled the current state, so later layout passes skip the check
	 * until setText or a toggle clears it.
	 */
	private boolean flag = false;
	/**
	 * Starts at NONE, so the toggle row is hidden until setText is called.
	 */
	private int mState = NONE;
	
	private Context context;
	
	public SpreadShrinkTextView(Context context) {
		// This constructor uses the same default of 3 lines, since styled attributes are read only
		// by the other one.
		super(context, null);
		this.context = context;
		maxline = 3;
		initView();
	}
	
	public SpreadShrinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.spreadsprinktextview);
		maxline = array.getInt(0, 3);
		array.recycle();
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.spreadshrink, null);
		addView(view);
		tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
		ll_spread_sprink = (LinearLayout) view.findViewById(R.id.ll_spread_sprink);
		tv_see_retract = (TextView) view.findViewById(R.id.tv_see_retract);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		ll_spread_sprink.setOnClickListener(this);
		// Applied before any text is set, so the collapsed limit holds from the first layout.
		tv_comment_content.setMaxLines(maxline);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	    super.onLayout(changed, left, top, right, bottom);
	    if(!flag) {
	    	flag = true;
	    	final int lineCount = tv_comment_content.getLineCount();
	        if (lineCount <= maxline) { //如果内容的行数不超过将要显示的最大行数
	        	mState = NONE;
	        }
	            
	        // The view changes are posted rather than made inside the layout pass. They cause
	        // another layout, and flag keeps that pass from repeating this block.
	        post(new Runnable() {
	            @Override
	            public void run() {
	                if (mState == SPREAD) {
	                    tv_comment_content.setMaxLines(maxline);
	                    ll_spread_sprink.setVisibility(View.VISIBLE);
	                    tv_see_retract.setText(getResources().getString(R.string.see_more));
	                    iv_arrow.setImageResource(R.drawable.down_arrow_icon);
	                } else if (mState == SPRINK) {
	                    tv_comment_content.setMaxLines(Integer.MAX_VALUE);
	                    ll_spread_sprink.setVisibility(View.VISIBLE);
	                    tv_see_retract.setText(getResources().getString(R.string.retract));
	                    iv_arrow.setImageResource(R.drawable.up_arrow_icon);
	                } else if (mState == NONE) {
	                	ll_spread_sprink.setVisibility(View.GONE);
	                	tv_comment_content.setMaxLines(maxline);
	                }
	            }
	        });
	    }
	}
	
	/**
	 * <显示文字内容>
	 */
	public void setText(String content){
		tv_comment_content.setText(content);
		mState = SPREAD;
		// Every new text starts collapsed; onLayout then decides whether the toggle is needed.
		flag = false;
		requestLayout();
	}
	
	/**
	 * 是否隐藏显示“查看更多”或者“收起”内容
	 * @param isHideShowMoreText {true 隐藏, false 不隐藏}
	 */
	public void setHideShowMoreText(boolean isHideShowMoreText){
		// Hides only the label; the arrow and the click area stay visible.
		if(isHideShowMoreText){
			tv_see_retract.setVisibility(View.GONE);
		}else{
			tv_see_retract.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_spread_sprink:
			// A NONE state stays unchanged, so short text has nothing to toggle.
			if (mState == SPREAD) {
				mState = SPRINK;
			} else if (mState == SPRINK) {
				mState = SPREAD;
			}
			flag = false;
			requestLayout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The same toggle as a click on the toggle row, for callers outside this view.
	 */
	public void handClick(){
		if (mState == SPREAD) {
			mState = SPRINK;
		} else if (mState == SPRINK) {
			mState = SPREAD;
		}
		flag = false;
		requestLayout();
	}
	
}
