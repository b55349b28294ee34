/*
 * Shows one status-filtered, paged list of a user's orders and handles each row's actions:
 * confirming receipt, cancelling, extending pickup, collecting a merchant, rating, paying, viewing
 * logistics and re-adding an order's items to the cart. loadOrders fetches a page by pageNo and
 * pageSize, and onOrdersLoaded converts each raw OrderInfo into an OrderInfo2 row. It appends to
 * the parallel lists rawOrders and orderItems, then advances pageNo. The loading flag and
 * refreshPending keep fetches one at a time: a refresh that arrives mid-fetch is deferred and
 * replayed when the current request completes. Every server call checks connectivity, signs a
 * parameter map with ParamSigner and posts it through executeRequest with a RequestCallback,
 * except collectMerchant, which skips the connectivity check.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AllOrderBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.ImageType;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.bean.OrderInfo;
import com.velroza.kkmy.bean.OrderInfo2;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.ui.CashierDeskActivity;
import com.velroza.kkmy.ui.LogisticsInfoActivity;
import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.MerchantEvaluateActivity;
import com.velroza.kkmy.ui.NewAllOrderActivity;
import com.velroza.kkmy.ui.OrderCancelCauseActivity;
import com.velroza.kkmy.ui.OrderInfoActivity;
import com.velroza.kkmy.ui.adapter.OrderListAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.RatingDialog;
import com.velroza.kkmy.ui.widget.PickOrderCodeDialog;
import com.velroza.kkmy.ui.widget.ConfirmDialog;
import com.sollavex.kkmy.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OrderListAdapter.OnOrderActionListener, OrderListAdapter.OnMerchantInfoListener,
        OrderListAdapter.OnReceiveListener, OrderListAdapter.OnCancelListener, OrderListAdapter.OnExtendListener,
        OrderListAdapter.OnBuyAgainListener, OrderListAdapter.OnLogisticsListener, OrderListAdapter.OnCollectListener,
        OrderListAdapter.OnPayListener, OrderListAdapter.OnConfirmListener, RefreshLayout.OnLoadListener,
        RatingDialog.OnRatingListener {

    /**
     * Status filters passed to newInstance and sent as the "status" request parameter;
     * setEmptyType switches on these same values (0, 1, 2, 4, 5) written as literals.
     */
    public static final int STATUS_ALL = 0;
    public static final int STATUS_PAID = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_RECEIVING = 4;
    public static final int STATUS_FINISHED = 5;
    // 取消订单
    private static final int REQUEST_CANCEL_ORDER = 1;
    // 订单详情
    public static final int REQUEST_ORDER_INFO = 2;
    /**
     * Handled like the other two request codes in onActivityResult: an OK result reloads the list
     * from page one.
     */
    private static final int REQUEST_REFRESH = 3;

    /**
     * Shown only while orderItems is empty, which updateEmptyView decides.
     */
    private EmptyDataLayout emptyLayout;
    private RefreshLayout refreshLayout;
    private ListView orderListView;

    /**
     * Display rows for the adapter, index-aligned with rawOrders. A position from the adapter or
     * list view addresses the same order in both lists. Both are changed in place with clear and
     * addAll, then the adapter is notified.
     */
    private List<OrderInfo2> orderItems;
    /**
     * Server objects for the loaded orders, cleared and appended together with orderItems.
     * buildShopCartItems reads their detail entries by the same position.
     */
    private List<OrderInfo> rawOrders;
    private OrderListAdapter adapter;
    /**
     * One of the STATUS_ values, read from the arguments; it filters the request and picks the
     * empty-page style.
     */
    private int orderStatus;
    private UserSession userSession;
    private int pageSize = 10; // 每页数据条数
    /**
     * Next page to request. It starts at 1, reloadOrders and runPendingRefresh reset it to 1, and
     * each successful response increments it. A response handled while it is 1 replaces the list
     * instead of appending.
     */
    private int pageNo = 1;
    /**
     * Server-reported total for this status, compared with orderItems.size() to decide whether
     * more pages remain.
     */
    private int totalCount; // 数据总条数
    /**
     * True from the moment a list request is issued until its onError or onCompleted runs; while
     * set, further loadOrders calls return at once.
     */
    private boolean loading;
    /**
     * Set when a reload arrives during a fetch; onCompleted then replays it through
     * runPendingRefresh.
     */
    private boolean refreshPending;

    /**
     * Stores the status in the fragment arguments so it is still available when onCreateView reads
     * it in initArguments.
     */
    public static OrderListFragment newInstance(int orderStatus) {
        Bundle args = new Bundle();
        args.putInt("orderStatus", orderStatus);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list, null);
        // Views are bound first and arguments and lists second, because initListeners uses both.
        // It also starts the first request, which needs orderStatus, userSession and the adapter's
        // list.
        bindViews(rootView);
        initArguments();
        initListeners();
        return rootView;
    }

    private void bindViews(View rootView) {
        emptyLayout = (EmptyDataLayout) rootView.findViewById(R.id.empty_layout);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        orderListView = (ListView) rootView.findViewById(R.id.order_list);
    }

    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            orderStatus = args.getInt("orderStatus");
        }
        // Supplies the userId sent with the list, cart, collect and extend requests.
        userSession = new UserSession(getActivity());
        orderItems = new ArrayList<OrderInfo2>();
        rawOrders = new ArrayList<OrderInfo>();
    }

    private void initListeners() {
        // The refresh layout gets the list view plus refresh and load-more callbacks; onRefresh
        // and onLoadMore below are what it calls.
        refreshLayout.setListView(orderListView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The adapter receives the orderItems list itself, so later in-place changes plus
        // notifyDataSetChanged update the rows.
        adapter = new OrderListAdapter(getActivity(), orderItems);
        orderListView.setAdapter(adapter);

        // Requests the first page with forceReload true, which shows the progress dialog for the
        // initial load.
        loadOrders(true);

        adapter.setOnMerchantInfoListener((OrderListAdapter.OnMerchantInfoListener) this);
        adapter.setOnReceiveListener((OrderListAdapter.OnReceiveListener) this);
        adapter.setOnCancelListener((OrderListAdapter.OnCancelListener) this);
        adapter.setOnExtendListener((OrderListAdapter.OnExtendListener) this);
        adapter.setOnBuyAgainListener((OrderListAdapter.OnBuyAgainListener) this);
        adapter.setOnCollectListener((OrderListAdapter.OnCollectListener) this);
        adapter.setOnConfirmListener((OrderListAdapter.OnConfirmListener) this);
        adapter.setOnLogisticsListener((OrderListAdapter.OnLogisticsListener) this);
        adapter.setOnPayListener((OrderListAdapter.OnPayListener) this);
        adapter.setOnOrderActionListener((OrderListAdapter.OnOrderActionListener) this);
        // Rating a merchant from a row opens the evaluation screen; the int id is sent as a string
        // extra.
        adapter.setOnEvaluateListener(new OrderListAdapter.OnEvaluateListener() {

            @Override
            public void onEvaluate(int merchantId) {
                Intent intent = new Intent(getActivity(), MerchantEvaluateActivity.class);
                intent.putExtra("merchantId", merchantId + "");
                startActivity(intent);

            }
        });

        // 订单列表点击事件，跳转到订单详情页面
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                // The clicked position indexes orderItems directly. The merchant name is passed
                // along with the id, and the screen is started for a result, so an OK return
                // reloads the list.
                intent.putExtra("orderId", orderItems.get(position).getOrderId());
                intent.putExtra("merchantName", orderItems.get(position).getMerchantObj().getMerchantName());
                startActivityForResult(intent, REQUEST_ORDER_INFO);
            }
        });
    }

    private void loadOrders(boolean forceReload) {

        // Without a network it returns before touching loading, so a later call can still start a
        // request.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_LONG).show();
            return;
        }
        // forceReload only decides whether the progress dialog is shown; which page is fetched
        // depends on pageNo alone.
        if (forceReload) {
            showProgress("", "", true);
        }

        // A call made while a fetch is in flight is dropped, not queued. Only reloadOrders
        // remembers a dropped refresh, through refreshPending.
        if (loading) {
            return;
        }
        loading = true;

        // The query is the user, the status filter and the paging pair. For example, pageSize 10
        // with pageNo 3 asks for the third block of ten orders.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userSession.getUserId());
        map.put("status", orderStatus);
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);

        String url = UrlBuilder.buildUrl(getActivity(), "/order/getNowOrderList.do");
        // The signed map is what gets sent; the unsigned map is used only to build the logged URL.
        Map<String, String> signedParams = ParamSigner.signParams(getActivity(), map);
        Logger.info("com.velroza.kkmy",
                "全部订单：" + UrlBuilder.buildUrlWithParams(getActivity(), "/order/getNowOrderList.do", map));

        RequestCallback listener = new RequestCallback(getActivity()) {

            @Override
            public void onSuccess(Object response) {
                // The cast matches the AllOrderBean class given to the HttpRequest below.
                handleOrders((AllOrderBean) response);
            }

            public void handleOrders(AllOrderBean response) {
                onOrdersLoaded(response);
            }

            @Override
            public void onError(String responseCode, String responseMsg) {
                // A failed page releases loading and recomputes load-more and the empty view from
                // the data already held. It does not replay a deferred refresh, so refreshPending
                // stays set until the next reloadOrders call that finds loading false, or the next
                // completion.
                dismissProgress();
                updateLoadingState();
                loading = false;
                // getActivity() is null once the fragment is detached, so the toast is skipped
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
                // loading must be cleared before runPendingRefresh; otherwise the replayed
                // loadOrders would see the flag still set and return without fetching.
                dismissProgress();
                updateLoadingState();
                loading = false;
                runPendingRefresh();
            }
        };

        // The same callback object is passed for both listener slots of the request.
        executeRequest(new HttpRequest(1, url, AllOrderBean.class, listener, listener).setParams(signedParams));
    }

    /**
     * Replays a refresh that was deferred while a page was loading. It restarts at page 1 and
     * passes false, so no progress dialog is shown even if the deferred request asked for one.
     */
    private void runPendingRefresh() {
        if (refreshPending) {
            refreshPending = false;
            pageNo = 1;
            loadOrders(false);
        }
    }

    /**
     * Takes pageNo before it is incremented. With pageNo 1, both lists are cleared and refilled.
     * For example, ten orders arrive, the lists hold 10, pageNo becomes 2, and the next page
     * appends to reach 20. A null data list adds nothing, but totalCount and pageNo are still
     * updated.
     */
    private void onOrdersLoaded(AllOrderBean response) {
        ArrayList<OrderInfo> orders = response.getBody().getResult().getDataList();
        if (orders != null) {
            if (pageNo == 1) {
                orderItems.clear();
                rawOrders.clear();
            }
            ArrayList<OrderInfo2> items = convertToOrderItems(orders);
            rawOrders.addAll(orders);
            orderItems.addAll(items);
        }
        // Read from the response even when the page's list was null.
        totalCount = response.getBody().getResult().getTotal();
        pageNo++;
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies each order's scalar fields into an OrderInfo2 and sorts its detail entries: type 1
     * goes to drugData, type 2 goes to suitData, and either kind adds an ImageType carrying the
     * same type code. Other types are skipped. For detail types [1, 2, 1], the result is drugData
     * of 2, suitData of 1 and three images in their original order.
     */
    private ArrayList<OrderInfo2> convertToOrderItems(ArrayList<OrderInfo> orders) {
        ArrayList<OrderInfo2> items = new ArrayList<OrderInfo2>();
        for (int pos = 0; pos < orders.size(); ++pos) {
            OrderInfo order = orders.get(pos);

            ArrayList<ShopCartDrugsInfo> orderDrugsList = order.getOrderDetail1();
            OrderInfo2 orderItem = new OrderInfo2(order.getOrderId(), order.getPickGoodNo(), order.getSendType(),
                    order.getMerchantDrugNum(), order.getFinalPrice(), order.getStatus(), order.getHasExtend(),
                    order.getLogisticsStatus(), order.getLeftTime(), order.getPayMoney(), order.getMerchantObj(),
                    order.getOrderType(), order.getPayMethod(), order.getPayType(), order.getPayStatus(), order.getDeliverCode());
            // Each order's detail list must be non-null here; it is iterated without a check.
            for (int index = 0; index < orderDrugsList.size(); ++index) {
                ShopCartDrugsInfo orderDrugs = orderDrugsList.get(index);
                if (orderDrugs.getType() == 1) {
                    orderItem.getDrugData().add(orderDrugs.getDrugObj());
                    ImageType mImageType = new ImageType();
                    mImageType.setType(1);
                    mImageType.setImageUrl(orderDrugs.getDrugObj().getDefaultPic());
                    orderItem.getmImages().add(mImageType);
                } else if (orderDrugs.getType() == 2) {
                    orderItem.getSuitData().add(orderDrugs.getSuitObj());
                    ImageType mImageType = new ImageType();
                    mImageType.setType(2);
                    mImageType.setImageUrl(orderDrugs.getSuitObj().getSuitPic());
                    orderItem.getmImages().add(mImageType);
                }

            }
            items.add(orderItem);
        }
        return items;
    }

    /**
     * Stops both the pull and load-more indicators, then allows load-more only while rows remain.
     * For example, with a total of 23 and 20 loaded, it stays enabled; after the third page brings
     * 23, it is disabled.
     */
    private void updateLoadingState() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (totalCount > orderItems.size()) {
            refreshLayout.setCanLoadMore(true);
        } else {
            refreshLayout.setCanLoadMore(false);
        }
        updateEmptyView();
    }

    // 上拉加载
    @Override
    public void onLoadMore() {
        // When everything is already loaded, it only resets the indicators so the load-more
        // spinner stops.
        if (totalCount > orderItems.size()) {
            loadOrders(false);
        } else {
            updateLoadingState();
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Passes false, so a pull-to-refresh shows no progress dialog.
        reloadOrders(false);
    }

    private void reloadOrders(boolean forceReload) {
        // Resetting to page 1 makes the next successful response clear the existing items instead
        // of appending to them. While a page is still loading, the reload waits for it to finish.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Clears any earlier deferred request, since this call performs the reload itself.
        refreshPending = false;
        pageNo = 1;
        loadOrders(forceReload);
    }

    /**
     * Maps each STATUS_ value to the empty-page style for that tab. Values outside the five cases
     * leave the layout's type unchanged.
     */
    public void setEmptyType(int orderStatus) {

        switch (orderStatus) {
        case 0: {
            emptyLayout.setType(7);
            break;
        }
        case 1: {
            emptyLayout.setType(6);
            break;
        }
        case 2: {
            emptyLayout.setType(5);
            break;
        }
        case 4: {
            emptyLayout.setType(25);
            break;
        }
        case 5: {
            emptyLayout.setType(4);
            break;
        }
        default:
            System.out.print("aaaaaaaaaaaaaa");
            break;
        }
    }

    /**
     * 列表无数据时显示空页面
     */
    private void updateEmptyView() {
        // Called after every load, success or failure, and after local status changes, so the
        // empty page follows the current row count.
        if (orderItems.size() == 0) {
            setEmptyType(orderStatus);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * RatingDialog callback that receives the position handed to its constructor in onRate. It
     * marks that row as status 3 locally, with no refetch.
     */
    @Override
    public void onEvaluated(int orderPos) {
        orderItems.get(orderPos).setStatus(3);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void showMerchantInfo(MerchantInfoCode mMerchantInfoCode) {
        // Shows the merchant pickup-code details passed in by the adapter.
        PickOrderCodeDialog merchantInfoDialog = new PickOrderCodeDialog(getActivity(), mMerchantInfoCode);
        merchantInfoDialog.show();
    }

    @Override
    public void onBuyAgain(int orderPos) {
        syncShopCart(orderPos);
    }

    /**
     * 同步购物车接口
     */
    private void syncShopCart(final int orderPos) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, getString(R.string.loading), true);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", userSession.getUserId());
            // fastjson converts the item list to a JSON structure before the map is signed.
            map.put("shopCart", JSON.toJSON(buildShopCartItems(orderPos)));
            Map<String, String> signedParams = ParamSigner.signParams(getActivity(), map);
            String url = UrlBuilder.buildUrl(getActivity(), "/shopCart/synShopCart.do");

            RequestCallback listener = new RequestCallback(getActivity()) {

                @Override
                public void onSuccess(Object response) {
                    handleShopCart((SyncShopCartBean) response);
                }

                // Only a successful sync leads to the checkout prompt; a failure shows the server
                // message instead.
                public void handleShopCart(SyncShopCartBean response) {

                    // 弹出提示框，是否去购物车结算
                    showCheckoutDialog(response);
                }

                @Override
                public void onError(String responseCode, String responseMsg) {
                    dismissProgress();
                    Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted() {
                    dismissProgress();
                }
            };

            executeRequest(new HttpRequest(1, url, SyncShopCartBean.class, listener, listener).setParams(signedParams));

        }
    }

    /**
     * 同步购物车接口请求数据拼装
     */
    private ArrayList<SyncShopCartItem> buildShopCartItems(int orderPos) {
        // Returns an empty list when orderPos is beyond rawOrders; otherwise it holds one item for
        // that order's merchant.
        ArrayList<SyncShopCartItem> cartItems = new ArrayList<SyncShopCartItem>();
        if (rawOrders.size() > orderPos) {
            ArrayList<SyncShopCartItem.DrugData> dataList = new ArrayList<SyncShopCartItem.DrugData>();
            if (rawOrders.get(orderPos).getOrderDetail1().size() > 0) {
                // 常购药品(type=1)和套餐(type=2)逐条拼装
                for (int n = 0; n < rawOrders.get(orderPos).getOrderDetail1().size(); n++) {
                    // Type 1 entries send the drug's nrId and num. Every other type is sent as a
                    // suit with suitId and suitNum, unlike convertToOrderItems, which skips types
                    // other than 1 and 2.
                    if (rawOrders.get(orderPos).getOrderDetail1().get(n).getType() == 1) {
                        // 常购药品下拼装一条数据
                        SyncShopCartItem.DrugData drugData = new SyncShopCartItem.DrugData(rawOrders.get(orderPos).getOrderDetail1()
                                .get(n).getDrugObj().getNrId(), rawOrders.get(orderPos).getOrderDetail1().get(n).getDrugObj().getNum(),
                                rawOrders.get(orderPos).getOrderDetail1().get(n).getType());
                        dataList.add(drugData);
                    } else {
                        // 套餐订单下拼装一条数据
                        SyncShopCartItem.DrugData drugData = new SyncShopCartItem.DrugData(rawOrders.get(orderPos).getOrderDetail1()
                                .get(n).getSuitObj().getSuitId(), rawOrders.get(orderPos).getOrderDetail1().get(n).getSuitObj()
                                .getSuitNum(), rawOrders.get(orderPos).getOrderDetail1().get(n).getType());
                        dataList.add(drugData);
                    }

                }
            }
            // The merchant id comes from orderItems at the same position, which relies on the two
            // lists staying aligned.
            SyncShopCartItem item = new SyncShopCartItem(dataList, orderItems.get(orderPos).getMerchantObj().getMerchantId());
            cartItems.add(item);
        }
        return cartItems;
    }

    @Override
    public void onConfirmReceive(final int orderId, final int position) {
        // Only the positive button calls receiveOrder; the negative button just closes the dialog.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
        dialog.setContent("", "确定已经收到药品吗?");
        dialog.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        dialog.setPositiveButton(getActivity().getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                receiveOrder(orderId, position);
            }
        });
        dialog.showDialog();
    }

    /**
     * 确认收货接口
     * 
     * @param id
     */
    public void receiveOrder(final int id, final int position) {
        // No progress dialog is shown and onCompleted does nothing. On success the row is set to
        // status 2 in place, without a reload, so it stays in the current list.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("orderId", id);
            String url = UrlBuilder.buildUrl(getActivity(), "/order/reciveSubmit.do");
            Map<String, String> signedParams = ParamSigner.signParams(getActivity(), params);

            RequestCallback listener = new RequestCallback(getActivity()) {

                @Override
                public void onSuccess(Object response) {
                    handleResult((BaseBean) response);
                }

                public void handleResult(BaseBean response) {
                    Toast.makeText(getActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();
                    orderItems.get(position).setStatus(2);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }

                @Override
                public void onError(String responseCode, String responseMsg) {
                    Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted() {
                }
            };

            executeRequest(new HttpRequest(1, url, BaseBean.class, listener, listener).setParams(signedParams));
        }
    }

    @Override
    public void onRate(int orderId, int merchantId, int position) {

        // 评价
        RatingDialog ratingDialog = new RatingDialog(getActivity(), orderId + "", merchantId + "", position);

        ratingDialog.setOnRatingListener(this);
        ratingDialog.show();
    }

    @Override
    public void onCancelOrder(final int orderId, int position) {
        // Confirming only opens the cancel-reason screen; the list changes when that screen
        // returns RESULT_OK and onActivityResult reloads.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
        dialog.setContent("", "真的要放弃订单么?");
        dialog.setNegativeButton(getActivity().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getActivity().getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int which) {
                arg0.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderCancelCauseActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQUEST_CANCEL_ORDER);
            }
        });
        dialog.showDialog();

    }

    @Override
    public void onExtendDelivery(final int orderId, final int adapterPosition) {

        // Only the positive button sends the extend request, through extendDeliveryTime.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
        dialog.setContent("要延长72小时的提货时间?", "每个订单只能延长一次");
        dialog.setNegativeButton(getActivity().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(getActivity().getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int which) {
                arg0.dismiss();
                extendDeliveryTime(orderId, adapterPosition);
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onViewLogistics(int orderId) {
        // Opens the logistics screen for the order id alone.
        LogisticsInfoActivity.start(getActivity(), orderId);
    }

    @Override
    public void onCollectMerchant(int merchantId, int adapterPosition) {

        collectMerchant(merchantId, adapterPosition);
    }

    /**
     * On success it sets the row's merchant collect flag to 1 in place, without reloading; the
     * progress dialog is closed in onError or onCompleted.
     */
    private void collectMerchant(final int merchantId, final int adapterPosition) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userSession.getUserId());
        params.put("merchantId", merchantId);
        Map<String, String> signedParams = ParamSigner.signParams(getActivity(), params);
        String url = UrlBuilder.buildUrl(getActivity(), "/user/collectMerchant.do");
        showProgress("", "", true);

        RequestCallback listener = new RequestCallback(getActivity()) {
            @Override
            public void onSuccess(Object response) {
                handleResult((BaseBean) response);
            }

            public void handleResult(BaseBean response) {
                Toast.makeText(getActivity(), R.string.lb_collect_merchant_success, Toast.LENGTH_SHORT).show();
                orderItems.get(adapterPosition).getMerchantObj().setIsCollect(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String responseCode, String responseMsg) {
                dismissProgress();
                Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
                dismissProgress();
            }
        };
        executeRequest(new HttpRequest(1, url, BaseBean.class, listener, listener).setParams(signedParams));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Screens that return any result other than OK leave the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_CANCEL_ORDER:
        case REQUEST_ORDER_INFO:
        case REQUEST_REFRESH:
            // reloadOrders resets pageNo, or the reload would append the next page instead of
            // replacing the list.
            reloadOrders(true);
            break;
        }
    }

    /**
     * 延长提货时间
     * 
     * @param orderId
     */
    public void extendDeliveryTime(final int orderId, final int adapterPosition) {
        // On success it does not patch the row; it reloads from page one with the progress dialog,
        // so the row shows the server's values again. If a page is loading at that moment, the
        // reload is deferred.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userSession.getUserId());
            params.put("orderId", orderId);
            String url = UrlBuilder.buildUrl(getActivity(), "/order/extendDeliveryTime.do");
            Map<String, String> signedParams = ParamSigner.signParams(getActivity(), params);
            RequestCallback listener = new RequestCallback(getActivity()) {

                @Override
                public void onSuccess(Object response) {
                    handleResult((BaseBean) response);
                }

                public void handleResult(BaseBean response) {
                    Toast.makeText(getActivity(), "延长提货时间成功", Toast.LENGTH_SHORT).show();
                    // 刷新当前列表
                    reloadOrders(true);

                }

                @Override
                public void onError(String responseCode, String responseMsg) {
                    Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted() {
                }
            };

            executeRequest(new HttpRequest(1, url, BaseBean.class, listener, listener).setParams(signedParams));
        }
    }

    @Override
    public void onShowOrderId(int orderId) {
        // Shows the tapped order's id in a long toast.
        Toast.makeText(getActivity(), "订单id==" + orderId, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPay(int orderId, float price) {
        // Opens the cashier screen with the order id as a string and the price.
        CashierDeskActivity.start(getActivity(), orderId + "", price, 0);
    }

    /**
     * 提示框，是否现在去购物车结算
     */
    public void showCheckoutDialog(final SyncShopCartBean bean) {
        // The cart totals from the sync response are written to MyApplication.shopCartInfo only
        // when the user picks the cart button; cancelling leaves them unchanged.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
        dialog.setContent("", "已经把药品加入购物车，\n是否现在去购物车结算？");
        dialog.setNegativeButton(getActivity().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonTextColor(getResources().getColor(R.color.green_blue));
        dialog.setPositiveButton("去购物车", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoShopCart();
                MyApplication.shopCartInfo.setShopCartNum(bean.getBody().getResult().getShopCartNum());
                MyApplication.shopCartInfo.setShopCartTotalPrice(bean.getBody().getResult().getShopCartTotalPrice());
            }
        });
        dialog.showDialog();

    }

    /**
     * 去购物车
     */
    private void gotoShopCart() {
        // 增加对购物车的跳转
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // 如果MainActivity已经存在于Activity栈中，清除其上的Activity，使其位于栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 已位于栈顶时复用，不重新创建
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passes the simple name of NewAllOrderActivity as the "from" extra for MainActivity.
        intent.putExtra("from", NewAllOrderActivity.class.getSimpleName());
        startActivity(intent);
        // After launching MainActivity, it finishes the activity hosting this fragment.
        getActivity().finish();

    }
}
