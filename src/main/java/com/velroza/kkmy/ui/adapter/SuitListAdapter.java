/*
 * Lists suits as rows from item_suit_list, each with name, suit price, original price, discount
 * amount, a buy button and a nested MyListView of the suit's drugs. Taps are not handled here.
 * They are turned into Message objects and handed straight to the Handler.Callback given in the
 * constructor, with WHAT_BUY or WHAT_INTO_DETAIL telling the receiver which action occurred. On
 * each bind a new SuitDrugsAdapter is built from that suit's drug list and set on the nested list.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.SuitInfo;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class SuitListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<SuitInfo> suitDatas;
    private SuitDrugsAdapter drugsAdapter;
    /**
     * Receives the buy and drug-detail messages; handleMessage is called directly rather than
     * posted through a Handler, so it runs inside the click handler on the same thread.
     */
    private Handler.Callback callback;
    private FormatNumberUtil numberUtil;
    /**
     * Values of Message.what sent to the callback; a receiver switches on these to tell a buy tap
     * from a drug tap.
     */
    public static final int WHAT_BUY = 0;
    public static final int WHAT_INTO_DETAIL = 1;

    public SuitListAdapter(Context context, ArrayList<SuitInfo> suitDatas,
            Handler.Callback callback) {
        mContext = context;
        this.suitDatas = suitDatas;
        this.callback = callback;
        numberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
        return suitDatas == null ? 0 : suitDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_suit_list, null);
            holder.suitNameTxt = (TextView) convertView
                    .findViewById(R.id.txt_suit_name);
            holder.drugsList = (MyListView) convertView
                    .findViewById(R.id.list_item_suit);
            holder.suitPriceTxt = (TextView) convertView
                    .findViewById(R.id.txt_suit_price);
            holder.suitOriginalPriceTxt = (TextView) convertView
                    .findViewById(R.id.txt_original_price);
            holder.freeMonneyTxt = (TextView) convertView
                    .findViewById(R.id.txt_suit_coupon);
            holder.buyBtn = (Button) convertView.findViewById(R.id.btn_buy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuitInfo suitInfo = suitDatas.get(position);
        String suitName = suitInfo.getSuitName();
        // TextUtils.isEmpty treats both null and an empty name as empty, and either case shows the
        // fallback title 优惠套装.
        if (TextUtils.isEmpty(suitName)) {
            holder.suitNameTxt.setText("优惠套装");
        } else {
            holder.suitNameTxt.setText(suitName);
        }
        holder.suitPriceTxt.setText(numberUtil.format(suitInfo.getSuitPrice()));
        // Each amount is formatted first and then inserted into a resource template with
        // String.format, so the template decides the text around the number.
        holder.suitOriginalPriceTxt.setText(String.format(mContext
                .getResources().getString(R.string.string_suit_oprice),
                numberUtil.format(suitInfo.getOriginalPrice())));
        holder.freeMonneyTxt.setText(String.format(mContext.getResources()
                .getString(R.string.string_suit_coupon),
                numberUtil.format(suitInfo.getFreeMoney())));
        // Listeners are set again on every bind, so a recycled row reports the position it now
        // shows and not the one it was created for.
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buySuit(position);
            }
        });
        // The field keeps only the adapter of the row bound most recently; each nested list holds
        // its own adapter.
        drugsAdapter = new SuitDrugsAdapter(mContext,
                suitInfo.getSuitDrugList());
        holder.drugsList.setAdapter(drugsAdapter);
        holder.drugsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int childPosition, long id) {
                intoDrugDetail(position, childPosition);
            }
        });
        return convertView;
    }

    /**
     * Sends WHAT_BUY with arg1 set to the suit's row position, so the receiver must index the same
     * list that was given to this adapter.
     */
    private void buySuit(int position) {
        Message msg = new Message();
        msg.what = WHAT_BUY;
        msg.arg1 = position;
        callback.handleMessage(msg);
    }

    /**
     * 进入药品详情页
     */
    private void intoDrugDetail(int position, int childPosition) {
        // Sends WHAT_INTO_DETAIL with arg1 set to the drug's id parsed as an int and obj set to
        // its name. If the id is not a decimal integer or an index is out of range, the exception
        // is printed and no message is sent.
        try {
            Message msg = new Message();
            msg.what = WHAT_INTO_DETAIL;
            msg.arg1 = Integer
                    .parseInt(((DrugInfo) suitDatas.get(position).getSuitDrugList()
                            .get(childPosition)).getNrId());
            msg.obj = ((DrugInfo) suitDatas.get(position).getSuitDrugList()
                    .get(childPosition)).getNrName();
            callback.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {
        private MyListView drugsList;
        private TextView suitNameTxt;
        private Button buyBtn;
        private TextView suitPriceTxt;
        private TextView suitOriginalPriceTxt;
        private TextView freeMonneyTxt;
    }
}
