/*
 * A centered dialog, three quarters of the device width, with a remark field and a confirm button
 * that closes when touched outside. setConfirmListen sets the initial text and the listener. A
 * confirm click passes the trimmed text to that listener without dismissing the dialog.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;

/**
 * 填写备注弹出dialog
 */
public class SetRemarkDialog extends Dialog implements View.OnClickListener {

    private View dialogView;
    private Context mContext;
    private ConfirmListener confirmListener;
    
    private Button confirmBtn;
    private EditText remarkEdit;
    
    public SetRemarkDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }

    private void init() {
        // dialog的布局
        dialogView = getLayoutInflater().inflate(R.layout.dialog_set_remark, null);
        initView(dialogView);
        // 添加dialog布局,
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // 弹出位置
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is three quarters of the device width; for example, 1080 gives 810.
        lp.width = (int) (AndroidUtils.getDeviceWidth(mContext) * 3f / 4);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void initView(View view) {
        confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        remarkEdit = (EditText) view.findViewById(R.id.edit_remark);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // A listener must already be set through setConfirmListen, or this throws
            // NullPointerException.
            confirmListener.setRemark(remarkEdit.getText().toString().trim());
            break;
        }
    }

    /**
     * 设置确定监听
     * @param remarkStr
     * @param confirmListener
     */
    public void setConfirmListen(String remarkStr, ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        // With null or empty text the field is left as it is. Otherwise the text is filled in and
        // the cursor is moved to its end.
        if (remarkStr != null && !TextUtils.isEmpty(remarkStr)) {
            remarkEdit.setText(remarkStr);
            try {
                remarkEdit.setSelection(remarkStr.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ConfirmListener {
        
        /**
         * Receives the trimmed field text, which may be empty.
         */
        public void setRemark(String remarkText);
        
    }
    
}
