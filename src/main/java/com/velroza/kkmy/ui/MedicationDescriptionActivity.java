/*
 * Shows the detail page for one medicine class by posting the class id to the server and filling
 * three areas from the single reply. The reply's related classes and its comma-separated common
 * drug names are kept in lists, and those lists drive two rows of underlined links. The reply's
 * guide text is an XML string, which is parsed into title and body pairs for the list adapter.
 * Tapping a common drug opens a search for that name, and tapping a related class opens another
 * copy of this screen for that class. Each list here is only appended to, never cleared.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DecriptionBean;
import com.velroza.kkmy.bean.MedicationDsBean;
import com.velroza.kkmy.bean.MedicationGuide;
import com.velroza.kkmy.bean.Tag;
import com.velroza.kkmy.ui.adapter.DrugDescriptionAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.AdjustLayout;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MedicationDescriptionActivity extends BaseActivity {

    private TextView title_tv;
    private Button btn_back;
    private AdjustLayout common_layout, unit_layout;
    private MyListView list;
    private String title;
    private int medicineClassId;
    private String medicineGuide;
    /**
     * Drug names from the reply's commonDrug string, one per comma-separated piece; this list
     * decides both the common section's visibility and its links.
     */
    private List<String> commonData = new ArrayList<String>();
    /**
     * Related classes from the reply; each one supplies a link label and the class id that the
     * link opens.
     */
    private List<MedicationDsBean.unionDrug> unionDrugData = new ArrayList<MedicationDsBean.unionDrug>();
    /**
     * Parsed guide sections, handed to the adapter when it is created; the list is filled in place
     * and the adapter is then notified.
     */
    private List<DecriptionBean> listdecription = new ArrayList<DecriptionBean>();
    private DrugDescriptionAdapter adapter;
    private LinearLayout common_linear, unit_linear;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // These are the same two keys that the related-class link below fills; the id is what
            // the detail request sends.
            title = bundle.getString("title");
            medicineClassId = bundle.getInt("medicineClassId");
        }
        // The adapter is given listdecription itself, so appending to that list and notifying is
        // enough to show parsed sections.
        adapter = new DrugDescriptionAdapter(this, listdecription);
        // The request is sent here, once, and its reply fills all the lists above.
        dogetDescription();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_medication_description);
        title_tv = (TextView) findViewById(R.id.title_tv);
        btn_back = (Button) findViewById(R.id.btn_back);
        list = (MyListView) findViewById(R.id.list);
        common_linear = (LinearLayout) findViewById(R.id.common_linear);
        unit_linear = (LinearLayout) findViewById(R.id.unit_linear);
        common_layout = (AdjustLayout) findViewById(R.id.common_layout);
        unit_layout = (AdjustLayout) findViewById(R.id.unit_layout);
        // Shows the title read in initData, so the text is only set if that method ran before this
        // one.
        title_tv.setText(title);
    }

    @Override
    protected void setAttribute() {
        list.setAdapter(adapter);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 获取药品具体信息
     */
    public void dogetDescription() {
        // Without a network only a toast appears, and no progress dialog is opened, so there is
        // nothing to dismiss.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress("", getString(R.string.loading), false);
        Map<String, Object> params = new HashMap<String, Object>();
        // The class id is the only business parameter; generaterPostRequestParams turns this map
        // into the form fields posted with the request.
        params.put("medicineClassId", medicineClassId);
        String url = HttpUrlConstant.getPostUrl(this, "/medicineGuide/getMedicineClassDetail.do");
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<MedicationDsBean>(Request.Method.POST, url, MedicationDsBean.class,
                new Response.Listener<MedicationDsBean>() {

                    @Override
                    public void onResponse(MedicationDsBean response) {
                        // "000000" marks success; for any other code nothing is filled, but the
                        // progress dialog is still dismissed below.
                        if ("000000".equals(response.getBody().getCode())) {
                            List<MedicationDsBean.unionDrug> obj = response.getBody().getResult().getUnionDrugList();
                            // A null or empty related-class list is skipped, which leaves
                            // unionDrugData empty so that its section is hidden.
                            if (obj != null && obj.size() != 0) {
                                unionDrugData.addAll(obj);
                            }
                            getCommonDrugs(response.getBody().getResult().getCommonDrug());
                            // Section visibility is set from the two lists just filled, before the
                            // guide is parsed.
                            showRecommendText();
                            medicineGuide = response.getBody().getResult().getMedicineGuide();
                            // A failure while parsing the guide is caught here, so the drug links
                            // below are still built.
                            try {
                                xmlAnalyze(medicineGuide);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Links are built last, from the same lists that decided which
                            // sections are visible.
                            showRecomendDrugs(commonData, unionDrugData);
                        }
                        dismissProgress();
                    }
                }, getErrorListener()).setParams(lastParams));

    }

    /**
     * 解析用药指导详情
     */

    public void xmlAnalyze(String xml) throws Exception {
        // Stays null if the parser throws before the start-document event; in that case no
        // sections are added.
        MedicationGuide gui = null;
        try {
            XmlPullParserFactory Factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = Factory.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int event = pullParser.getEventType();
            Tag tag = null;
            List<Tag> tagList = null;
            List<String> body = null;
            // Expects the nesting MedicationGuide, then tag, then title and body, then p. Each tag
            // becomes one Tag holding its title text and its list of p texts, and closing
            // MedicationGuide attaches all the tags to gui; other elements are ignored.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    gui = new MedicationGuide();
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    if ("MedicationGuide".equals(name)) {
                        tagList = new ArrayList<Tag>();
                    } else if ("tag".equals(name)) {
                        tag = new Tag();
                    } else if ("title".equals(name)) {
                        // nextText reads the element's text; a title outside any tag finds tag
                        // null and throws, which ends parsing through the catch below.
                        tag.setTitle(pullParser.nextText());
                    } else if ("body".equals(name)) {
                        body = new ArrayList<String>();
                    } else if ("p".equals(name)) {
                        body.add(pullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endName = pullParser.getName();
                    if ("MedicationGuide".equals(endName)) {
                        gui.setTagList(tagList);
                    } else if ("tag".equals(endName)) {
                        tagList.add(tag);
                    } else if ("body".equals(endName)) {
                        // The body list is attached only when body closes, so a tag with no body
                        // element never has setBody called.
                        tag.setBody(body);
                    }
                    break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The finally refreshes the adapter even when building the items throws, for example when
        // gui exists but its tag list was never set; that exception then reaches the caller's
        // catch.
        try {
            getDecriptionData(gui);
        } finally {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 适配数据
     */
    public void getDecriptionData(MedicationGuide gui) {
        if (gui != null) {
            // Sections are appended in document order, one DecriptionBean per parsed tag.
            for (int h = 0; h < gui.getTagList().size(); h++) {
                DecriptionBean item = new DecriptionBean();
                item.setTitle(gui.getTagList().get(h).getTitle());
                item.setBody(getDesString(gui.getTagList().get(h).getBody()));
                listdecription.add(item);
            }
        }
    }

    /**
     * 获取用药内容具体信息
     */
    public String getDesString(List<String> body) {
        StringBuffer buffer = new StringBuffer();
        // Each paragraph gets an indent of two wide space characters and a trailing newline, so
        // ["A", "B"] gives the indent, A, a newline, the indent, B, and a newline.
        for (String str : body) {
            buffer.append("　　").append(str).append("\n");
        }
        return buffer.toString();
    }

    /**
     * 显示推荐药品列表
     * @param commonDrug 常用药品
     * @param unionDrug 相关分类
     */
    public void showRecomendDrugs(List<String> commonDrug, List<MedicationDsBean.unionDrug> unionDrug) {
        // Pixel padding applied to every link view as left 30, top 5, right 5, bottom 30.
        int padding_big = 30;
        int padding_small = 5;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (final String drugName : commonDrug) {
            View view = layoutInflater.inflate(R.layout.drug_recomend_items, null);
            view.setPadding(padding_big, padding_small, padding_small, padding_big);
            final TextView tv_drug = (TextView) view.findViewById(R.id.tv_drug);
            tv_drug.setText(drugName);
            // setFlags replaces all of the paint's flags with underline alone rather than adding
            // underline to the existing ones.
            tv_drug.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_drug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String keyword = drugName;
                    // Searches for the exact piece taken from the commonDrug string, including any
                    // spaces around it.
                    ComprehensiveSearchResultActivity.startActivity(MedicationDescriptionActivity.this, keyword, 1);
                }
            });
            common_layout.addView(view);
        }
        for (final MedicationDsBean.unionDrug drug : unionDrug) {
            View view = layoutInflater.inflate(R.layout.drug_recomend_items, null);
            view.setPadding(padding_big, padding_small, padding_small, padding_big);
            TextView tv_class_name = (TextView) view.findViewById(R.id.tv_drug);
            tv_class_name.setText(drug.getClassName());
            tv_class_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_class_name.setText(drug.getClassName());
            tv_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String tit = drug.getClassName();
                    int Id = drug.getMedicineClassId();
                    // Opens a new instance of this same screen for the related class, so pressing
                    // back returns to this one.
                    Intent intent = new Intent(MedicationDescriptionActivity.this, MedicationDescriptionActivity.class);
                    intent.putExtra("title", tit);
                    intent.putExtra("medicineClassId", Id);
                    startActivity(intent);
                }
            });
            unit_layout.addView(view);
        }

    }

    /**
     * 拆分常用药品
     */
    public void getCommonDrugs(String str) {
        // Null or empty input adds nothing, so the common section stays hidden.
        if (str == null || str.length() == 0) {
            return;
        }
        // Pieces are not trimmed; String.split drops trailing empty pieces but keeps inner ones,
        // so "a,,b," yields "a", "", "b".
        String[] Drugs = str.split(",");
        for (int i = 0; i < Drugs.length; i++) {
            commonData.add(Drugs[i]);
        }
    }

    /**
     *判断是否显示推荐文字
     */
    public void showRecommendText() {
        // Each section's container is hidden when its list is empty and shown otherwise.
        if (commonData == null || commonData.size() == 0) {
            common_linear.setVisibility(View.GONE);
        } else {
            common_linear.setVisibility(View.VISIBLE);
        }
        if (unionDrugData == null || unionDrugData.size() == 0) {
            unit_linear.setVisibility(View.GONE);
        } else {
            unit_linear.setVisibility(View.VISIBLE);
        }
    }
}
