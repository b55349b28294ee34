/*
 * Shows the details of one gift, chosen by the activityGoodId extra: name, producer,
 * specification, price, description and a looping picture banner. setAttribute sizes the banner
 * and sends the gift request. The response fills the texts, copies picture URLs into picdata,
 * starts the banner, and creates or refreshes a preview dialog that shares the same picdata list.
 * Tapping a banner page opens the preview and tapping a preview page closes it; the banner loops
 * only while the screen is resumed.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PreferentialDetailBean;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 赠品详情界面
 */
public class PreferentialDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back;
	private PicturePreviewDialog previewDialog;
	/**
	 * 赠品图片轮播
	 */
	private CirculatoryViewPager viewbanner;
	/**
	 * 赠品名称
	 */
	private TextView name_tv;
	/**
	 * 生产厂家
	 */
	private TextView productor_tv;
	/**
	 * 规格型号
	 */
	private TextView type_tv;
	/**
	 * 市场价
	 */
	private TextView price_tv;
	/**
	 * 赠品详情
	 */
	private TextView introduce_tv;
	/**
	 * 赠品图片
	 */
	private ArrayList<PreferentialDetailBean.Body.Result.pic> piclist;
	/**
	 * URLs taken from piclist; the same list object is handed to the banner and the preview
	 * dialog.
	 */
	private ArrayList<String> picdata;
	private int activityGoodId;

	private FormatNumberUtil mFormatNumberUtil;

	@Override
	protected void initData() {
		piclist = new ArrayList<PreferentialDetailBean.Body.Result.pic>();
		picdata = new ArrayList<String>();

		Intent intent = getIntent();
		if (intent != null) {
			activityGoodId = intent.getIntExtra("activityGoodId", 0);
		}

		mFormatNumberUtil = FormatNumberUtil.getInstance(1);
		// Prices are formatted with two fraction digits.
		mFormatNumberUtil.setFractionDigits(2);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_preferntial_details);
		btn_back = (Button) findViewById(R.id.btn_back);
		viewbanner = (CirculatoryViewPager) findViewById(R.id.viewpager);
		name_tv = (TextView) findViewById(R.id.name_tv);
		productor_tv = (TextView) findViewById(R.id.productor_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		introduce_tv = (TextView) findViewById(R.id.introduce_tv);
	}

	@Override
	protected void setAttribute() {
		btn_back.setOnClickListener(this);
		dogetPreferentialDetails();
		ViewGroup.LayoutParams bannerLp = viewbanner.getLayoutParams();
		// The banner is half the device width; e.g. a 1080px-wide screen gives a 540px-high
		// banner.
		bannerLp.height = (int) (1f * AndroidUtils.getDeviceWidth(this) / 2);
		viewbanner.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {

			@Override
			public void click(int postiton) {
				// With no pictures loaded, a tap does nothing, since no preview dialog exists yet.
				if (picdata.size() != 0) {
					showPreviewDialog();
				}
			}
		});
	}

	public void initBanner() {
		// picdata is rebuilt from the whole piclist each time, so it stays in the same order as
		// piclist.
		picdata.clear();
		for (int i = 0; i < piclist.size(); i++) {
			picdata.add(piclist.get(i).getGoodPic());
		}
		viewbanner.setData(picdata);
		viewbanner.startCirculation();
	}

	/**
	 * 获得赠品详情
	 */
	public void dogetPreferentialDetails() {
		showProgress("", getString(R.string.loading), true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("activityGoodId", activityGoodId);
		String postUrl = HttpUrlConstant.getPostUrl(this, "/merchant/getGiftDetail.do");
		Map<String, String> params = NetworkUtil.generaterPostRequestParams(this, map);
		executeRequest(new FastJsonRequest<PreferentialDetailBean>(Request.Method.POST, postUrl, PreferentialDetailBean.class, new Response.Listener<PreferentialDetailBean>() {

			@Override
			public void onResponse(PreferentialDetailBean bean) {
				if (bean != null) {
					// The texts are filled only on code 000000, while pictures are taken whenever
					// the result has a picture list.
					if ("000000".equals(bean.getBody().getCode())) {
						name_tv.setText(getString(R.string.zengpin_name) + bean.getBody().getResult().getGoodName());
						productor_tv.setText(getString(R.string.zengpin_productor) + bean.getBody().getResult().getProducerName());
						type_tv.setText(getString(R.string.zengpin_type) + bean.getBody().getResult().getSpecifications());
						// 设置赠品价格
						price_tv.setText(getString(R.string.zengpin_price) + mFormatNumberUtil.format(bean.getBody().getResult().getPrice().doubleValue()));
						introduce_tv.setText(bean.getBody().getResult().getGoodIntro());
					}
					if (bean.getBody().getResult() != null && bean.getBody().getResult().getGoodPicList() != null) {

						piclist.addAll(bean.getBody().getResult().getGoodPicList());
						initBanner();
						// An existing dialog is refreshed with the new URLs; otherwise the first
						// response creates it.
						if (previewDialog != null) {
							previewDialog.reflesh(picdata);
						} else {
							createPreviewDialog();
						}
					}
				}
			}
		}, getErrorListener()).setParams(params), "PreferentialDetail");
		dismissProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner loops only while the screen is in the foreground; onPause stops it.
		viewbanner.startCirculation();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewbanner.stopCirculation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}

	private void createPreviewDialog() {

		// The dialog is created once and reused after that.
		if (previewDialog == null) {
			previewDialog = new PicturePreviewDialog(PreferentialDetailActivity.this, picdata, R.drawable.ic_load_fail);
			previewDialog.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {

				@Override
				public void click(int postiton) {
					// Tapping any preview page closes the dialog, but only if it is still showing.
					if (previewDialog != null && previewDialog.isShowing())
						previewDialog.cancel();
				};
			});
		}

	}

	/***
	 * 打开预览对话框
	 */
	private void showPreviewDialog() {
		// Before the first picture response the dialog is null, so nothing opens.
		if (previewDialog != null) {
			previewDialog.show();
		}
	}
}
