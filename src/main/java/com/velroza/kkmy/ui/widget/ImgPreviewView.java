/*
 * Builds a row of thumbnails for a list of image file paths, with a small delete icon on each
 * thumbnail. The outer view only sets its own layout and computes the shared sizes in init; the
 * nested ImageAdapter does the real work by rebuilding every child of the layout it was given from
 * its path list. A long press on any thumbnail switches the adapter into delete mode and rebuilds,
 * so all delete icons appear. Tapping a delete icon removes that path from the list, rebuilds, and
 * then reports the index through ControlView.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Horizontal strip of image thumbnails. Sizes live in static fields, so the last view to run init
 * sets them for every adapter, and adapters build child views with the context of their parent
 * layout.
 */
public class ImgPreviewView extends LinearLayout {
	private static int imgWidth;
	private static int imgHeight;
	private static int defaultMargin;
	private static Context context;

	private ImageAdapter imageAdapter;

	public ImgPreviewView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	public ImgPreviewView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Sets each thumbnail to one fifth of the device width minus six margins, leaving room for the
	 * margins between and around five thumbnails. For example, on a 1080 px wide device where
	 * dip2px gives 24, width is 1080 - 144 = 936, so imgWidth and imgHeight are 187.
	 */
	public void init(Context context) {
		ImgPreviewView.context = context.getApplicationContext();
		defaultMargin = AndroidUtils.dip2px(context, 8);
		int width = (int) AndroidUtils.getDeviceWidth(context
				.getApplicationContext())
				- defaultMargin * 6;
		imgHeight = width / 5;
		imgWidth = width / 5;
		LayoutParams layoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		setPadding(0, 0, 0, defaultMargin);
	}

	public void setAdapter(ImageAdapter imageAdapter) {
		this.imageAdapter = imageAdapter;
	}

	/**
	 * Needs setAdapter to have been called first, because imageAdapter starts out null.
	 */
	public void hideDeleteButton() {
		imageAdapter.isDeleteMode = false;
		imageAdapter.notifyDataSetChanged();
	}

	public static class ImageAdapter {
		boolean isDeleteMode = false;
		ArrayList<String> data;
		ControlView controlView;
		private LinearLayout parentViewGroup;

		public ImageAdapter(LinearLayout parentViewGroup, ArrayList<String> data,
				ControlView controlView) {
			this.parentViewGroup = parentViewGroup;
			this.data = data;
			this.controlView = controlView;
			notifyDataSetChanged();
		}

		/**
		 * Throws away every child and rebuilds from data, so the delete icons' visibility and
		 * their index tags always match the current list. A null list leaves the existing views
		 * untouched.
		 */
		public void notifyDataSetChanged() {

			if (data != null) {

				clearAllImgView();
				for (int i = 0; i < data.size(); i++) {
					addImgView(i, data.get(i));
				}
			}
		}

		/**
		 * Hides the container. Only addImgView makes it visible again, so an empty list, or a list
		 * where no file exists, leaves it GONE.
		 */
		public void clearAllImgView() {
			parentViewGroup.removeAllViews();
			parentViewGroup.setVisibility(View.GONE);
		}

		public OnClickListener imgClickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		};
		/**
		 * Returning false leaves the long press unconsumed.
		 */
		public OnLongClickListener imgLongClickListener = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isDeleteMode = true;
				notifyDataSetChanged();
				return false;
			}
		};

		/**
		 * The tag holds the position in data that addImgView was given. Views are rebuilt before
		 * controlView hears the index, so the callback sees the updated row.
		 */
		public OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int index = (Integer) arg0.getTag();
				data.remove(index);
				notifyDataSetChanged();
				controlView.deletePreview(index);
			}
		};

		/**
		 * Skips paths whose file is missing. Later entries still get their own data index as their
		 * tag, so deletes stay aligned with the list.
		 */
		public void addImgView(int index, final String imgPath) {
			File file = new File(imgPath);
			if (!file.exists()) {
				return;
			}
			Context context = parentViewGroup.getContext();
			RelativeLayout rl = new RelativeLayout(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parentViewGroup.addView(rl, params1);

			ImageView imgView = new ImageView(context);
			// The image is shrunk by an eighth, which leaves room for the delete icon to overhang
			// its corner. With imgWidth 187 the image is 164 px wide.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					imgWidth - imgWidth / 8, imgHeight - imgHeight / 8);
			params.leftMargin = defaultMargin;
			params.topMargin = defaultMargin;

			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setClickable(true);
			imgView.setImageBitmap(getBitmap(imgPath, imgWidth - imgWidth / 8));
			// A resource id serves as the view id so the delete icon's RelativeLayout rules can
			// refer to the image. Each RelativeLayout holds only one such image.
			imgView.setId(R.string.app_name);

			rl.addView(imgView, params);
			ImageView delImageView = new ImageView(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					imgWidth / 4, imgHeight / 4);
			params2.addRule(RelativeLayout.ALIGN_TOP, imgView.getId());
			params2.addRule(RelativeLayout.ALIGN_RIGHT, imgView.getId());
			// Negative margins push the quarter-size icon half its size past the image's top-right
			// corner.
			params2.topMargin = -imgHeight / 8;
			params2.rightMargin = -imgWidth / 8;

			delImageView.setImageResource(R.drawable.img_delete);
			delImageView.setClickable(true);
			delImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			rl.addView(delImageView, params2);

			if (isDeleteMode) {
				delImageView.setVisibility(View.VISIBLE);
			} else {

				delImageView.setVisibility(View.GONE);
			}
			imgView.setOnClickListener(imgClickListener);
			imgView.setOnLongClickListener(imgLongClickListener);
			delImageView.setOnClickListener(clickListener);
			delImageView.setTag(index);
			parentViewGroup.setVisibility(View.VISIBLE);
		}

		/**
		 * Reads only the image bounds first, then decodes with a sample size of the source height
		 * divided by the target width. A 2000 px tall image at width 164 gives a sample size of
		 * 12; heights below the width give 0, which is raised to 1.
		 */
		private Bitmap getBitmap(String path, int width) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);

			opt.inJustDecodeBounds = false;
			float height = opt.outHeight;
			int be = (int) (height / width);
			if (be <= 0) {
				be = 1;
			}
			opt.inSampleSize = be;
			bitmap = BitmapFactory.decodeFile(path, opt);
			return bitmap;
		}

		public static interface ControlView {
			public void deletePreview(int index);
		}
	}
}
