/*
 * Collects a search keyword for searching inside one merchant's shop and hands it to the result
 * screen. merchantId and an optional starting keyword come from the intent. The search button
 * trims the text, rejects an empty one with a toast, then opens DrugShopSearchResultActivity with
 * the merchant id and closes this screen. The clear button is shown when the box holds text.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;

/**
 * 药店内搜索
 */
public class DrugShopSearchActivity extends BaseActivity implements View.OnClickListener{

	/** 返回 */
	private Button btnBack;
	/** 搜索按钮 */
	private Button btnSearch;
	/** 清空EditText */
	private Button btnClosed;
	/** 搜索内容 */
	private EditText etSearchKey;
	/** 商户Id */
	private String merchantId;

	/**
	 * searchKey is stored as "keyword" and pre-fills the box; when it is null or empty the box
	 * starts blank.
	 */
	public static void intoActivity(Context context, String merchantId,
			String searchKey) {
		Intent intent = new Intent(context, DrugShopSearchActivity.class);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("keyword", searchKey);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			merchantId = intent.getStringExtra("merchantId");
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_drugshop_search);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnClosed = (Button) findViewById(R.id.btn_closed);
		etSearchKey = (EditText) findViewById(R.id.et_search_key);
	}

	@Override
	protected void setAttribute() {
		String keyword = getIntent().getStringExtra("keyword");
		if(!TextUtils.isEmpty(keyword)){
			etSearchKey.setText(keyword);
			// The cursor is placed at the end so typing continues after the pre-filled text.
			etSearchKey.setSelection(keyword.length());
		}
		
		// The clear button's initial state follows the pre-filled text: it is hidden when the box
		// is blank.
		if (TextUtils.isEmpty(etSearchKey.getText().toString())) {
			btnClosed.setVisibility(View.GONE);
		} else {
			btnClosed.setVisibility(View.VISIBLE);
		}
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnClosed.setOnClickListener(this);
		etSearchKey.addTextChangedListener(mTextChangedListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			finish();
			break;
		case R.id.btn_search: // 搜索
			// Trimmed, so input of only spaces counts as empty; e.g. "  " shows the toast and
			// stays on this screen.
			String searchKey = etSearchKey.getText().toString().trim();
			if(TextUtils.isEmpty(searchKey)){
				Toast.makeText(DrugShopSearchActivity.this, getString(R.string.tip_no_drug_name), Toast.LENGTH_SHORT).show();
				return;
			}
				
			DrugShopSearchResultActivity.intoActivity(DrugShopSearchActivity.this, merchantId, searchKey);
			// Finishing here takes this screen off the back stack, so Back from the result screen
			// skips it.
			finish();
			break;
		case R.id.btn_closed: // 删除EditText的内容
			etSearchKey.setText("");
			// Hidden directly here, because the watcher below only ever shows the button.
			btnClosed.setVisibility(View.GONE);
			break;
		}
	}
	
	private TextWatcher mTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only shows the button; hiding is done by the clear branch in onClick.
			if (s.length() > 0) {
				btnClosed.setVisibility(View.VISIBLE);
			}
		}
	};

}
