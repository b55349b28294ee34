/*
 * Shows one item's title, date range and body text. toActivity packs these into Intent extras
 * under fixed keys, and setAttribute reads the same keys back and formats both timestamps as
 * year-month-day. The keys in the two methods must stay in step.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityDetail extends BaseActivity implements OnClickListener {

    private long startTime;
    private long endTime;
    private String title;
    private String content;

    private Button btn_back;
    private TextView tv_activity_title;
    private TextView tv_activity_time;
    private TextView tv_activity_content;

    /**
     * 将当前的上下文，标题，起始时间，以及内容进行传递
     * 
     * @param context 上下文
     * @param activityTitle 标题
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param activityContent 内容
     */
    public static void toActivity(Context context, String activityTitle, long startTime, long endTime,
            String activityContent) {
        // startTime and endTime are epoch milliseconds, because setAttribute wraps them directly
        // in Date objects.
        Intent intent = new Intent(context, ActivityDetail.class);
        intent.putExtra("activityTitle", activityTitle);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("activityContent", activityContent);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_detail);

        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_activity_time = (TextView) findViewById(R.id.tv_activity_time);
        tv_activity_content = (TextView) findViewById(R.id.tv_activity_content);

        btn_back = (Button) findViewById(R.id.btn_back);
    }

    @Override
    protected void setAttribute() {
        btn_back.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("activityTitle");
            // A missing time falls back to -1, one millisecond before the epoch, which still
            // formats as a date rather than failing.
            startTime = intent.getLongExtra("startTime", -1);
            endTime = intent.getLongExtra("endTime", -1);
            content = intent.getStringExtra("activityContent");
        }

        tv_activity_title.setText(title);
        LogUtil.d("com.velroza.kkmy", "endTime = " + endTime + "  startTime = " + startTime);
        // Uses the default locale and time zone and drops the time of day, so a range that falls
        // inside a single day shows the same date on both sides of " - ".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        tv_activity_time.setText(dateFormat.format(new Date(startTime)) + " - " + dateFormat.format(new Date(endTime)));
        tv_activity_content.setText(content);

    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no action.
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }

}
