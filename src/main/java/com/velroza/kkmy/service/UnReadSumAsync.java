package com.velroza.kkmy.service;

import android.content.Context;
import android.content.Intent;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.bean.UnReadSumBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetUnReadSumTask;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 获取未读消息总数：构造时即发出请求，成功后以广播"com.velroza.action.unReadSumResult"发出（extra "unReadSum"）
 */
public class UnReadSumAsync {
    private static final String UNREAD_SUM = "/kkmy2.0/dialog/getUnReadSum.do";

    public UnReadSumAsync(final Context context, String userType, int userId) {
        KkmyParameters params = new KkmyParameters();
        params.add("userType", userType);
        params.add("userId", String.valueOf(userId));
        new GetUnReadSumTask().request(context, KkmyServerConstant.HTTP + KkmyServerConstant.getServerIp() + UNREAD_SUM,
                "JSON", params, new KkmyRequestListener<UnReadSumBean>() {

                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void OnPaserComplete(UnReadSumBean bean) {
                        if (bean != null && bean.getBody() != null && bean.getBody().getResult() != null
                                && "000000".equals(String.valueOf(bean.getBody().getCode()))) {
                            Intent intent = new Intent("com.velroza.action.unReadSumResult");
                            intent.putExtra("unReadSum", bean.getBody().getResult().getUnReadSum());
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(MyException e) {
                    }
                });
    }
}
