/*
 * Lets the user pick a delivery type from a list passed in by launch, where the entry with
 * isDefault 1 is the current choice. A tap on that entry just closes the screen. A tap on another
 * entry moves the flag to it and returns the caller's groupPosition with the tapped position.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SendTypeInfo;
import com.velroza.kkmy.ui.adapter.SendTypeAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

public class SelectSendTypeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button btnBack;

	private TextView titleView;

	private ListView sendTypeList;

	/**
	 * Defaults to -1 when the extra is missing and is only echoed back in the result.
	 */
	private int groupPosition = -1;
	private ArrayList<SendTypeInfo> sendTypes;
	private SendTypeAdapter sendTypeAdapter;

	public static void launch(Activity activity, int groupPos,
			ArrayList<SendTypeInfo> sendTypes, int requestCode) {
		Intent i = new Intent(activity, SelectSendTypeActivity.class);
		i.putExtra("groupPosition", groupPos);
		i.putExtra("sendTypeInfos", sendTypes);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			groupPosition = intent.getIntExtra("groupPosition", -1);
			sendTypes = (ArrayList<SendTypeInfo>) intent
					.getSerializableExtra("sendTypeInfos");
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_sendtype);

		btnBack = (Button) findViewById(R.id.back_hd);
		titleView = (TextView) findViewById(R.id.title_txt); 
		sendTypeList = (ListView) findViewById(R.id.list_send_type);
	}

	@Override
	protected void initListeners() {
		titleView.setText("选择配送方式");
		btnBack.setText("");  
		btnBack.setOnClickListener(this);
		sendTypeList.setOnItemClickListener(this);

		sendTypeAdapter = new SendTypeAdapter(sendTypes);
		sendTypeList.setAdapter(sendTypeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_hd:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectSendType(position);
	}

	private void selectSendType(int position) {
		// Tapping the entry already flagged closes without calling setResult, so the caller
		// receives RESULT_CANCELED.
		if (sendTypes.get(position).getIsDefault() == 1) {
			// SendType selected again, go back.
			finish();
		} else {
			if (sendTypes.get(position).getIsDefault() != 1) {
				// Clears only the first flagged entry found, then flags the tapped one, so exactly
				// one entry is flagged afterwards if at most one was flagged before.
				for (int i = 0; i < sendTypes.size(); i++) {
					if (sendTypes.get(i).getIsDefault() == 1) {
						sendTypes.get(i).setIsDefault(0);
						break;
					}
				}
				sendTypes.get(position).setIsDefault(1);
				sendTypeAdapter.notifyDataSetChanged();
			}

			Intent resultIntent = new Intent();
			resultIntent.putExtra("groupPosition", groupPosition);
			// The list has no header, so the tapped position is the sendTypes index itself, e.g.
			// the third row returns 2.
			resultIntent.putExtra("selectPosition", position);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
}
