/*
 * Collects a new member's name, gender and age, checks them, and posts them with the logged-in
 * user's id to the add-medicine-chest endpoint. A click on btn_sure runs the checks in order and,
 * only when all pass, sets gender and calls doAddMedicineChest. The request listener posts the
 * outcome to mHandler, which toasts errors or, on success, toasts and closes the screen.
 */
package com.velroza.kkmy.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddMedicineChestBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.AddMedicineChestTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**   
 * 加入成员界面
 */
public class AddMemberActivity extends BaseActivityGroup {
    private TextView tv_title;
    private Button btn_back;
    private EditText et_name;
    private EditText et_number;
    private RadioGroup radiogroup;
    private Button btn_sure;
    /**
     * Set just before each request: "B" when the male button is checked, otherwise "A", since the
     * checks already ensured one of the two is selected.
     */
    private String gender;
    private KkmyParameters parameters;
    
    /**
     * Message codes for mHandler; local error and server failure share one toast branch.
     */
    private final int MSG_LOCAL_ERR = 0; // 本地异常
    private final int MSG_ADDMEDICINECHEST_SUCCESS = 1; // 添加成员成功
    private final int MSG_ADDMEDICINECHEST_FAILED = 2; // 添加成员失败
    
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        this.setContentView(R.layout.add_member);
        tv_title = (TextView) findViewById(R.id.title_txt);
        btn_back = (Button) findViewById(R.id.registerone_back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
        btn_sure = (Button)findViewById(R.id.btn_sure);
    }
    
    @Override
    protected void setAttribute() {
        tv_title.setText(R.string.add_member);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids handled here.
        super.onClick(v);
        switch(v.getId())
        {
        case R.id.btn_sure: // 添加成员
        	// Checks run in order (empty name, no gender chosen, empty age, age above 120), and
        	// the first failure shows its toast and stops; for example "121" is refused while
        	// "120" is sent.
        	if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
				Toast.makeText(this,R.string.name_cannot_empty,Toast.LENGTH_SHORT).show();;
			}
        	else if(radiogroup.getCheckedRadioButtonId() != R.id.btn_male && radiogroup.getCheckedRadioButtonId() != R.id.btn_female) {
        		Toast.makeText(this,R.string.select_sex,Toast.LENGTH_SHORT).show();;
        	}
        	else if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
        		Toast.makeText(this,R.string.age_cannot_empty,Toast.LENGTH_SHORT).show();;
            }else if(Integer.parseInt(et_number.getText().toString().trim()) >120 )
            {
                Toast.makeText(this,R.string.input_right_age,Toast.LENGTH_SHORT).show();
            }
            else
            {
                gender =  radiogroup.getCheckedRadioButtonId() == R.id.btn_male ?"B":"A";
                doAddMedicineChest();
            }
        	break;
        case R.id.registerone_back: // 返回
            finish();
            break;
        }
    }
    
    /**
     * 添加成员
     */
    private void doAddMedicineChest() {
    	parameters = new KkmyParameters();
    	parameters.add("userId", AndroidUtils.getLoginUserID(AddMemberActivity.this));
    	// Name and age are read again from the fields at send time, as typed.
    	parameters.add("name", et_name.getText().toString());
    	parameters.add("gender", gender);
    	parameters.add("age", et_number.getText().toString());
    	AddMedicineChestTask task = new AddMedicineChestTask();
        task.request(this, KkmyServerConstant.getAddMedicalChestURL(),
                "JSON", parameters, reAddMedicineChestListener);
    }
    
    //添加成员
    private KkmyRequestListener<AddMedicineChestBean> reAddMedicineChestListener = new KkmyRequestListener<AddMedicineChestBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            // Only exception codes 1 to 4 are reported to the user; other codes and a null
            // exception post nothing.
            if (e != null) {
                switch (e.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_LOCAL_ERR,
                            e.getErrorString()).sendToTarget();
                    break;

                default:
                    
                    break;
                }
            }
        }

        @Override
        public void OnPaserComplete(AddMedicineChestBean bean) {
            try{
                // A body code whose string form equals "000000" counts as success; an exception
                // while reading the bean is printed and no message is posted.
                if("000000".equals(String.valueOf(bean.getBody().getCode()))){  
                    Message message = mHandler.obtainMessage(MSG_ADDMEDICINECHEST_SUCCESS, bean.getBody().getMessage());
                    message.sendToTarget();
                } else {
                    Message message = mHandler.obtainMessage(MSG_ADDMEDICINECHEST_FAILED, bean.getBody().getMessage());
                    message.sendToTarget();
                }
            }catch(Exception e){
            	e.printStackTrace();
            }
        }

    };

    // 用handler 处理
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                case MSG_ADDMEDICINECHEST_FAILED:
                case MSG_LOCAL_ERR:
                    // String.valueOf shows the text "null" if a message arrives without an object.
                    Toast.makeText(AddMemberActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                    
                case MSG_ADDMEDICINECHEST_SUCCESS:
                	Toast.makeText(AddMemberActivity.this, R.string.add_member_success, Toast.LENGTH_SHORT).show();
                	// On success the screen closes itself after the toast.
                	AddMemberActivity.this.finish();
                	break;
                }
            }
        };
    };

}
