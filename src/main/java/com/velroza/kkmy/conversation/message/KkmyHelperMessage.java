/*
 * Shows a helper notice as centered text in a single layout, whether it was sent or received. It
 * always reports view type 6, while MessageHandler builds it from content type 5. It adds no
 * fields to the Parcel, so the base fields are all it restores.
 */
package com.velroza.kkmy.conversation.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 类描述：开开助手消息，居中显示的提示文字
 */
public class KkmyHelperMessage extends BaseMessage {

    public KkmyHelperMessage(final int contentType, final String msgContent, final MessageSource messageSource) {
        super(contentType, msgContent, messageSource);
    }

    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public View getItemView(Context context, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a fresh row; a recycled row of type 6 already has this layout, so
            // only the text is reset.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_msg_helper, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(getMsgContent());
        return convertView;
    }

    private KkmyHelperMessage(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<KkmyHelperMessage> CREATOR = new Parcelable.Creator<KkmyHelperMessage>() {
        public KkmyHelperMessage createFromParcel(Parcel source) {
            return new KkmyHelperMessage(source);
        }

        public KkmyHelperMessage[] newArray(int size) {
            return new KkmyHelperMessage[size];
        }
    };
}
