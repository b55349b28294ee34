/*
 * Subscription screen that lets the logged-in user pick which channels they subscribe to. Control
 * runs as a chain of network callbacks. The user's current subscriptions are fetched first, and
 * only on success is the full channel list fetched. Each channel becomes a toggle button in a
 * four-column table, pre-selected if its id was already subscribed. The boolean array tag is the
 * selection state shared by the grid, the counter text and the submission. On leaving the screen,
 * the selected ids are joined into a comma list and posted to the server.
 */
package com.velroza.kkmy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.UserOrderChannelList;
import com.velroza.kkmy.bean.saveChannelBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.SaveChannel;
import com.velroza.kkmy.task.SubscribeVerifyTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅信息
 */
public class SubscribeInformation extends Activity {
	private List<String> data = new ArrayList<String>();//接收的栏目名字
	private List<String> idNumber = new ArrayList<String>();//接收的栏目Id
	private Button back_hd;
	private KkmyParameters params;
	private TableLayout InfoitemsTable;//栏目表格
	/**
	 * 25 rows of 4 give 100 slots, the same count as tag, and button[i][j] pairs with list index
	 * i*4+j.
	 */
	private Button[][] button = new Button[25][4];//栏目按钮
	private int Mcolumn;
	private int Mrow;
	/**
	 * Built by getIDNumber and sent by sendIdNumbers; it also appears in the failure log in
	 * sHandler.
	 */
	private String channelIds = "";
	private TextView infocountTv;//已订阅的栏目个数
	/**
	 * Selection flag per channel, indexed like data and idNumber. true means subscribed, shown
	 * with the green background.
	 */
	private boolean tag[] = new boolean[100];
	/**
	 * Filled by tHandler before the full list arrives, so mHandler can pre-select matching ids.
	 */
	private List<String> hasSetId = new ArrayList<String>();//已订阅的栏目Id
	private static final int SUCCES =1; //请求成功
	private static final int FAILED =0; //请求失败
	/**
	 * Set after setRequestHas only starts the request. The grid that uses it is built later from a
	 * handler callback, so the value is ready by then.
	 */
	private int screenWidth = 0;
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.subscribe_information);
		back_hd = (Button) findViewById(R.id.back_hd);
		InfoitemsTable = (TableLayout) findViewById(R.id.infoitems_table);
		infocountTv = (TextView)findViewById(R.id.infocount_tv);
		// Starts the request chain: setRequestHas, then tHandler, then setRequest, then mHandler,
		// which builds the grid.
		setRequestHas();

		screenWidth = (int) AndroidUtils.getDeviceWidth(this);
		back_hd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// data is still empty if the channel list never arrived, so nothing is submitted
				// in that case and the screen just closes.
				if (!data.isEmpty()) {
					getIDNumber();
					sendIdNumbers();
				}
				finish();
				System.out.println(channelIds);
			}
		});
		

	}

	/**
	 * 添加栏目
	 */
	@SuppressLint("ResourceAsColor")
	private void addInformation() {
		// Handles the channel count (n) in three cases. When n is a multiple of 4 every row is
		// full. Otherwise the last row holds n%4 buttons. If n<4 that last row is the only row.
		// Example: n=10 gives Mrow=3 and Mcolumn=2, so rows 0 and 1 hold indices 0–7 and row 2
		// holds 8 and 9.
		if (data.size() % 4 == 0) {
			System.out.print("整数");
			Mrow = data.size() / 4 ;
			Mcolumn = 4;
			for (int i = 0; i < Mrow; i++) {
				TableRow tableRow = new TableRow(SubscribeInformation.this);
				for (int j = 0; j < Mcolumn; j++) {
					button[i][j] = new Button(SubscribeInformation.this);
					button[i][j].setText(data.get(i * 4 + j));
					if(!tag[i*4+j]){
						button[i][j].setBackgroundResource(R.drawable.white_bt);
						button[i][j].setTextColor(getResources().getColor(R.color.green));
					}else{
						button[i][j].setBackgroundResource(R.drawable.green_bt);
						button[i][j].setTextColor(getResources().getColor(R.color.white));
					}
					tableRow.addView(button[i][j]);
					// Width is 9/40 of the screen plus 1/80 on each side, so each cell takes 10/40
					// and four fill one row. Example: with a width of 1080, 243 + 13 + 13 = 269
					// per button, and 4 × 269 = 1076.
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							screenWidth * 9 / 40, LayoutParams.WRAP_CONTENT);
					params.rightMargin = screenWidth / 80;
					params.leftMargin = screenWidth / 80;
					params.topMargin = screenWidth / 80;
					params.bottomMargin = screenWidth / 80;
					button[i][j].setTextSize(12);
					button[i][j].setLayoutParams(params);
				}
				InfoitemsTable.addView(tableRow);
			}
		} else {
			System.out.print("整数");
			// Here Mcolumn is the length of the short last row, not the full row width;
			// addonClickListener relies on this.
			Mrow = data.size() / 4 + 1;
			Mcolumn = data.size() % 4;
			if (Mrow > 1) {
				for (int i = 0; i < Mrow - 1; i++) {
					TableRow tableRow = new TableRow(SubscribeInformation.this);
					for (int j = 0; j < 4; j++) {
						button[i][j] = new Button(SubscribeInformation.this);
						button[i][j].setText(data.get(i * 4 + j));
						if(!tag[i*4+j]){
							button[i][j].setBackgroundResource(R.drawable.white_bt);
							button[i][j].setTextColor(getResources().getColor(R.color.green));
						}else{
							button[i][j].setBackgroundResource(R.drawable.green_bt);
							button[i][j].setTextColor(getResources().getColor(R.color.white));
						}
						tableRow.addView(button[i][j]);
						
						TableRow.LayoutParams params = new TableRow.LayoutParams(
								screenWidth * 9 / 40, LayoutParams.WRAP_CONTENT);
						params.rightMargin = screenWidth / 80;
						params.leftMargin = screenWidth / 80;
						params.topMargin = screenWidth / 80;
						params.bottomMargin = screenWidth / 80;
						button[i][j].setTextSize(12);
						button[i][j].setLayoutParams(params);
					}
					InfoitemsTable.addView(tableRow);
				}
				TableRow tableRow = new TableRow(SubscribeInformation.this);
				for (int j = 0; j < data.size() % 4; j++) {
					button[Mrow - 1][j] = new Button(SubscribeInformation.this);
					button[Mrow - 1][j].setText(data.get((Mrow - 1) * 4 + j));
					if(!tag[(Mrow-1)*4+j]){
						button[Mrow - 1][j].setBackgroundResource(R.drawable.white_bt);
						button[Mrow - 1][j].setTextColor(getResources().getColor(R.color.green));
					}else{
						button[Mrow - 1][j].setBackgroundResource(R.drawable.green_bt);
						button[Mrow - 1][j].setTextColor(getResources().getColor(R.color.white));
					}
					tableRow.addView(button[Mrow - 1][j]);
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							screenWidth * 9 / 40, LayoutParams.WRAP_CONTENT);
					params.rightMargin = screenWidth / 80;
					params.leftMargin = screenWidth / 80;
					params.topMargin = screenWidth / 80;
					params.bottomMargin = screenWidth / 80;
					button[Mrow - 1][j].setTextSize(12);
					button[Mrow - 1][j].setLayoutParams(params);
				}
				InfoitemsTable.addView(tableRow);
			} else {
				// Fewer than four channels, so only row 0 is built with n%4 buttons.
				TableRow tableRow = new TableRow(SubscribeInformation.this);
				for (int j = 0; j < data.size() % 4; j++) {
					button[0][j] = new Button(SubscribeInformation.this);
					button[0][j].setText(data.get(0 + j));
					if(!tag[j+0]){
						button[0][j].setBackgroundResource(R.drawable.white_bt);
						button[0][j].setTextColor(getResources().getColor(R.color.green));
					}else{
						button[0][j].setBackgroundResource(R.drawable.green_bt);
						button[0][j].setTextColor(getResources().getColor(R.color.white));
					}
					tableRow.addView(button[0][j]);
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							screenWidth * 9 / 40, LayoutParams.WRAP_CONTENT);
					params.rightMargin = screenWidth / 80;
					params.leftMargin = screenWidth / 80;
					params.topMargin = screenWidth / 80;
					params.bottomMargin = screenWidth / 80;
					button[0][j].setTextSize(12);
					button[0][j].setLayoutParams(params);
				}
				InfoitemsTable.addView(tableRow);
			}
		}

	}
	/**
	 * Same endpoint as setRequestHas but without userId, and the reply goes to a different
	 * listener and handler.
	 */
	public void setRequest(){
		
		params = new KkmyParameters();
		SubscribeVerifyTask verifytask = new SubscribeVerifyTask();
		verifytask.request(SubscribeInformation.this,
				KkmyServerConstant.getChannelList(),"JSON",params, subscribeInformationListenter);
	}

	/**
	 * Back key behaves like the back_hd button: it submits the selection if the list was loaded,
	 * then finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!data.isEmpty()) {
				getIDNumber();
				sendIdNumbers();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
		
	}
	/**
	 * Must run after addInformation, because it reuses Mrow and Mcolumn from there and attaches
	 * listeners to the buttons it created. Its three branches mirror the layout cases. Each click
	 * flips tag at row*4+col, restyles that button and refreshes the counter.
	 */
	public void addonClickListener(){
		if (data.size() % 4 == 0) {
			for(int i = 0;i<Mrow;i++){
				for(int j = 0;j<4;j++){
					// Copied into finals so each anonymous listener keeps its own row and column.
					final int temp1 = i;
					final int temp2 = j;
					button[i][j].setOnClickListener(new OnClickListener() {
						
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View arg0) {
							tag[temp2+temp1*4] = !tag[temp2+temp1*4];
							System.out.println("点击的button位置"+temp1+temp2);
							if(tag[temp2+temp1*4]){
								button[temp1][temp2].setBackgroundResource(R.drawable.green_bt);
								button[temp1][temp2].setTextColor(getResources().getColor(R.color.white));
								infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
							}else{
								button[temp1][temp2].setBackgroundResource(R.drawable.white_bt);
								button[temp1][temp2].setTextColor(getResources().getColor(R.color.green));
								infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
							}
						}
					});
				}
			}
		}else{
			if(Mrow > 1){		
				for(int i = 0;i<Mrow-1;i++){
					for(int j = 0;j<4;j++){
						final int temp1 = i;
						final int temp2 = j;
						button[i][j].setOnClickListener(new OnClickListener() {
							
							@Override
							@SuppressLint("ResourceAsColor")
							public void onClick(View arg0) {
								tag[temp2+temp1*4] = !tag[temp2+temp1*4];
								System.out.println("点击的button位置"+temp1+temp2);
								if(tag[temp2+temp1*4]){
									button[temp1][temp2].setBackgroundResource(R.drawable.green_bt);
									button[temp1][temp2].setTextColor(getResources().getColor(R.color.white));
									infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
								}else{
									button[temp1][temp2].setBackgroundResource(R.drawable.white_bt);
									button[temp1][temp2].setTextColor(getResources().getColor(R.color.green));
									infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
								}
							}
						});
					}
				}
				
				// Last partial row. Only the column is captured; the listener reads the Mrow field
				// at click time.
				for(int j = 0;j<Mcolumn;j++){
					final int temp = j;
					button[Mrow-1][j].setOnClickListener(new OnClickListener() {
						
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View arg0) {
							tag[temp+(Mrow-1)*4] = !tag[temp+(Mrow-1)*4];
							System.out.println("点击的button位置"+(Mrow-1)+temp);
							if(tag[temp+(Mrow-1)*4]){
								button[Mrow-1][temp].setBackgroundResource(R.drawable.green_bt);
								button[Mrow-1][temp].setTextColor(getResources().getColor(R.color.white));
								infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
							}else{
								button[Mrow-1][temp].setBackgroundResource(R.drawable.white_bt);
								button[Mrow-1][temp].setTextColor(getResources().getColor(R.color.green));
								infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
							}
						}
					});
				}
			}
			else{
				// Single short row, so the flag index is just the column.
				for(int j = 0;j<Mcolumn;j++){
					final int temp = j;
					button[0][j].setOnClickListener(new OnClickListener() {
						
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View arg0) {
							tag[temp+0] = !tag[temp+0];
							System.out.println("点击的button位置"+0+temp);
							if(tag[temp+0]){
								button[0][temp].setBackgroundResource(R.drawable.green_bt);
								button[0][temp].setTextColor(getResources().getColor(R.color.white));
								infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
							}else{
								button[0][temp].setBackgroundResource(R.drawable.white_bt);
								button[0][temp].setTextColor(getResources().getColor(R.color.green));
								infocountTv.setText("已订阅"+getChannelCount()+"个栏目");
							}
						}
					});
				}
			}
		}
			
	}
	/**
	 * 拼接选中的栏目ID
	 */
	public void getIDNumber(){
		// Scans all 100 flags, not just the loaded channels, and appends the id at each set index.
		// Example: flags 0 and 2 set with ids 7 and 9 give "7,9," with a trailing comma.
		for(int i=0;i<tag.length;i++){
			if(tag[i]){
				channelIds += idNumber.get(i)+",";
			}
		}
	}	
	/**
	 * 发送订阅的Id
	 */
	private KkmyRequestListener<saveChannelBean> circleListenter = new KkmyRequestListener<saveChannelBean>() {

		@Override
		public void onError(MyException e) {
			// A null exception posts nothing, so no toast appears.
			if(e!=null){
				// Codes 1–4 show the exception's own error text; any other code falls back to the
				// fail_get_details string.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					sHandler.obtainMessage(FAILED, e.getErrorString()).sendToTarget();
					break;
				
				default:
					sHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
					break;
				}
			}

		}

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(saveChannelBean bean) {
			try {
				// String.valueOf lets the code match whether the bean holds it as a number or as
				// text. Any exception while reading the body, such as a null body, is caught below
				// and reported as a failure.
				if("000000".equals(String.valueOf(bean.getBody().getCode()))){
					sHandler.obtainMessage(SUCCES, bean).sendToTarget();
				}else{
					sHandler.obtainMessage(FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				sHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
			}

		}
	}; 
	/**
	 * Posts the user id and the joined channelIds to the save endpoint. The reply goes through
	 * circleListenter to sHandler, so the result toast arrives after finish() has already run.
	 */
	public void sendIdNumbers(){
		params = new KkmyParameters();
		params.add("userId", AndroidUtils.getLoginUserID(this));
		params.add("channelIds", channelIds);
		SaveChannel verifytask = new SaveChannel();
		verifytask.request(SubscribeInformation.this,
				KkmyServerConstant.saveUserOrderChannel(),"JSON",params, circleListenter);
	}
	
	/**
	 * Created during activity construction without a Looper argument, so it dispatches on the main
	 * thread and may touch views and show toasts.
	 */
	private Handler sHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				switch (msg.what) {
				case SUCCES:
					// On a saved subscription, tells HealthInfoActivity listeners to refresh their
					// tabs.
					sendBroadcast(new Intent(HealthInfoActivity.REFRESH_TAB_ACTION));
					Toast.makeText(SubscribeInformation.this, "提交成功", Toast.LENGTH_SHORT).show();
					break;
				case FAILED:
					System.out.println(channelIds);
					Toast.makeText(SubscribeInformation.this, "提交失败", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
		
	};
	/**
	 * 接收网络请求返回的所有栏目内容和ID
	 */
	private KkmyRequestListener<UserOrderChannelList> subscribeInformationListenter = new KkmyRequestListener<UserOrderChannelList>() {

		@Override
		public void onError(MyException e) {
			if(e!=null){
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
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(UserOrderChannelList bean) {
			try {
				if("000000".equals(String.valueOf(bean.getBody().getCode()))){
					mHandler.obtainMessage(SUCCES, bean).sendToTarget();
				}else{
					mHandler.obtainMessage(FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
			}

		}
	}; 
	
	/**
	 * Builds the grid from the full channel list, again on the main thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				switch (msg.what) {
				case SUCCES:
					// Each entry's name and id are stored at the same index, which is the key used
					// by tag and by the buttons.
					UserOrderChannelList obj = (UserOrderChannelList) msg.obj;
					for(int i = 0;i<obj.getBody().getResult().size();i++){
						data.add(i, obj.getBody().getResult().get(i).getChannelName());
						idNumber.add(i, obj.getBody().getResult().get(i).getId());
						System.out.println("栏目名字"+data.get(i));
						System.out.println("栏目的id"+idNumber.get(i));
						// Compares this id against every already-subscribed id, so a listed id
						// that matches marks its slot selected.
						for(int j = 0;j<hasSetId.size();j++){
							if(idNumber.get(i).equals(hasSetId.get(j))){
								System.out.println("判断出tag"+i+"选中");
								tag[i] = true;
							}
						}
						
					}
					// Counter is set once here, then updated by every toggle click.
					infocountTv.setText("  已订阅"+getChannelCount()+"个栏目");
					// Order matters: addonClickListener needs the buttons and the Mrow/Mcolumn
					// values that addInformation produces.
					addInformation();
					addonClickListener();
					break;
				case FAILED:
					// A failed channel list leaves the grid empty, so leaving the screen submits
					// nothing.
					Toast.makeText(SubscribeInformation.this, "有错误", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
		
	};
	
	/**
	 * 计算已订阅的个数
	 */
	public int getChannelCount(){
		// Counts set flags across all 100 slots, so it equals the number of selected channels.
		int getCount = 0;
		for(int i=0;i<tag.length;i++){
			if(tag[i]){
			getCount ++;	
			}
		}
		return getCount;
	}
	/**
	 * First request of the chain. Passing userId returns the user's existing subscriptions,
	 * handled by sethasChannelListenter.
	 */
	public void setRequestHas(){
		
		params = new KkmyParameters();
		params.add("userId", AndroidUtils.getLoginUserID(this));
		SubscribeVerifyTask verifytask = new SubscribeVerifyTask();
		verifytask.request(SubscribeInformation.this,
				KkmyServerConstant.getChannelList(),"JSON",params, sethasChannelListenter);
	}
	/**
	 * 接收已经订阅的栏目Id
	 */
	private KkmyRequestListener<UserOrderChannelList> sethasChannelListenter = new KkmyRequestListener<UserOrderChannelList>() {

		@Override
		public void onError(MyException e) {
			if(e!=null){
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					tHandler.obtainMessage(FAILED, e.getErrorString()).sendToTarget();
					break;
				
				default:
					tHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
					break;
				}
			}

		}

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(UserOrderChannelList bean) {
			try {
				if("000000".equals(String.valueOf(bean.getBody().getCode()))){
					tHandler.obtainMessage(SUCCES, bean).sendToTarget();
				}else{
					tHandler.obtainMessage(FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				tHandler.obtainMessage(FAILED, getString(R.string.fail_get_details)).sendToTarget();
			}

		}
	}; 
	
	/**
	 * Collects existing subscription ids, then triggers the full channel request.
	 */
	private Handler tHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				switch (msg.what) {
				case SUCCES:
					UserOrderChannelList obj = (UserOrderChannelList) msg.obj;
					for(int i = 0;i<obj.getBody().getResult().size();i++){
						// Ids are added by position, in the order the server returned them.
						hasSetId.add(i, obj.getBody().getResult().get(i).getId());
						System.out.println("已经选择Id"+hasSetId.get(i));
					}
					// The channel list is fetched only after hasSetId is filled, so pre-selection
					// in mHandler can see every subscribed id.
					setRequest();
					break;
				// On failure setRequest is never called, so the grid stays empty.
				case FAILED:
					break;

				default:
					break;
				}
			}
		}
		
	};
}
