/*
 * Shows one merchant's drug list inside WeShopActivity, with a header card for the merchant, an
 * adapter-backed list and a footer that loads more on scroll. The host activity owns the drug
 * list, the shopping-cart drugs, the page counter and the totals, and this fragment reads and
 * bumps them. The activity attaches first and supplies mContext, then onCreate builds helpers from
 * it, then onCreateView reads the arguments and builds the adapter, the header and the footer.
 * After that, the activity reports each data change through notifyDataSetChanged(code, total),
 * which also picks whether the next page load asks for hot drugs or search results.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.ui.WeShopActivity;
import com.velroza.kkmy.ui.WeShopIntroductionActivity;
import com.velroza.kkmy.ui.adapter.WeShopAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.LoadMoreView;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MerchantsDrugListFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "MerchantsDrugListFragment";

    /**热卖列表的请求Code*/
	public static final int REQUEST_CODE_HOTDRUGS = 1;

    /**搜索列表的请求Code*/
	public static final int REQUEST_CODE_SEARTCH_DRUGS = 2;

	private float buyTotalprice = 0;// 购买总价格
	
	private int totalBuyNum = 0;// 购买总数量

	private UserInfoPreference userInfoPreference;//记录当前用户信息

	private ShoppingCartDbManager cartDbManager;//提供数据库操作

    private LoadMoreView mListLoadMoreView;
    
    private OnLoadMoreScrollListener mListOnLoadMoreScrollListener;
    private View linearlayout_prompt;
    private TextView the_store_drug_prompt_text;
    
    /**列表分页加载的激发类*/
    public int REQUEST_CODE = REQUEST_CODE_HOTDRUGS;
    
    
    WeShopActivity mContext;//Activity
    ListView mlistview;
    private View nodata_layout;
    ProgressBar progressBar;
    WeShopAdapter weShopAdapter;

    TextView weShop_youhui_Text;//优惠说明
    
    private TextView weshop_content_list_point_score;
    private TextView weshop_content_list_header_order_number;
    private RoundCornerImageView  weshop_content_list_header_logo;
    private ImageView inthework_icon;//营业状态
    private  MerchantDetail.Result merchantDetail_Result;
	private ImageLoader Loader;//UniversalImageLoader
	private KkmyImageLoader imageLoader;//自定义ImageLoader
	private int nrId;
	
	
	

    /**
     * Drives the floating prompt bar, and is wrapped by the load-more scroll listener, which
     * passes scroll events on to it.
     */
    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	
        	the_store_drug_prompt_text.setText(weShopAdapter.getDrugPromptSellLikeHotcakes());
        	
        	// ListView positions count the header as 0, so with countHot 3 the bar stays hidden
        	// for first visible items 0 to 3 and shows from 4. When countHot is 0, any first
        	// visible item above 0 matches neither branch, so the bar keeps its last visibility.
        	if (firstVisibleItem <= weShopAdapter.getCountHot()){	//热卖条目仍可见时隐藏提示
				linearlayout_prompt.setVisibility(View.GONE);
        	
			}else if (weShopAdapter.getCountHot() > 0 && (firstVisibleItem > weShopAdapter.getCountHot())) {
				linearlayout_prompt.setVisibility(View.VISIBLE);
			}
        	
        }
    };
    
    
    WeShopAdapter.OnAnimationShopCartListener mAnimationShopCartListener;
	private DrugListFragmentCallBack mDrugListFragmentCallBack;
	
	/**
	 * Android recreates fragments through this no-argument constructor, so a listener passed to
	 * the other constructor is lost then; onAttach falls back to the activity as the listener.
	 */
	public MerchantsDrugListFragment() {
	}
	
	
    /**
     * 构造函数
     * @param mAnimationShopCartListener
     */
    public MerchantsDrugListFragment(WeShopAdapter.OnAnimationShopCartListener mAnimationShopCartListener) {
    	this.mAnimationShopCartListener = mAnimationShopCartListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	LogUtil.e(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
    	
    	// mContext is assigned in onAttach, which runs before onCreate. Loader is set only here,
    	// yet onDestroy calls stop on it.
    	if (getActivity() != null){
    		Loader = ImageLoader.getInstance();
        	userInfoPreference = new UserInfoPreference(mContext);
            cartDbManager = ShoppingCartDbManager.getInstance(mContext);
            imageLoader = new KkmyImageLoader(mContext);
    	}
    	
	}
    
    
    

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	
    	LogUtil.e(TAG,"onCreateView~~~");
    	LogUtil.i(TAG, hashCode()+"");
    	
    	View view = inflater.inflate(R.layout.merchants_druglist_fragment_layout,null);
    	
    	// The order matters: initData must fill merchantDetail_Result and nrId before initView and
    	// the header read them, and initViewAttribute needs the header's text views that initView
    	// creates.
    	initData();
    	initView(view);
    	initViewAttribute();
    	
    	mContext.initNumber(mContext.getShoppingCartDrugs());
    	
    	return view;
	}
    



	/**初始化加载View*/
    public void initView(View view) {
    	linearlayout_prompt = view.findViewById(R.id.linearlayout_prompt);
    	the_store_drug_prompt_text = (TextView) view.findViewById(R.id.the_store_drug_prompt_text);
        mlistview = (ListView) view.findViewById(R.id.merchants_druglist_fragment_layout_listview);
        // countHot is seeded with the size of the activity's shopping-cart drug list. The scroll
        // prompt and the footer's total both count these cart entries in front of the fetched
        // drugs.
        weShopAdapter = new WeShopAdapter(mContext, mContext.getListDrugs(), "" + merchantDetail_Result.getMerchantId());
        weShopAdapter.setAnimationShopCartListener(mAnimationShopCartListener);
        weShopAdapter.setDrugListFragmentCallBack(mDrugListFragmentCallBack);
        weShopAdapter.setCountHot(mContext.getShoppingCartDrugs().size());
        // Header and footer are added before setAdapter so the ListView wraps the adapter with
        // them, which older platform versions require.
        initListViewHeader();
        initListViewFooter();
        mlistview.setAdapter(weShopAdapter);
        
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        nodata_layout = view.findViewById(R.id.nodata_layout);
	}
    
    public void setNodataLayoutVisible(int visible){
    	if (nodata_layout != null){
    		nodata_layout.setVisibility(visible);
    	}
    }

    /**
     * 初始化ListViewHeader
     */
    public void initListViewHeader() {
        if (mlistview != null) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.weshop_content_list_header, null);
            
            inthework_icon = (ImageView) headView.findViewById(R.id.inthework_icon);
            weshop_content_list_point_score = (TextView) headView.findViewById(R.id.weshop_content_list_point_score_the_point_score);// 评分
            weshop_content_list_header_order_number = (TextView) headView.findViewById(R.id.weshop_content_list_header_order_number);//销售数量
            weShop_youhui_Text = (TextView) headView.findViewById(R.id.weshop_youhui_text);// 优惠信息
            
            Button number_of_order_Btn = (Button) headView.findViewById(R.id.weshop_content_list_header_phoneicon);
            Button mapBtn = (Button) headView.findViewById(R.id.weshop_content_list_header_mapicon);
            number_of_order_Btn.setOnClickListener(this);
            mapBtn.setOnClickListener(this);

            // Only isOff 0 or 1 changes the open-for-business icon; any other value leaves the
            // layout's default visibility.
            if (merchantDetail_Result.getIsOff() == 0){//营业中
            	inthework_icon.setVisibility(ImageView.VISIBLE);
                
            }else if (merchantDetail_Result.getIsOff() == 1){//休息中
            	inthework_icon.setVisibility(ImageView.GONE);
            }
            
            
            weshop_content_list_header_logo = (RoundCornerImageView) headView.findViewById(R.id.weshop_content_list_header_logo);
            
            /**转换为剪切尺寸并设置图片地址*/
            String merchantDetail_Logo = AndroidUtils.getImgUrl(merchantDetail_Result.getMerchantPic(), 122, 122);
            imageLoader.loadImage(merchantDetail_Logo,weshop_content_list_header_logo,R.drawable.merchant_default_pic);
            
            weshop_content_list_header_logo.setOnClickListener(this);
            
            mlistview.addHeaderView(headView);
        }
    }
    
    /**
     * 移动到指定位置
     * @param position
     */
    public void setListViewSelection(int position) {
    	if (mlistview != null) {
			mlistview.setSelection(position);
		}
	}

    /**
     * 初始化ListViewFooter
     */
    public void initListViewFooter() {
        if (mlistview != null) {
            mListLoadMoreView = new LoadMoreView(mContext);
            mListLoadMoreView.setMessageLoading(R.string.tip_loading_more);
            mListLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
            mListLoadMoreView.setOnLoadMoreListener(
            new LoadMoreView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    doLoadMoreTask(REQUEST_CODE);
                }
            });

            // The expected item total is the activity's hot-drug total plus the cart entries,
            // matching how notifyDataSetChanged later resets it.
            mListOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mContext.total_hotDrugs + mContext.getShoppingCartDrugs().size(), mListLoadMoreView,
                    mListOnScrollListener,weShopAdapter);

            // PauseOnScrollListener keeps images loading during a normal scroll but pauses them
            // during a fling, and forwards every scroll event to the load-more listener.
            mlistview.setOnScrollListener(new PauseOnScrollListener(Loader, false, true, mListOnLoadMoreScrollListener));
            mlistview.addFooterView(mListLoadMoreView);
        }
    }

    private void doLoadMoreTask(int requestCode) {
        // The network check comes before pageNo is incremented, so a tap while offline does not
        // skip a page.
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_LONG).show();
            return;
        }
        mContext.pageNo++;
        switch (requestCode) {
            case REQUEST_CODE_HOTDRUGS:
            	// nrId comes from the "drugId" argument and is 0 when that key is missing, because
            	// Bundle.getInt defaults to 0.
            	mContext.getHotsellingDrugs("" + merchantDetail_Result.getMerchantId(),""+nrId);
                break;
            case REQUEST_CODE_SEARTCH_DRUGS:
            	mContext.getSearchDrugsList(""+merchantDetail_Result.getMerchantId(),mContext.id1,mContext.id2);
                break;
        }
    }


    /**初始化ViewAttribute*/
	public void initViewAttribute() {
        
		weshop_content_list_point_score.setText(""+merchantDetail_Result.getEvaluateStar());
        weshop_content_list_header_order_number.setText("" + merchantDetail_Result.getOrderNum()); 
        weShop_youhui_Text.setText(merchantDetail_Result.getCouponText());
        
        // Code 0 marks the first fill as the hot-drug list, so the load-more target starts as hot
        // drugs.
        notifyDataSetChanged(0, mContext.total_hotDrugs);
	}

	
	/**初始化Data*/
    public void initData() {
    	
        // Requires the arguments bundle to carry a serialized MerchantDetail.Result under
        // "merchant"; initView and the header dereference it without a null check.
        Bundle bundle = getArguments();
        merchantDetail_Result = (MerchantDetail.Result) bundle.getSerializable("merchant");
        nrId = bundle.getInt("drugId");
        
        LogUtil.v(TAG,"nrId:"+nrId);
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weshop_content_list_header_logo: //商户介绍信息
            	WeShopIntroductionActivity.toActivity(mContext, merchantDetail_Result.getMerchantId()+"");
                break;

            case R.id.weshop_content_list_header_mapicon: // 地图
            	// The map screen takes a list of shops, so the merchant is wrapped as a single
            	// OrderBean result, with isFranchise forced to 1.
            	ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
            	OrderBean.Body.Result result = new OrderBean.Body.Result();
            	result.setMerchantName(merchantDetail_Result.getMerchantName());
            	result.setMerchantTel(merchantDetail_Result.getMerchantMobile());
            	result.setMerchantLatitude(merchantDetail_Result.getMerchantLatitude());
            	result.setMerchantLongitude(merchantDetail_Result.getMerchantLongitude());
            	result.setMerchantId((int) merchantDetail_Result.getMerchantId());
            	result.setMerchantAttrs(merchantDetail_Result.getMerchantAttrs());
            	result.setIsMember(merchantDetail_Result.getIsMember());
            	result.setIsExclusive(merchantDetail_Result.getIsExclusive());
            	result.setIsFranchise(1);
            	shops.add(result);
            	ChemistNearByActivity.startAction(mContext, shops, true);
                break;

            case R.id.weshop_content_list_header_phoneicon:// 打电话
            	if (merchantDetail_Result != null && !TextUtils.isEmpty(merchantDetail_Result.getMerchantMobile())) {
            		// ACTION_DIAL only opens the dialer with the number filled in, so no call is
            		// placed and no call permission is needed.
            		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantDetail_Result.getMerchantMobile()));
            		startActivity(intent);
            	}else{
            		Toast.makeText(mContext, getString(R.string.nomobile), Toast.LENGTH_SHORT).show();
            	}
                break;
        }
    }


	@Override
	public void onAttach(Activity activity) {
    	LogUtil.e(TAG,"onAttach");
    	
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a WeShopActivity, because the
		// fragment reads that activity's lists, counters and request methods.
		mContext = (WeShopActivity) activity;
		// A listener given through the constructor takes priority; the activity is used only when
		// none was given.
		if (mAnimationShopCartListener == null && activity instanceof WeShopAdapter.OnAnimationShopCartListener) {
			mAnimationShopCartListener = (WeShopAdapter.OnAnimationShopCartListener) activity;
		}
		
		if (activity instanceof DrugListFragmentCallBack){
			mDrugListFragmentCallBack = (DrugListFragmentCallBack)activity;
		}else{
			throw new IllegalStateException("MerchantsDrugListFragment所在的Activity必须实现DrugListFragmentCallBack接口");
		}
		
	}
	/**
	 * Implemented by the host activity and handed to the adapter, which reports list item clicks
	 * through it.
	 */
	public interface DrugListFragmentCallBack{

		/**当列表中点击了项时*/
		void onItemSelected(DrugDetails.Body.Result drugResult, String drugCategoryId);

	}


    public void notifyDataSetChanged() {
        weShopAdapter.notifyDataSetChanged();
    }
	/**
	 * 更新Adapter
	 * @param notifyCode 当前类型
	 * @param totalCount 总数量
	 */
	public void notifyDataSetChanged(int notifyCode,int totalCount) {
		
		// The total again adds the cart entries, so the load-more listener compares the right
		// count against the adapter's rows.
		if (mListOnLoadMoreScrollListener != null){
			/**设置总数量*/
		    mListOnLoadMoreScrollListener.setTotalCount(totalCount+mContext.getShoppingCartDrugs().size());
		}
		
		if (weShopAdapter != null){
			// The hot count is reset only on the first page, so later pages append without moving
			// the prompt threshold.
			if (mContext.pageNo <= 1){
				weShopAdapter.setCountHot(mContext.getShoppingCartDrugs().size());
			}
			if (notifyCode == 1) {//如果是搜索列表
				REQUEST_CODE = REQUEST_CODE_SEARTCH_DRUGS;
				weShopAdapter.setDrugPromptSellLikeHotcakes(notifyCode);
				// Moves to the position equal to the cart entry count minus one, with the header
				// counted as position 0. For example, 3 cart entries select position 2.
				mlistview.setSelection(mContext.getShoppingCartDrugs().size()-1);
				weShopAdapter.notifyDataSetChanged();
			}else if (notifyCode == 0) {
				REQUEST_CODE = REQUEST_CODE_HOTDRUGS;
				weShopAdapter.setDrugPromptSellLikeHotcakes(notifyCode);
				weShopAdapter.notifyDataSetChanged();
			}else if (notifyCode == -1) {
				weShopAdapter.notifyDataSetChanged();
			}
		}
		
		
		// Ends the footer's loading state after each update, so the next scroll to the bottom can
		// start another load.
		if (mListLoadMoreView != null){
			/**设置加载完成*/
			mListLoadMoreView.setLoadFinished(true);
		}

		// The empty view shows only for a hot-drug update with an empty list; search and
		// refresh-only updates always hide it.
		if (notifyCode == 0 && mContext !=null && mContext.getListDrugs().isEmpty()) {
			setNodataLayoutVisible(View.VISIBLE);
		}else{
			setNodataLayoutVisible(View.GONE);
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears only the fragment's reference; the adapter keeps the callback it got in initView.
		mDrugListFragmentCallBack = null;
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Pauses UniversalImageLoader's tasks when the fragment goes away.
		Loader.stop();
	
		if (cartDbManager != null){
			cartDbManager.closeDB();
		}
		
	}
    
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the page's visible time for the
		// analytics SDK, keyed by the class's simple name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}


    public void onStop() {
        super.onStop();
        // Cancels every pending request tagged with this fragment, so responses do not arrive
        // after the fragment has stopped.
        RequestManager.getInstance().cancelAll(this);
    }



}
