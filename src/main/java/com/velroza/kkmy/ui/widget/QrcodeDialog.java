/*
 * Dialog with the ShareDialog style that inflates the pick-up QR layout and looks up its image and
 * text views. The constructor only stores the context, so the view fields stay null until initView
 * is called. initView finds the views in the inflated layout but does not pass it to
 * setContentView.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;

public class QrcodeDialog extends Dialog {
	private View convertView;
	private ImageView qrcode_image;
	private TextView pay_tv,store_name,address_name;

	private Context context;

	public QrcodeDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	public void initView() {
		convertView = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode_ziti,null);
		qrcode_image = (ImageView) convertView.findViewById(R.id.qrcode_image);;
		pay_tv = (TextView) convertView.findViewById(R.id.pay_tv);
		store_name = (TextView) convertView.findViewById(R.id.store_name);
		address_name = (TextView) convertView.findViewById(R.id.address_name);
	}

}
