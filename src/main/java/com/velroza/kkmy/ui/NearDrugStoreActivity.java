/*
 * Hosts the nearby drugstore fragment under a title bar. The back button is the only view given
 * this click listener, so any click closes the screen.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.NearDrugStoreFragment;

/**
 * 附近药店：标题栏加附近药店地图片段
 */
public class NearDrugStoreActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_near_drugstore);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.near_map);
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
    }

    @Override
    protected void setAttribute() {
        // Adding the fragment only when the container is empty keeps a restored fragment from
        // being duplicated after the activity is recreated.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_near_drugstore) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_near_drugstore, new NearDrugStoreFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // No view id check is needed, because this listener is attached only to the back button.
        finish();
    }
}
