/*
 * Hosts the four main tabs in a FragmentTabHost and picks the tab to show from intents and from
 * flags kept on MyApplication. Intents are handled both at creation and in onNewIntent. onResume
 * then reads the shared flags to return to home, and records through MyApplication.submitOrderFrom
 * that orders come from the cart tab. Back presses are offered first to the current tab's
 * fragment. At start the update manager checks quietly for a new version.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.callevik.lee.androidcommon.update.OnUpdateListener;
import com.callevik.lee.androidcommon.update.UpdateError;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.fragment.AskExpertFragment;
import com.velroza.kkmy.ui.fragment.HomeFragment;
import com.velroza.kkmy.ui.fragment.MineFragment;
import com.velroza.kkmy.ui.fragment.ShoppingCartFragment;

/**
 * 主界面：首页、问药、购物车、我的四个标签页
 */
public class MainActivity extends BaseActivity implements AskExpertFragment.OnMessageCountUnreadRefreshListener {

    /**
     * Indexes into the parallel arrays TAB_TAGS, TAB_FRAGMENTS and TAB_LABELS, so reordering one
     * array means reordering all three and these constants; the mine tab at index 3 has no
     * constant.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ASK_EXPERT = 1;
    public static final int TAB_SHOPPING_CART = 2;

    private static final String[] TAB_TAGS = { "home", "askExpert", "shoppingCart", "mine" };
    private static final Class<?>[] TAB_FRAGMENTS = { HomeFragment.class, AskExpertFragment.class,
            ShoppingCartFragment.class, MineFragment.class };
    private static final int[] TAB_LABELS = { R.string.tab_home, R.string.tab_ask_expert,
            R.string.shopping_cart_string, R.string.tab_mine };

    private FragmentTabHost tabHost;

    @Override
    protected void initData() {
        // 启动时静默检查新版本，只在有新版本时弹框
        updateManager.setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onStart() {
            }

            // Errors are ignored, so a failed check leaves the user on the main screen with no
            // message.
            @Override
            public void onError(UpdateError error) {
            }

            @Override
            public void onCompleted(String result) {
                doHandleCheckNewVersionResponse(result);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab contents go into the realtabcontent container, and each tab's fragment is created
        // from its class with no arguments.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[i]).setIndicator(getString(TAB_LABELS[i])), TAB_FRAGMENTS[i],
                    null);
        }
    }

    @Override
    protected void setAttribute() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // 从首页购物车提交的订单，提交成功后返回这里
                if (TAB_TAGS[TAB_SHOPPING_CART].equals(tabId)) {
                    // Set to 1 whenever the cart tab is selected; onResume repeats this because
                    // resuming while already on that tab fires no tab change.
                    MyApplication.submitOrderFrom = 1;
                }
            }
        });
        // Runs only after the tabs exist, because handleIntent may switch tabs.
        handleIntent(getIntent());
        doCheckNewVersionTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads, since this activity instance is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared before switching, so the next resume does not force the home tab
        // again.
        if (MyApplication.toHomepage || MyApplication.backFromOrder) {
            MyApplication.toHomepage = false;
            MyApplication.backFromOrder = false;
            changeTab(TAB_HOME);
        }
        if (tabHost.getCurrentTab() == TAB_SHOPPING_CART) {
            MyApplication.submitOrderFrom = 1;
        }
    }

    /**
     * 根据来源页面切换标签页
     */
    private void handleIntent(Intent intent) {
        String from = intent.getStringExtra("from");
        // A missing tag extra reads as 0 and a missing from extra is null, which no equals call
        // matches, so such an intent leaves the current tab; only the first matching branch
        // applies.
        if (intent.getIntExtra("tag", 0) == AskExpertFragment.TAG_ASK_EXPERT_FRAGMENT
                || InquiryHistoryActivity.class.getSimpleName().equals(from)) {
            changeTab(TAB_ASK_EXPERT);
        } else if (NewAllOrderActivity.class.getSimpleName().equals(from)
                || AllOrderActivity.class.getSimpleName().equals(from)
                || NewOrderSubmitSuccessActivity.class.getSimpleName().equals(from)) {
            changeTab(TAB_SHOPPING_CART);
        } else if (WebViewActivity.class.getSimpleName().equals(from)) {
            // Coming from WebViewActivity opens the nearby drugstore screen on top instead of
            // switching tabs.
            startActivity(new Intent(this, NearDrugStoreActivity.class));
        }
    }

    public void changeTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /** 问药列表刷新后的回调；主界面的标签上没有未读数显示，无需处理 */
    @Override
    public void onMessageCountUnreadRefresh() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment is looked up by the current tab's tag; if it does not extend
            // BaseFragment, or its onBackPress returns false, default back handling runs.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
