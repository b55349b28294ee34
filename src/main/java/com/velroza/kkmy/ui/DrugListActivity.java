/*
 * Lists drug suggestions passed in by the caller and opens a detail page for the tapped one. The
 * list arrives as a serialized ArrayList under "data" in initData and is handed to the adapter in
 * initView, so initData must run first. Both exit paths report RESULT_OK to the caller.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.ui.adapter.DrugListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 
 *         联想药名返回的list详情Activity
 * 
 */
public class DrugListActivity extends BaseActivity {

    private ListView drug_list;

    private Button back_hd; //返回键

    private ArrayList<DrugInfo> datas = new ArrayList<DrugInfo>();

    private DrugListAdapter adapter;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the empty default list; if the extra is missing this yields null, which
            // then goes to the adapter unchanged.
            datas = (ArrayList<DrugInfo>) intent.getSerializableExtra("data");
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_drug_list);
        drug_list = (ListView) findViewById(R.id.drug_list);
        back_hd = (Button) findViewById(R.id.back_hd);
        adapter = new DrugListAdapter(this, datas);
        drug_list.setAdapter(adapter);
    }

    @Override
    protected void setAttribute() {
        drug_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(DrugListActivity.this, DrugDetailActivity.class);
                // position indexes datas directly, so the adapter's rows must match this list one
                // to one.
                intent.putExtra("drugName", datas.get(position).getNrName());
                intent.putExtra("drugId", datas.get(position).getNrId());
                startActivity(intent);
            }
        });
        back_hd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The caller gets RESULT_OK on each exit path, with no data attached.
                setResult(RESULT_OK);
                finish();
                
            }
        });

    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
    
}
