/*
 * Layout that slides itself horizontally by changing its own left margin. Touch drags move it
 * directly, and a background task steps the margin in 100 px increments. onLayout sizes the view
 * to the screen width minus the padding and sets the left limit to minus that width; the right
 * limit is 0. onTouch drags the margin right while the static isMenuVisible flag is set, and runs
 * scrollToMenu on release. ScrollTask publishes each step to the UI thread, and when done it sets
 * the final margin, the background and isMenuVisible.
 */
package com.velroza.kkmy.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单控件
 * 
 */
public class SlidingMenuView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Static, so every instance shares this flag.
	 */
	public static boolean isMenuVisible = false;// 判断侧滑菜单是否显示
	/** 手指按下或上一次移动时的x坐标 **/
	private float xDown;
	/** 手指移动时的x坐标 **/
	private float xMove;
	/** 滚动显示内容界面的左边和右边缘 **/
	private int leftEdge, rightEdge = 0;
	/** 侧滑菜单内边距 **/
	private int menuPadding = 0;
	/** 侧滑menu界面 **/
	private LinearLayout.LayoutParams menuParams;
	/** 内容界面 **/
	private RelativeLayout contextLayout = this;
	private VelocityTracker mVelocityTracker;//速度追踪器

	int screenWidth;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// The parent must be a LinearLayout or this cast fails. The touch and scroll code rely
			// on menuParams having been set here first.
			menuParams = (LinearLayout.LayoutParams) contextLayout.getLayoutParams();
			// 将menu的宽度设置为屏幕宽度减去内边距
			menuParams.width = screenWidth - menuPadding;
			// 将左边缘赋值为 负的menu宽度
			leftEdge = -(menuParams.width);
		}
	}

	/**
	 * 设置手势监听
	 * @param bindView
	 * 		想要监听手势的某个View对象，如果为null，则默认让整个视图为监听手势
	 */
	public void setScrollEvent(View bindView) {
		if (null == bindView) {
			contextLayout.setOnTouchListener(this);
		} else {
			bindView.setOnTouchListener(this);
		}
	}
	
	/**
	 * 创建VelocityTracker对象，并将触摸事件加入到VelocityTracker当中。
	 * 
	 * @param event
	 *            content区域的滑动事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
	
	/**
	 * 以每步100像素向右滚动
	 */
	public void scrollToMenu() {
		new ScrollTask().execute(100);
	}

	/**
	 * 以每步100像素向左滚动
	 */
	public void scrollToContent() {
		new ScrollTask().execute(-100);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			// 滑动的距离
			int distanceX = (int) (xMove - xDown);
			// 判断左右滑动
			if (isMenuVisible && distanceX > 0) {
				menuParams.leftMargin = menuParams.leftMargin + distanceX;
			}
			xDown = xMove;
			if (menuParams.leftMargin > screenWidth) {
				menuParams.leftMargin = screenWidth;
			}
			setLayoutParams(menuParams);
			break;
		case MotionEvent.ACTION_UP:
			// Release always scrolls right in +100 px steps, ending at rightEdge 0.
			scrollToMenu();
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// A margin at or beyond the screen width marks the menu as hidden.
		if (menuParams.leftMargin >= screenWidth){
			isMenuVisible = false;
		}
		// Returning true consumes every event, so the bound view keeps receiving the whole
		// gesture.
		return true;
	}

	/**
	 * 睡眠一段时间
	 * 
	 * @param millis
	 *            : 需要睡眠的毫秒数
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步线程管理侧滑菜单的滑动
	 * 
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			// Example with leftEdge -300, a start at -300 and speed 100: the margins -200, -100
			// and 0 are published, then 100 exceeds rightEdge, so the result is clamped to 0. Each
			// step sleeps 20 ms on the background thread.
			int leftMargin = menuParams.leftMargin;

			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				leftMargin += speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠20毫秒，这样肉眼才能够看到滚动动画。
				sleep(20);
			}
			// A positive speed ends with isMenuVisible false; a negative speed ends with it true.
			if (speed[0] > 0) {
				isMenuVisible = false;
			} else {
				isMenuVisible = true;
			}
			return leftMargin;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			menuParams.leftMargin = leftMargin[0];
			contextLayout.setLayoutParams(menuParams);
			contextLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			contextLayout.setLayoutParams(menuParams);
			// The final position gets a semi-transparent black background; during the steps it is
			// transparent.
			contextLayout.setBackgroundColor(Color.parseColor("#a0000000"));
		}
	}
}
