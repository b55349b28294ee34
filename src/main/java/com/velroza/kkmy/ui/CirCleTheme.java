/*
 * Shows one circle's posts in a pull-to-refresh list and lets the user join the circle or open
 * SendSubjectActivity to post in it. handleBundle first sets circle and hasJoin from the launch
 * extras and may start a join straight away. setAttribute then requests the contents by group id,
 * binds the adapter to the shared data list and wires the buttons. Contents replies go through
 * circleListenter to mHandler, which refills data and loads the banner and icon; join replies go
 * through reqJoinCircleListener to sHandler, which sets hasJoin and updates the check icon.
 * Returning from a child activity with RESULT_OK reloads the contents.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.RefreshReceiver;
import com.velroza.kkmy.adapter.CircleAdapter;
import com.velroza.kkmy.bean.CircleContentsBean;
import com.velroza.kkmy.bean.DataListCircle;
import com.velroza.kkmy.bean.GetChannelCirclesBean;
import com.velroza.kkmy.bean.JoinCircleBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.conn.RefreshListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.CircleVerifyTask;
import com.velroza.kkmy.task.JoinCircleTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.MycircleDialog;
import com.velroza.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.widget.UpRefreshListView;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class CirCleTheme extends BaseActivityGroup implements RefreshListener {

	/**
	 * Request code used when sending the user to VerifyMobileActivity.
	 */
	private static final int LOGIN_CODE = 0;
	/** 跟数据相关 */
	/** 进出圈子主题 网络请求服务器返回的dataList */
	private List<DataListCircle> data = new ArrayList<DataListCircle>();

	private CircleAdapter myAdapter;

	/** 控件相关 */
	private Button backButton;// 返回键
	private UpRefreshListView circlethemeLv;// 当前圈子所对应的listview
	private SmartImageView circlethemeIv;// 圈子主题的ImageView
	private RoundCornerImageView circlethemeIv1;// 圈子主题的Title的ImageView

	private TextView circleTitleTv;
	private TextView circleContentTv;

	private ImageView circlethemeiv2;
	/**
	 * True once the user belongs to this circle. It is read from the "hasJoin" extra and set by
	 * sHandler after a successful join. It picks the check icon and decides whether circleIv opens
	 * the post screen or the join dialog.
	 */
	private boolean hasJoin;
	private ImageLoader imageLoader;
	/**
	 * The circle on show; every request in this class reads its id, and when it is null no
	 * contents request is sent.
	 */
	private GetChannelCirclesBean.Body.Result.Circle circle;
	private KkmyParameters params;// 传递的参数
	private ImageView circleIv;
	/**
	 * Set only when a join starts from the circleIv dialog, so a successful join from that path
	 * goes on to SendSubjectActivity.
	 */
	private boolean sendSubjectFlag = false;

	/**
	 * Message codes for mHandler, kept apart from the join codes that sHandler uses.
	 */
	private static final int SUCCES = 1;
	private static final int FAILED = 0;
	private RefreshReceiver receiver;
	public static final String REFRESH_CIRCLE_LIST = "com.velroza.action.refreshCircleList";

	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
		if (bundle != null) {
			if (bundle.containsKey("hasJoin")) {
				hasJoin = bundle.getBoolean("hasJoin");
			}
			// A missing "circle" extra sets circle to null here, unless one of the action branches
			// below builds it.
			circle = (GetChannelCirclesBean.Body.Result.Circle) bundle.getSerializable("circle");
		}

		// In the sendSubject branch the circle built from bundle is replaced by mCircle, which is
		// built from the intent's own extras, so those are the values kept. A join from this
		// branch's dialog uses the intent's groupId rather than the callback argument and leaves
		// sendSubjectFlag false, so success does not open SendSubjectActivity.
		if (bundle != null && bundle.containsKey("action") && "sendSubject".equals(getIntent().getExtras().getString("action"))) {
			circle = new GetChannelCirclesBean.Body.Result.Circle();
			circle.setId(bundle.getString("groupId"));
			circle.setLogo(bundle.getString("logo"));
			circle.setSubject(bundle.getString("subject"));
			circle.setDescription(bundle.getString("description"));

			GetChannelCirclesBean.Body.Result.Circle mCircle = new GetChannelCirclesBean.Body.Result.Circle();
			mCircle.setId( getIntent().getExtras().getString("groupId"));
			mCircle.setLogo( getIntent().getExtras().getString("logo"));
			mCircle.setSubject(  getIntent().getExtras().getString("subject"));
			mCircle.setDescription( getIntent().getExtras().getString("description"));

			circle =mCircle;

			if (hasJoin) {
				// 已经加入了用户圈子跳转到用户发表评论界面
				Intent intent = new Intent(CirCleTheme.this, SendSubjectActivity.class);

				intent.putExtra("groupId", getIntent().getExtras().getString("groupId"));
				startActivity(intent);
			} else {
				// 加入圈子
				MycircleDialog dialog = new MycircleDialog(CirCleTheme.this, getIntent().getExtras().getString("groupId"), new MycircleDialog.Callback() {
					@Override
					public void doJoin(String groupId) {
						JoinCircleTask task = new JoinCircleTask();
						KkmyParameters params = new KkmyParameters();
						params.add("userId", AndroidUtils.getLoginUserID(CirCleTheme.this));
						params.add("groupId", getIntent().getExtras().getString("groupId"));
						task.request(CirCleTheme.this, KkmyServerConstant.getJoinCircleURL(), "JSON", params, reqJoinCircleListener);
					}
				});
				dialog.show();
			}
		}

		// The joinCircle action joins without asking, and only when hasJoin is false.
		if (bundle != null && bundle.containsKey("action") && "joinCircle".equals(getIntent().getExtras().getString("action"))) {
			circle = new GetChannelCirclesBean.Body.Result.Circle();
			circle.setId(bundle.getString("groupId"));
			circle.setLogo(bundle.getString("logo"));
			circle.setSubject(bundle.getString("subject"));
			circle.setDescription(bundle.getString("description"));

			if (!hasJoin) {
				JoinCircleTask task = new JoinCircleTask();
				KkmyParameters params = new KkmyParameters();
				params.add("userId", AndroidUtils.getLoginUserID(CirCleTheme.this));
				params.add("groupId", circle.getId());
				task.request(CirCleTheme.this, KkmyServerConstant.getJoinCircleURL(), "JSON", params, reqJoinCircleListener);
			}
		}
	}

	public void setRequest() {
		// Without a circle no request is sent and mHandler gets no message.
		if (circle != null) {
			CircleVerifyTask verifytask;
			params = new KkmyParameters();
			params.add("groupId", circle.getId());
			verifytask = new CircleVerifyTask();
			verifytask.request(CirCleTheme.this, KkmyServerConstant.getContentsByGroup(), "JSON", params, circleListenter);
		}
	}

	/**
	 * 服务器返回的消息处理
	 */
	private KkmyRequestListener<CircleContentsBean> circleListenter = new KkmyRequestListener<CircleContentsBean>() {
		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			if (e != null) {
				// Codes 1 to 4 carry the exception's text and all others a fixed string.
				// mHandler's FAILED case shows neither; it only ends the refresh.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnPaserComplete(CircleContentsBean mData) {
			try {
				// Success requires the reply code, as a string, to be "000000". A parse exception
				// is mapped to FAILED too, so every parsed reply ends the refresh.
				if ("000000".equals(String.valueOf(mData.getBody().getCode()))) {
					mHandler.obtainMessage(SUCCES, mData).sendToTarget();
				} else {
					mHandler.obtainMessage(FAILED, mData.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
			}
		}
	};
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case SUCCES:
					final CircleContentsBean obj = (CircleContentsBean) msg.obj;
					// data is cleared and refilled in place rather than reassigned, and the
					// adapter is then told to redraw.
					data.clear();
					data.addAll(obj.getBody().getResult().getDataList());
					myAdapter.notifyDataSetChanged();
					// Banner and icon come from the reply's URLs, with the default drawables given
					// in the display options.
					ImageLoader.getInstance().displayImage(obj.getBody().getResult().getGroupBannerUrl(), circlethemeIv, MyApplication.initDisplayOptions(true, R.drawable.circle_theme_default_banner));
					ImageLoader.getInstance().displayImage(obj.getBody().getResult().getGroupIconUrl(), circlethemeIv1, MyApplication.initDisplayOptions(true, R.drawable.circle_theme_default_icon));

					circlethemeLv.onRefreshComplete();
					break;
				// FAILED only breaks, so the call after the switch still ends the pull-to-refresh;
				// unknown codes return before it.
				case FAILED:
					break;
				default:
					return;
				}
				circlethemeLv.onRefreshComplete();
			}
		}
	};

	private KkmyRequestListener<JoinCircleBean> reqJoinCircleListener = new KkmyRequestListener<JoinCircleBean>() {
		public void OnStart() {

		}

		public void onError(com.velroza.kkmy.exception.MyException e) {
			if (e != null) {
				// Only codes 1 to 4 post MSG_JOIN_CIRCLE_FAILED; other exception codes post
				// nothing.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					sHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, e.getErrorString()).sendToTarget();
					break;

				default:
					break;
				}
			}
		};

		@Override
		public void OnPaserComplete(JoinCircleBean result) {
			try {
				if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
					sHandler.obtainMessage(MSG_JOIN_CIRCLE_SUCCESS, result).sendToTarget();
				} else {
					sHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, result.getBody().getMessage()).sendToTarget();
				}

			} catch (Exception e) {
				sHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, getString(R.string.join_failed)).sendToTarget();
			}
		}
	};
	/**
	 * Join message codes handled by sHandler.
	 */
	private static final int MSG_JOIN_CIRCLE_SUCCESS = 6;

	private static final int MSG_JOIN_CIRCLE_FAILED = 7;

	private Handler sHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// On success hasJoin flips to true and the check icon is updated. The
			// "com.velroza.action.joinCircle" broadcast is sent on every successful join,
			// whichever path started it.
			case MSG_JOIN_CIRCLE_SUCCESS:
				Toast.makeText(CirCleTheme.this, R.string.join_success, Toast.LENGTH_SHORT).show();
				hasJoin = true;
				isAddCircle();
				// After a join from the circleIv dialog the post screen opens with request code
				// 100, so posting and returning RESULT_OK reloads the contents.
				if(sendSubjectFlag){
					Intent intent = new Intent(CirCleTheme.this, SendSubjectActivity.class);
					intent.putExtra("groupId", circle.getId());
					startActivityForResult(intent, 100);
				}
				sendBroadcast(new Intent("com.velroza.action.joinCircle"));
				break;
			case MSG_JOIN_CIRCLE_FAILED:
				// The toast uses a fixed string; the server message in msg.obj is not shown.
				Toast.makeText(CirCleTheme.this, R.string.join_failed, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void initData() {
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.circle_theme);
		circleIv = (ImageView) findViewById(R.id.circle_iv);
		circlethemeLv = (UpRefreshListView) findViewById(R.id.circletheme_lv);
		backButton = (Button) findViewById(R.id.back_hd);
		circlethemeIv = (SmartImageView) findViewById(R.id.circletheme_iv);
		circlethemeIv1 = (RoundCornerImageView) findViewById(R.id.circletheme_iv1);
		circleTitleTv = (TextView) this.findViewById(R.id.circleTitleTv);
		circleContentTv = (TextView) this.findViewById(R.id.circleContentTv);
		circlethemeiv2 = (ImageView) findViewById(R.id.circletheme_iv2);
	}

	@Override
	protected void setAttribute() {
		// The contents request is sent before the adapter exists. Its reply reaches mHandler as a
		// queued message, so myAdapter is set by the time it is used.
		refresh();
		myAdapter = new CircleAdapter(CirCleTheme.this, data);
		circlethemeLv.setAdapter(myAdapter);
		isAddCircle();// 加号判断方法
		circleIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in goes to VerifyMobileActivity. Returning RESULT_OK
				// reloads the contents but does not open the dialog or the post screen.
				if (AndroidUtils.isLogin(CirCleTheme.this)) {
					// 已经登录
					if (hasJoin) {
						// 已经加入了用户圈子跳转到用户发表评论界面
						Intent intent = new Intent(CirCleTheme.this, SendSubjectActivity.class);
						intent.putExtra("groupId", circle.getId());
						startActivity(intent);
					} else {
						// 加入圈子
						MycircleDialog dialog = new MycircleDialog(CirCleTheme.this, circle.getId(), new MycircleDialog.Callback() {
							@Override
							public void doJoin(String groupId) {
								sendSubjectFlag = true;
								JoinCircleTask task = new JoinCircleTask();
								KkmyParameters params = new KkmyParameters();
								params.add("userId", AndroidUtils.getLoginUserID(CirCleTheme.this));
								params.add("groupId", groupId);
								task.request(CirCleTheme.this, KkmyServerConstant.getJoinCircleURL(), "JSON", params, reqJoinCircleListener);
							}
						});
						dialog.show();
					}
				} else {
					// 如果未登录
					Intent intent = new Intent(CirCleTheme.this, VerifyMobileActivity.class);
					startActivityForResult(intent, LOGIN_CODE);
				}
			}
		});

		circlethemeiv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只有当用户没加入圈子的时候才能点击
				if (!hasJoin) {
					if (!AndroidUtils.isLogin(CirCleTheme.this)) {
						// 如果没有登录
						Intent intent = new Intent(CirCleTheme.this, VerifyMobileActivity.class);
						startActivityForResult(intent, LOGIN_CODE);
					} else {
						// 如果已经登录
						JoinCircleTask task = new JoinCircleTask();
						KkmyParameters params = new KkmyParameters();
						params.add("userId", AndroidUtils.getLoginUserID(CirCleTheme.this));
						params.add("groupId", circle.getId());
						task.request(CirCleTheme.this, KkmyServerConstant.getJoinCircleURL(), "JSON", params, reqJoinCircleListener);
					}

				}
			}
		});

		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both exit paths, this button and onBackPressed, send
				// "com.velroza.action.refreshCircle" before the activity closes.
				sendBroadcast(new Intent("com.velroza.action.refreshCircle"));
				finish();
			}
		});

		// Title and description come from the circle passed in; empty values keep whatever the
		// layout shows.
		if (circle != null) {
			if (!TextUtils.isEmpty(circle.getSubject()))
				circleTitleTv.setText(circle.getSubject());
			if (!TextUtils.isEmpty(circle.getDescription()))
				circleContentTv.setText(circle.getDescription());
		}

		// A pull-down reruns the contents request, and mHandler ends the refresh when the reply
		// arrives.
		circlethemeLv.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				setRequest();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls in this class, such as those
		// in handleBundle and the join dialog callback, read the new extras.
		setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(new Intent("com.velroza.action.refreshCircle"));
		super.onBackPressed();
	}

	/**
	 * Picks the check icon background from hasJoin; called once in setAttribute and again after
	 * each successful join.
	 */
	public void isAddCircle() { // 判断当前圈子是否为已加入圈子 如果是圆圈图标变对号

		if (!hasJoin) {
			circlethemeiv2.setBackgroundResource(R.drawable.check_three_unselected);
		} else {
			circlethemeiv2.setBackgroundResource(R.drawable.check_three_selected);
		}
	}

	/**
	 * 刷新Lv
	 */
	@Override
	public void refresh() {
		// RefreshListener entry point; delegates to setRequest, which does nothing when circle is
		// null.
		setRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted, so both the login screen and the post screen reload the
		// list when they return RESULT_OK.
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

}
