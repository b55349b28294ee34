/*
 * Sends a user-profile update to the server and hands the outcome to hooks that subclasses
 * override. updateUserInfo first checks the network, then shows a progress indicator. It builds a
 * parameter map holding the user id plus only the non-null fields and posts it. Its callback
 * passes the server's message or the error text to showSuccessMessage or showErrorMessage, and its
 * completion step dismisses the progress. The init hooks and both message hooks are empty here, so
 * the subclass decides what the user actually sees.
 */
package com.velroza.kkmy.ui.base;

import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.GsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.utils.AppUtils;
import com.velroza.kkmy.utils.ParamsUtils;
import com.velroza.kkmy.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改用户信息的activity基类
 */
public class MyInfoBaseActivity extends BaseActivity {

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 更新用户信息
     * 
     * @param birthday 生日
     * @param healthState 健康状况
     * @param userName 用户昵称
     * @param userSex 用户性别
     */
    public void updateUserInfo(String birthday, String healthState, String userName, String userSex) {
        // With no network, no request is built and no progress is shown; the user only gets a
        // short toast.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            showProgress("", "", true);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", AppUtils.getUserId(this));
            // Each field is added only when non-null, so a caller can change one field by passing
            // null for the others, while userId is always sent.
            if (birthday != null) {
                map.put("birthday", birthday);
            }
            if (healthState != null) {
                map.put("healthState", healthState);
            }
            if (userName != null) {
                map.put("userName", userName);
            }
            if (userSex != null) {
                map.put("userSex", userSex);
            }
            String url = UrlUtils.getUrl(MyInfoBaseActivity.this, "/user/updateUserInfo.do");
            RequestCallback<BaseBean> callback = new RequestCallback<BaseBean>(MyInfoBaseActivity.this) {

                @Override
                public void onSuccess(BaseBean response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseBean response) {
                    // The message text carried in the response body is what the subclass receives
                    // on success.
                    showSuccessMessage(response.getBody().getMessage());
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    showErrorMessage(errorMessage);
                }

                @Override
                public void onCompleted() {
                    // Closes the progress indicator opened before the request was sent.
                    dismissProgress();
                }
            };
            // 1 = POST
            GsonRequest<BaseBean> request = new GsonRequest<BaseBean>(1, url, BaseBean.class, callback, callback);
            // buildParams turns the object map into the string parameter map the request carries.
            executeRequest(request.setParams(ParamsUtils.buildParams(MyInfoBaseActivity.this, map)));
        }
    }

    /**
     * Empty by default; a subclass overrides this and showErrorMessage to show the text to the
     * user.
     */
    public void showSuccessMessage(String message) {
    }

    public void showErrorMessage(String message) {
    }
}
