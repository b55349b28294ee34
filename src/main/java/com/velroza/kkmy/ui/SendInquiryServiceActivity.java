/*
 * Collects a consultation request made of free text, the user's sex and age, and up to
 * MAX_IMAGE_UPLOAD_COUNT photos, posts it to the server, and then opens the detail screen for the
 * created service. initData builds the list and adapters, initView finds the views, builds the
 * sex/age popup and checks the city, and setAttribute wires listeners; setAttribute uses views
 * that createPopupWindow creates, so it must run after initView. The images list holds the real
 * photos at the front, followed by an add-photo placeholder while fewer than the maximum are
 * present, and currentImageCount tracks only the real ones. Submitting validates the input, then
 * either publishes the text at once or first uploads the photos in one multipart request and
 * publishes with the temporary file names the server returns.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.mime.MultipartRequestParams;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.callevik.lee.androidcommon.http.request.MultipartRequest;
import com.callevik.lee.androidcommon.utils.BitmapUtil;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.GetByCodeBean;
import com.velroza.kkmy.bean.InquiryImageBean;
import com.velroza.kkmy.bean.OpenCitiesBean;
import com.velroza.kkmy.bean.SendInquiryServiceBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.InquiryImageAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.GetPictureDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, as the item listener of the GetPictureDialog and
 * as the item listener of the photo grid, so each callback switches on the view id or the grid
 * position.
 */
public class SendInquiryServiceActivity extends BaseActivity implements View.OnClickListener, GetPictureDialog.OnItemClickedListener ,AdapterView.OnItemClickListener{

	private TextView tvSelectSex;
	private Button btnBack;
	private GetPictureDialog dialog;
	private FrameLayout flMale;
	private FrameLayout flFemale;
	/**
	 * Lives inside the popup layout and is created by createPopupWindow; wheel index i shows age
	 * i+1.
	 */
	private WheelView wheelAge; 

	/**
	 * Both codes are copied from the saved address in getCode and sent unchanged with the publish
	 * request.
	 */
	private String proviceCode;
	private String cityCode;

	/**
	 * Target of the camera capture: set just before the camera is launched, read back in
	 * handleFromCamera, and kept in the instance state so it survives recreation of the activity
	 * while the camera is open.
	 */
	private File file;
	private ImageButton btnShowKeyboard;
	private ImageButton btnGetPic;
	private GridView gvPic;
	private EditText etInquiry;
	private PopupWindow pwSelectSex;
	/**
	 * Holds MALE or FEMALE once a tile is chosen, or the stored preference value; while it is
	 * empty, OK and submit both refuse.
	 */
	private String userSex;
	private LinearLayout llSex;
	private static final String MALE = "男";
	private static final String FEMALE = "女";
	private Button btnOk;
	private Button btnSubmitAsk;
	private InquiryImageAdapter inquiryImageAdapter;
	/**
	 * Add-photo tile, kept as the last entry of images whenever currentImageCount is below the
	 * maximum.
	 */
	private InquiryImageBean defaultInquiryImageBean;
	private ArrayList<InquiryImageBean> images;
	/**
	 * Number of real photos in images, from 0 to MAX_IMAGE_UPLOAD_COUNT, never counting the
	 * placeholder.
	 */
	private int currentImageCount;
	private ArrayWheelAdapter<String> wheelAgeAdapter;
	private AddressBean currentAddress;
	private AddressPreference addressPf;
	/**
	 * Device width and height, used as the target size when photos are compressed for upload.
	 */
	private int reqWidth;
	private int reqHeight;
	private ImageView ivInquiryArrow;

	private UserInfoPreference userInfoPreference;
	/**
	 * Zero is treated as not chosen; after the OK button it holds 1 to 100.
	 */
	private int userAge;
	private TextView tvNoServiceTip;
	public final static int REQUEST_CODE_FROM_CAMERA = 161;
	public final static int REQUEST_CODE_FROM_PHOTOS = 162;
	public final static int REQUEST_CODE_PREVIEW = 163;
	public final static int MAX_IMAGE_UPLOAD_COUNT = 6;

	@Override
	protected void initData() {
		cancelRequestAfterDestory = true;
		reqWidth = (int) AndroidUtils.getDeviceWidth(this);
		reqHeight = (int) AndroidUtils.getDeviceHight(this);
		addressPf = new AddressPreference(this);
		// Loaded once here; getCode reads its province and city codes and the publish request
		// reads its longitude and latitude.
		currentAddress = addressPf.getAddress("shopping_");
		userInfoPreference = new UserInfoPreference(this);

		userSex = userInfoPreference.getUserSex();
		userAge = userInfoPreference.getUserAge();

		defaultInquiryImageBean = new InquiryImageBean(getResources().getDrawable(
				R.drawable.ic_inquiry_add_photo));
		// The list starts with only the placeholder, so the grid first shows just the add tile.
		images = new ArrayList<InquiryImageBean>();
		images.add(defaultInquiryImageBean);
		inquiryImageAdapter = new InquiryImageAdapter(this, images);
		wheelAgeAdapter = new ArrayWheelAdapter<String>(prepareAgeDatas());
	}
	
	/**
	 * Builds 100 labels, so wheel index i is age i+1: index 0 is age 1 and index 99 is age 100.
	 */
	private String[] prepareAgeDatas(){
		String ages[] = new String[100];
		for (int i = 0; i < ages.length; i++) {
			ages[i] = (i+1) + "岁";
		}
		return ages;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_send_inquiry_service);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmitAsk = (Button) findViewById(R.id.btn_submit_ask);
		llSex = (LinearLayout) findViewById(R.id.ll_sex);
		tvSelectSex = (TextView) findViewById(R.id.tv_select_sex);
		ivInquiryArrow = (ImageView) findViewById(R.id.iv_inquiry_arrow);
		etInquiry = (EditText) findViewById(R.id.et_inquiry);
		gvPic = (GridView) findViewById(R.id.gv_pic);
		tvNoServiceTip = (TextView) findViewById(R.id.tv_no_service_tip);
		btnShowKeyboard = (ImageButton) findViewById(R.id.btn_show_keyboard);
		btnGetPic = (ImageButton) findViewById(R.id.btn_get_pic);

		// getCode must come after tvNoServiceTip is found above, because isInquiryCity sets its
		// visibility.
		createPopupWindow();
		getCode();
	}

	@Override
	protected void setAttribute() {

		wheelAge.setVisibleItems(5); // Number of items
		wheelAge.setAdapter(wheelAgeAdapter);

		// The popup is prefilled only when both sex and age are stored; a stored age of 30 selects
		// wheel index 29. Otherwise index 28 is selected, which shows age 29.
		if(!TextUtils.isEmpty(userSex) && userAge != 0){
			tvSelectSex.setText(getString(R.string.lb_sex_and_age, userSex, userAge));
			if (MALE.equals(userSex)) {
				flMale.setSelected(true);
				flFemale.setSelected(false);
			} else {
				flMale.setSelected(false);
				flFemale.setSelected(true);
			}
			wheelAge.setCurrentItem(userAge-1);
		}else{
			wheelAge.setCurrentItem(28);
		}
		// monitor the click event
		btnBack.setOnClickListener(this);
		btnSubmitAsk.setOnClickListener(this);
		llSex.setOnClickListener(this);
		// Resets the arrow on any dismissal, including OK and touches outside the popup; the
		// ll_sex click sets it to point up.
		pwSelectSex.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ivInquiryArrow.setImageResource(R.drawable.ic_inquiry_arrow_down);
			}
		});
		flMale.setOnClickListener(this);
		flFemale.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnShowKeyboard.setOnClickListener(this);
		btnGetPic.setOnClickListener(this);
		tvNoServiceTip.setOnClickListener(this);
		// bind adapter
		gvPic.setOnItemClickListener(this);
		gvPic.setAdapter(inquiryImageAdapter);

	}

	private void createPopupWindow() {
		// pop layout
		View source = LayoutInflater.from(this).inflate(R.layout.pop_select_sex, null);
		// component in pop
		flMale = (FrameLayout) source.findViewById(R.id.fl_male);
		flFemale = (FrameLayout) source.findViewById(R.id.fl_female);
		wheelAge = (WheelView) source.findViewById(R.id.wheel_age);
		btnOk = (Button) source.findViewById(R.id.btn_ok);

		// Created focusable and full-screen, with a fully transparent background so the screen
		// behind stays visible.
		pwSelectSex = new PopupWindow(source, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		pwSelectSex.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Toggles the popup, so the ll_sex click and the OK button both use it to close an open popup.
	 */
	private void showOrHidePopupWindow() {
		if (pwSelectSex != null) {
			if (pwSelectSex.isShowing()) {
				pwSelectSex.dismiss();
			} else {
				pwSelectSex.showAsDropDown(tvSelectSex);
			}

		}
	}

	private void showGetPictureDialog() {
		// A new dialog is built on each call, with this activity as its item listener.
		dialog = new GetPictureDialog(this);
		dialog.setOnItemClickedListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_ok:
			// The wheel index plus one can never be 0, so in practice the toast fires only when no
			// sex tile was chosen. The values are saved to preferences so the next launch prefills
			// them.
			userAge = wheelAge.getCurrentItem()+1;
			if(TextUtils.isEmpty(userSex) || userAge == 0){
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
			}else{
				showOrHidePopupWindow();
				tvSelectSex.setText(getString(R.string.lb_sex_and_age, userSex, userAge));
				
				userInfoPreference.setUserSex(userSex);
				userInfoPreference.setUserAge(userAge);
			}
			break;
		case R.id.ll_sex:
			// Hides the soft keyboard so it does not cover the popup.
			hideKeyboard(etInquiry);
			showOrHidePopupWindow();
			ivInquiryArrow.setImageResource(R.drawable.ic_inquiry_arrow_up);
			break;
		case R.id.tv_no_service_tip:
			tvNoServiceTip.setVisibility(View.GONE);
			break;
		case R.id.btn_show_keyboard:
			showOrHideKeyboard();
			break;
		case R.id.btn_get_pic:
			// Testing equality is enough because addInquiryImage never lets the count go above the
			// maximum.
			if (currentImageCount == MAX_IMAGE_UPLOAD_COUNT) {

				String tip = getString(R.string.lb_max_image_upload_count, MAX_IMAGE_UPLOAD_COUNT);
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			} else {
				showGetPictureDialog();
			}
			break;
		case R.id.btn_submit_ask:
			doSubmitConsultationTask();
			break;
		case R.id.fl_male:
			// The selection changes only when the tile is not already selected; the choice is kept
			// in userSex but is stored only when OK is pressed.
			if (!flMale.isSelected()) {
				flMale.setSelected(true);
				flFemale.setSelected(false);
				userSex = MALE;
			}
			break;
		case R.id.fl_female:
			if (!flFemale.isSelected()) {
				flFemale.setSelected(true);
				flMale.setSelected(false);
				userSex = FEMALE;
			}
			break;
		}
	}

	@Override
	public void onItemClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_from_photos:
			// The picked content Uri comes back in onActivityResult and is resolved to a file path
			// by handleFromPhotos.
			Intent intent_photos = new Intent(Intent.ACTION_PICK);
			intent_photos.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent_photos, REQUEST_CODE_FROM_PHOTOS);
			break;
		case R.id.btn_from_camera:
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 将拍照结果保存至file对应的uri中,通过path可以在onActivityResult方法中找到它
			String filename = String.format("_%1$s.jpg", System.currentTimeMillis());
			file = new File(FileUtils.getStructureDirs("image"), filename);
			intentCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intentCamera, REQUEST_CODE_FROM_CAMERA);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last position is the add tile only while below the maximum. With 2 photos the list
		// has 3 entries, so position 2 opens the picker. At 6 photos the last tile is a real photo
		// and opens the preview.
		if ((position == images.size() -1) && (currentImageCount != MAX_IMAGE_UPLOAD_COUNT)) {
			showGetPictureDialog();
		} else {
			Intent intent = new Intent(this, InquiryImagePreviewActivity.class);
			intent.putExtra("position", position);
			// The preview gets the original paths, not the compressed ones, and returns the
			// positions the user deleted.
			intent.putExtra("previewImages", getPreviewList());
			startActivityForResult(intent, REQUEST_CODE_PREVIEW);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FROM_CAMERA:
				handleFromCamera();
				break;
			case REQUEST_CODE_FROM_PHOTOS:
				handleFromPhotos(data);
				break;
			case REQUEST_CODE_PREVIEW:
				refreshDelete(data);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void handleFromPhotos(Intent data) {
		if (data == null) {
			return;
		}

		Uri selectedImage = data.getData();// 获取image的uri

		if (selectedImage != null) {
			String picturePath = null;
			Cursor cursor = getContentResolver()
					.query(selectedImage, null, null, null, null);
			if (cursor != null) {
				// Reads the file path from the media DATA column; an empty cursor or a missing
				// column leaves it null. When the resolver returns no cursor, the Uri path itself
				// is used as a file path.
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
				cursor.close();
				// Returns without adding anything when no path was found, including when the
				// column held the text "null".
				if (picturePath == null || "null".equals(picturePath)) {
					return;
				}
			} else {
				File file = new File(selectedImage.getPath());
				if (!file.exists()) {
					return;
				}
				picturePath = file.getAbsolutePath();
			}
			// The bean keeps both paths: the original one for preview and the compressed one for
			// upload and deletion.
			String compressFilePath = BitmapUtil.compressImage(picturePath, reqWidth, reqHeight);
			addInquiryImage(new InquiryImageBean(picturePath, compressFilePath));
		}

	}

	private void handleFromCamera() {
		// Depends on file having been set by the camera branch of onItemClicked, or restored from
		// the instance state.
		String compressFilePath = BitmapUtil.compressImage(file, reqWidth, reqHeight);
		addInquiryImage(new InquiryImageBean(file.getAbsolutePath(), compressFilePath));
	}


	private void addInquiryImage(InquiryImageBean bean) {
		// With 2 photos the count becomes 3 and the bean is inserted at index 2, just before the
		// placeholder. When the count reaches 6, index 5 holds the placeholder, so set overwrites
		// it and the add tile disappears.
		currentImageCount++;
		if (currentImageCount < MAX_IMAGE_UPLOAD_COUNT) {
			images.add(currentImageCount - 1, bean);
		} else {
			images.set(currentImageCount - 1, bean);
		}
		inquiryImageAdapter.notifyDataSetChanged();
		gvPic.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes only the first currentImageCount entries, which leaves out the trailing placeholder.
	 */
	private ArrayList<String> getPreviewList(){
		ArrayList<String> previewImages = new ArrayList<String>();
		for (int i = 0;i < currentImageCount ; i ++) {
			previewImages.add(images.get(i).getOrignalImagePath());
		}
		return previewImages;
		
	}
	
	private void refreshDelete(Intent data){
		// Positions come from the preview screen; an empty list changes nothing.
		ArrayList<Integer> deleteItems = data.getIntegerArrayListExtra("deleteItems");
		int deleteCount = deleteItems.size();
		if(deleteCount != 0){
			// When every photo is removed, the list is rebuilt as just the placeholder and the
			// grid is hidden.
			if(currentImageCount == deleteCount){//如果全部删除了
				images.clear();
				images.add(defaultInquiryImageBean);
				currentImageCount = 0;
				gvPic.setVisibility(View.GONE);
			}else{//如果有没删除的或者在没达到上传最大限制的基础上删除的
				changeItems(deleteItems);
				// When the list was full it had no placeholder, so one is appended after the
				// removals to bring back the add tile.
				if(currentImageCount == MAX_IMAGE_UPLOAD_COUNT){
					images.add(defaultInquiryImageBean);
				}
				currentImageCount -= deleteCount;
			}
			inquiryImageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Passing an int selects List.remove(int index) rather than remove(Object). Positions are
	 * applied in the order given, each to the list as already shortened by the earlier removals.
	 */
	private void changeItems(ArrayList<Integer> deleteItems){
		int len = deleteItems.size();		
		for (int i=0;i<len;i++) {
			int index = deleteItems.get(i);
			images.remove(index);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The placeholder is saved along with the images; onRestoreInstanceState relies on this
		// and removes the last entry when below the limit.
		outState.putParcelableArrayList("images", images);
		outState.putInt("currentImageCount", currentImageCount);
		outState.putSerializable("file", file);
		super.onSaveInstanceState(outState);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		file = (File) savedInstanceState.getSerializable("file");
		// The restored list still ends with the placeholder when it was saved below the limit.
		ArrayList<InquiryImageBean> images = savedInstanceState.getParcelableArrayList("images");
		currentImageCount = savedInstanceState.getInt("currentImageCount");
		if (currentImageCount < MAX_IMAGE_UPLOAD_COUNT) {
			// Drops the saved placeholder and inserts the saved photos in front of this instance's
			// own placeholder, which initData added.
			images.remove(images.size() - 1);//移除默认的那个图片
			this.images.addAll(this.images.size() - 1, images);
		} else {
			// At the limit the saved list has no placeholder, so it replaces the current list as
			// it is.
			this.images.clear();
			this.images.addAll(images);
		}
		inquiryImageAdapter.notifyDataSetChanged();
		gvPic.setVisibility(View.VISIBLE);
	}
	
	
	
	private void goBack(){
		// Leaving with text or photos present asks for confirmation first; otherwise the activity
		// closes at once with RESULT_OK.
		String consultationText = etInquiry.getText().toString().trim();
		if(!TextUtils.isEmpty(consultationText) || currentImageCount != 0){
			showExitDialog();
		}else{
			hideKeyboard(etInquiry);
			setResult(RESULT_OK);
			finish();
		}
	}

	private void showExitDialog() {
		final CustomDialog dialog = new CustomDialog(this, true);

		// Choosing exit deletes the compressed copies before finishing; choosing stay only closes
		// the dialog.
		dialog.setTitleContent(null, getString(R.string.lb_inquiry_exit_dialog_message));
		dialog.setPositiveButton(getString(R.string.lb_btn_exit),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteTempFile();
						hideKeyboard(etInquiry);
						setResult(RESULT_OK);
						finish();
					}
				});
		dialog.setNagetiveButton(getString(R.string.lb_btn_stay),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	private void deleteTempFile(){
		// Deletes the compressed upload copy of each real photo, never the original file.
		for(int i=0;i<currentImageCount;i++){
			String path = images.get(i).getUploadImagePath();
			File file = new File(path);
			file.delete();
		}
	}

	private void gotoConsultationDetails(int serviceId) {
		// The form is finished so that Back from the detail screen does not return to it.
		Intent intent = new Intent(this, ConsultationDetailsActivity.class);
		intent.putExtra("serviceId", serviceId);
		startActivity(intent);
		finish();
	}

	/**
	 * execute image upload task
	 */
	private void doUploadPhotosTask() {
		
		String url;
		url = HttpUrlConstant.getPostUrl(this, "/fileUpload/uploadFile.do");
		// Each photo's compressed file is added under the same key, fileData, so all of them go in
		// one request.
		MultipartRequestParams params = new MultipartRequestParams();

		InquiryImageBean bean;
		for (int i = 0; i < currentImageCount; i++) {
			bean = images.get(i);
			params.put("fileData", new File(bean.getUploadImagePath()));
		}

		executeRequest(new MultipartRequest(url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The body code 000000 counts as success; its result.tempFileNames are passed on
				// to the publish step, which dismisses the progress dialog. On any other code the
				// server message is shown and the progress dialog is closed here.
				String result = response.toString();
				com.alibaba.fastjson.JSONObject objBody = JSON
						.parseObject(result).getJSONObject("body");
				String code = objBody.getString("code");
				if ("000000".equals(code)) {
					com.alibaba.fastjson.JSONObject objResult = objBody.getJSONObject("result");
					JSONArray filePaths = objResult.getJSONArray("tempFileNames");
					doSubmitTextConsultationTask(filePaths);
				} else {
					String message = objBody.getString("message");
					Toast.makeText(SendInquiryServiceActivity.this, message,
							Toast.LENGTH_SHORT).show();
					dismissProgress();
				}

			}
			
		}, getErrorListener()));
	}

	private void doSubmitConsultationTask() {
		// Checks run in order: sex and age, then non-empty text, then at least 10 characters after
		// trimming, then special characters. The first failing check shows a toast and stops the
		// submission.
		if(TextUtils.isEmpty(userSex) || userAge == 0){
			Toast.makeText(this, "请选择性别和年龄", Toast.LENGTH_SHORT).show();
			return;
		}
		String consultationText = etInquiry.getText().toString().trim();
		if (TextUtils.isEmpty(consultationText)) {
			Toast.makeText(this, "请输入文字内容", Toast.LENGTH_SHORT).show();
			return;
		} else if (consultationText.length()<10) {
			Toast.makeText(this, "亲，请至少说10个字吧~", Toast.LENGTH_SHORT).show();
			return;
		}else if(AndroidUtils.checkSpecialCharacter(consultationText)){
			Toast.makeText(this, R.string.tip_can_not_has_special_character, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// The progress dialog stays up until one of the response listeners dismisses it.
		showProgress("", "正在提交咨询，请稍等...", false);
		// With no photos the upload is skipped and the text is published with null paths.
		if (currentImageCount == 0) {
			doSubmitTextConsultationTask(null);
		} else {
			
			doUploadPhotosTask();
		}
	}

	private void doSubmitTextConsultationTask(JSONArray filePaths) {
		// The text is read again from the field, so it reflects what is in the field when this
		// runs.
		String consultationText = etInquiry.getText().toString().trim();
		String url;
		url = HttpUrlConstant.getPostUrl(this, "/service/publishService.do");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPreference.getUserID());
		params.put("serviceType", 2);
		params.put("serviceLongitude", currentAddress.getLon());
		params.put("serviceLatitude", currentAddress.getLat());
		params.put("provinceCode", proviceCode);
		params.put("cityCode", cityCode);
		params.put("serviceAddress", "");
		params.put("serviceText", generateSeviceText(consultationText, filePaths));//文字和图片json串
		params.put("serviceImages", generateServiceImages(filePaths));//多张图片，多个逗号隔开
		params.put("userSex", MALE.equals(userSex)?"B":"A");//男是B，女是A
		params.put("age", userAge);
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);

		executeRequest(new FastJsonRequest(Request.Method.POST, url, SendInquiryServiceBean.class,
				new Response.Listener<SendInquiryServiceBean>() {

					@Override
					public void onResponse(SendInquiryServiceBean response) {
						// On success the temporary compressed files are deleted and the detail
						// screen opens with the returned id; the progress dialog is dismissed in
						// both branches.
						if ("000000".equals(response.getBody().getCode())) {
							deleteTempFile();
							gotoConsultationDetails(response.getBody().getResult().getId());
						} else {
							String message = response.getBody().getMessage();
							Toast.makeText(SendInquiryServiceActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}

				}, getErrorListener()).setParams(requestParams));
	}
	
	/**
	 * Puts the text first as type 1, then one type-2 entry per path. The text "hello" with paths a
	 * and b gives [{type:1,content:"hello"},{type:2,content:"a"},{type:2,content:"b"}]. With null
	 * paths only the text entry is returned.
	 */
	private JSONArray generateSeviceText(String consultationText,JSONArray filePaths){
		JSONArray arr = new JSONArray();
		
		com.alibaba.fastjson.JSONObject textObject = new com.alibaba.fastjson.JSONObject();
		textObject.put("type", 1);
		textObject.put("content", consultationText);
		arr.add(textObject);
		
		if(filePaths != null){
			int len = filePaths.size();
			
			for (int i=0;i<len;i++) {
				com.alibaba.fastjson.JSONObject imageObject = new com.alibaba.fastjson.JSONObject();
				imageObject.put("type", 2);
				imageObject.put("content", filePaths.getString(i));
				arr.add(imageObject);
			}
			return arr;
		}else{
			return arr;
		}
		
	}
	
	/**
	 * Joins the paths with commas and removes the last comma: a and b give "a,b". A null or empty
	 * array gives "".
	 */
	private String generateServiceImages(JSONArray filePaths){
		String images = "";
		if(filePaths != null && filePaths.size() != 0){
			StringBuilder sb = new StringBuilder();
			
			int len = filePaths.size();
			
			for (int i=0;i<len;i++) {
				sb.append(filePaths.getString(i))
				.append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			images = sb.toString();
		}
		return images;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, with repeat count 0, triggers goBack and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void getCode(){
		// Takes both codes from the saved address; only the city code decides whether the
		// no-service tip is shown.
		proviceCode = currentAddress.getProvinceCode();
		cityCode = currentAddress.getCityCode();
		isInquiryCity(cityCode);
	}
	
	private void isInquiryCity(String cityCode) {
		// The stored preference is a JSON array of city entries, and only their city codes are
		// collected. A parse failure is logged and leaves the list empty.
		String inquiryStr = userInfoPreference.getInquiryCity();
		ArrayList<String> cityCodes = new ArrayList<String>();
		if(!TextUtils.isEmpty(inquiryStr)){
			try{
				List<OpenCitiesBean.Body.Result.InquiryCity> arrayList = JSONArray.parseArray(inquiryStr,
						OpenCitiesBean.Body.Result.InquiryCity.class);
				if(arrayList!=null&&arrayList.size()>0){
					for(int i = 0;i<arrayList.size();i++){
						cityCodes.add(arrayList.get(i).getCityCode());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// When no stored codes were collected, these three fixed codes are used instead.
		if(cityCodes.size() == 0){
			cityCodes.add("110100");
			cityCodes.add("310100");
			cityCodes.add("420100");
		}
		// The tip is shown when the city code is empty or not in the list; tapping the tip hides
		// it.
		if (!TextUtils.isEmpty(cityCode) && cityCodes.indexOf(cityCode) != -1) {
			tvNoServiceTip.setVisibility(View.GONE);
		} else {
			tvNoServiceTip.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 扫码结果：按条码查药品，把药名填入咨询内容
	 */
	public void doGetByCode(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		executeRequest(new FastJsonRequest(Request.Method.POST, HttpUrlConstant.getUrl(this,
				HttpUrlConstant.GET_BY_CODE_ACTION, params), GetByCodeBean.class, new Response.Listener<GetByCodeBean>() {

			@Override
			public void onResponse(GetByCodeBean bean) {
				// Only the first match is used, and its name is appended to whatever text is
				// already in the field; an empty result shows a toast instead.
				if (bean.getBody().getResult().isEmpty()) {
					Toast.makeText(SendInquiryServiceActivity.this, R.string.no_find_med, Toast.LENGTH_SHORT).show();
				} else {
					etInquiry.append(bean.getBody().getResult().get(0).getNdName());
				}
			}
		}, getErrorListener()));
	}
}
