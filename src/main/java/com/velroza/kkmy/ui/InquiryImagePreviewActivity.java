package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.adapter.InquiryImagePreviewAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;

import java.util.ArrayList;

/**
 * 预览图片，可删除
 */
public class InquiryImagePreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private Button btnBack;
	private TextView tvTitle;
	private ImageView btnDelete;
	private ViewPager mPager;
	private ArrayList<ImageView> views;
	private KkmyImageLoader imageLoader;
	private InquiryImagePreviewAdapter previewAdapter;
	private ArrayList<String> images;
	private String numIndexTip; // 标题页码提示格式
	/**
	 * Indices are positions in the list as it stood at each deletion, not in the original:
	 * deleting index 0 twice from [a, b, c] records [0, 0] and removes a then b, so the caller
	 * must apply them in order.
	 */
	private ArrayList<Integer> deleteItems; // 删除的条目位置

	@Override
	protected void initData() {
		numIndexTip = getString(R.string.lb_num_index_tip);
		deleteItems = new ArrayList<Integer>(6);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_inquiry_image_preview);
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.title_tv);
		btnDelete = (ImageView) findViewById(R.id.btn_delete);
		mPager = (ViewPager) findViewById(R.id.vp_preview);

		imageLoader = new KkmyImageLoader(this);
	}

	@Override
	protected void setAttribute() {
		Intent intent = getIntent();
		if (intent != null) {
			int position = intent.getIntExtra("position", 0);
			images = intent.getStringArrayListExtra("previewImages");

			// The views must exist before the adapter is built, and the adapter before
			// changeTitleTip, which reads its count.
			createImageViews(); // 初始化ImageViews
			previewAdapter = new InquiryImagePreviewAdapter(views);

			changeTitleTip(position); // 切换提示头部
			mPager.setAdapter(previewAdapter);
			mPager.setCurrentItem(position);
		}

		btnBack.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_delete:
			showConfirmDialog();
			break;
		}
	}

	// 当页面滚动状态发生改变
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 当页面被滚动时
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// 页面切换时，改变标题
	@Override
	public void onPageSelected(int position) {
		changeTitleTip(position);
	}

	private void changeTitleTip(int index) {
		// numIndexTip receives the 1-based page and the page count; index 0 of 3 views gives 1 and
		// 3.
		tvTitle.setText(String.format(numIndexTip, index + 1, previewAdapter.getCount()));
	}

	/**
	 * 创建图片预览
	 */
	private void createImageViews() {
		views = new ArrayList<ImageView>();
		int len = images.size();
		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			imageLoader.loadImage("file://" + images.get(i), imageView, R.drawable.ic_loading_default);

			views.add(imageView);
		}
	}

	private void showConfirmDialog() {
		CustomDialog dialog = new CustomDialog(this, true);
		dialog.setTitleContent(null, getString(R.string.lb_delete_photo_tip));
		dialog.setPositiveButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The button labelled confirm is the one that deletes.
		dialog.setNagetiveButton(getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final int currentItem = mPager.getCurrentItem();

				// 移除View，并通知Adapter数据发生了变化
				views.remove(currentItem);
				previewAdapter.notifyDataSetChanged();
				// After the removal the pager may sit on a different index, so the title reads the
				// current item again.
				changeTitleTip(mPager.getCurrentItem()); // 标题改变

				// 删除的条目记录下来
				deleteItems.add(currentItem);

				// Deleting the last page closes the screen with the recorded indices.
				if (mPager.getAdapter().getCount() == 0) { // 删空了
					goBack();
				}

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 返回，设置返回需要的数据
	 */
	private void goBack() {
		Intent data = new Intent();
		data.putExtra("deleteItems", deleteItems);
		// RESULT_OK is set even when nothing was deleted, in which case the list is empty.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The key is not consumed here, so the default back handling still runs after the
			// result is set.
			goBack(); // 按下返回键时
		}

		return super.onKeyDown(keyCode, event);
	}
}
