/*
 * Cart icon with a count badge; a click opens the cart, or the login screen when the user is
 * logged out. The count is kept both in mShoppingCartNum and in the app-wide
 * MyApplication.userData, and setShoppingCartNum updates both. On creation the count is read from
 * already-synced user data. If no sync has succeeded yet, a sync is started; if the user is logged
 * out, the badge shows 0. playAnimation pulses the badge and adds one to the count when the pulse
 * starts.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.ShoppingCartActivity;
import com.velroza.kkmy.utils.SyncUserDataUtil;

public class ShoppingCartView extends LinearLayout implements View.OnClickListener {
	private TextView tvShoppingCartNum;

	private int mShoppingCartNum; // 购物车数量
	private Context context;
	private AnimationSet mAnimation;
	private UserInfoPreference userInfoPf;

	public ShoppingCartView(Context context) {
		super(context);
		init(context);
	}

	public ShoppingCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		View view = LayoutInflater.from(context).inflate(
				R.layout.shoppingcart_layout, this, false);
		tvShoppingCartNum = (TextView) view.findViewById(R.id.tv_shoppingcart_num);
		addView(view);
		// Grows the badge from half size to 1.8 times its size around its centre over 500 ms, and
		// holds that size.
		Animation mScaleUp = new ScaleAnimation(0.5f, 1.8f, 0.5f, 1.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScaleUp.setDuration(500);
		mScaleUp.setFillAfter(true);

		Animation mScaleDown = new ScaleAnimation(1.8f, 0.5f, 1.8f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Starts when the growth ends and shrinks the badge back to half size over another 500 ms;
		// AnimationSet(false) keeps each animation's own interpolator.
		mScaleDown.setStartOffset(500);
		mScaleDown.setDuration(500);

		mAnimation = new AnimationSet(false);
		mAnimation.addAnimation(mScaleUp);
		mAnimation.addAnimation(mScaleDown);
		mAnimation.setAnimationListener(mListener);

		
		setOnClickListener(this);
		
		userInfoPf = new UserInfoPreference(context);
		if(userInfoPf.getLoginState()){
			if(MyApplication.isSyncSuccess){
				setShoppingCartNum(MyApplication.userData.getShopCartNum());
			}else{
				// The count is set only on a successful sync; on failure the badge keeps its
				// layout text.
				SyncUserDataUtil.doSyncUserDataTask(context, userInfoPf.getUserID(), new SyncUserDataUtil.OnSyncListener() {
					
					@Override
					public void onSyncSuccess() {
						int num = MyApplication.userData.getShopCartNum();
						setShoppingCartNum(num);
					}
					
					@Override
					public void onSyncFailure() {
					}
				});
			}
		}else{
			setShoppingCartNum(0);
		}
	}

	public void setShoppingCartNum(int num) {
		mShoppingCartNum = num;
		if(MyApplication.userData != null){
			MyApplication.userData.setShopCartNum(num);
		}
		// Counts above 99 display as 99+, e.g. 120 shows 99+, while the exact number is still
		// stored.
		if(num > 99){
			tvShoppingCartNum.setText("99+");
		}else{
			tvShoppingCartNum.setText(String.valueOf(num));
		}
		
	}
	
	public int getShoppingCartNum(){
		return mShoppingCartNum;
	}

	public void playAnimation() {
		// Clearing first restarts the pulse if a previous one is still running.
		tvShoppingCartNum.clearAnimation();
		tvShoppingCartNum.startAnimation(mAnimation);
		MyApplication.refleshShopCart = true;//播放动画的同时，刷新购物车
	}

	private Animation.AnimationListener mListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			// Each played animation counts as one added item.
			mShoppingCartNum++;
			setShoppingCartNum(mShoppingCartNum);
		}

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	};

	@Override
	public void onClick(View v) {
		// The context must be an Activity. The cart opens with request code 3 and login with
		// request code 1, for the host's onActivityResult.
		if(userInfoPf.getLoginState()){
			Intent intent = new Intent(context, ShoppingCartActivity.class);
			((Activity)context).startActivityForResult(intent, 3);
		}else{
			Intent intent = new Intent(context, QuickLoginActivity.class);
			((Activity)context).startActivityForResult(intent, 1);
		}
	}
}
