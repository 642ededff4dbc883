/*
 * Hosts the main screen: a non-swipeable pager of six fragments controlled by a bottom tab bar.
 * Tab clicks select pages, and each page selection restyles the tabs through onChangeFragment.
 * onCreate binds the views, builds the pager and may show a rating dialog. onResume and onPause
 * register and unregister with the event bus and the analytics helper. Location permission gates
 * the weather and map pages, and a granted request tells the weather fragment to start its bus
 * handling. The activity also logs whether the stored Android ID has changed, updates VIP status
 * from bus events and holds the font scale at its default.
 */
package com.veldeno.compass.compass;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.rxbus.RxBus;
import com.zenvivel.dtcommon.privacy.PraiseDialog;
import com.zenvivel.dtcommon.utils.PopwindowsManager;
import com.zenvivel.umlibrary.UMPostUtils;
import com.veldeno.compass.ADVConstant;
import com.veldeno.compass.R;
import com.veldeno.compass.blankj.BusProvider;
import com.veldeno.compass.constant.Constants;
import com.veldeno.compass.fragment.FirstFragment;
import com.veldeno.compass.fragment.GradienterFragment;
import com.veldeno.compass.fragment.MapFragment;
import com.veldeno.compass.fragment.MyFragment;
import com.veldeno.compass.fragment.ZXFragment;
import com.veldeno.compass.pay.VIPMessageEvent;
import com.veldeno.compass.utils.AndroidIDUtils;
import com.veldeno.compass.utils.GlobalConfig;
import com.veldeno.compass.view.PageView;
import com.veldeno.compass.weather.WeatherFragment;
import com.veldeno.compass.weather.event.OnChangeFargEvent;
import com.tools.permissions.library.DOPermissions;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements DOPermissions.DOPermissionsCallbacks {

    @BindView(R.id.main_homepage_fra_img)
    ImageView mainHomepageFraImg;

    @BindView(R.id.main_homepage_fra_txt)
    TextView mainHomepageFraTxt;

    @BindView(R.id.main_ranking_img)
    ImageView mainRankingImg;

    @BindView(R.id.main_ranking_txt)
    TextView mainRankingTxt;

    @BindView(R.id.main_my_img)
    ImageView mainMyImg;

    @BindView(R.id.main_my_txt)
    TextView mainMyTxt;

    @BindView(R.id.bottom_tab_layout)
    LinearLayout bottomTabLayout;

    @BindView(R.id.main_viewpager)
    PageView mainViewpager;

    @BindView(R.id.main_homepage_fra_layout)
    LinearLayout mainHomepageFraLayout;

    @BindView(R.id.main_ranking_layout)
    LinearLayout mainRankingLayout;

    @BindView(R.id.main_my_layout)
    LinearLayout mainMyLayout;

    @BindView(R.id.sp_img)
    ImageView spImg;
    @BindView(R.id.sp_layout)
    LinearLayout spLayout;
    @BindView(R.id.sp_txt)
    TextView spTxt;
    @BindView(R.id.zx_img)
    ImageView zxImg;
    @BindView(R.id.zx_layout)
    LinearLayout zxLayout;
    @BindView(R.id.zx_txt)
    TextView zxTxt;


    /**
     * The order of adds in initFramentList sets the pager indices: 0 gradienter, 1 first, 2 my, 3
     * ZX, 4 weather, 5 map. The FRAGMENT_MODE values must match these positions.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    XFragmentAdapter adapter;

    public static boolean isOpen = false;

    /**
     * These values are positions in fragmentList, not bit flags, so 0b00000101 is simply 5, the
     * map page.
     */
    private static final int FRAGMENT_MODE_SP = 0b00000000;
    private static final int FRAGMENT_MODE_COMPASS = 0b00000001;
    private static final int FRAGMENT_MODE_SETTING = 0b00000010;
    private static final int FRAGMENT_MODE_WEATHER = 0b00000100;
    private static final int FRAGMENT_MODE_MAP = 0b00000101;

    /**
     * Public static flag that is true only while the gradienter page is selected; every other case
     * in onChangeFragment clears it.
     */
    public static boolean isCurGradienterPage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initFramentList, since initPager and onChangeFragment use the
        // bound views.
        ButterKnife.bind(this);
        initFramentList();
        showView();
        initSplashClickEyeData();
    }

    /**
     * On the first launch this only sets the first-praise flag. On later launches the rating
     * dialog shows when the praise flag is still set and GlobalConfig.isOverDay returns true.
     */
    private void showView() {

        boolean isFirstPraise = GlobalConfig.getIsFirstPraise(this);
        if (!isFirstPraise) {
            GlobalConfig.setIsFirstPraise(this, true);
        } else {
            if (GlobalConfig.getIsPraise(this) && GlobalConfig.isOverDay(this)) {
                new PraiseDialog(this, new PraiseDialog.PraiseBtnClickListener() {
                    @Override
                    public void onThumbUpClick() {
                        GlobalConfig.setIsPraise(MainActivity.this, false);

                    }

                    @Override
                    public void onComplainClick() {
                        GlobalConfig.setIsPraise(MainActivity.this, false);
                    }

                    @Override
                    public void onCheckedClick(boolean isCheck) {
                        // Checking the box turns further prompts off, and unchecking turns them
                        // back on.
                        if (isCheck) GlobalConfig.setIsPraise(MainActivity.this, false);
                        else GlobalConfig.setIsPraise(MainActivity.this, true);
                    }

                    @Override
                    public void onCloseClick() {

                    }
                }).show();
                // Stores the time the dialog was shown, right after showing it.
                GlobalConfig.setLongMillisPraise(this, System.currentTimeMillis());//设置弹窗时间
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with unregister in onPause.
        BusProvider.getBus().register(this);
        UMPostUtils.INSTANCE.onActivityResume(this);
        isChange();

    }

    /**
     * On the first run it marks the first start, then logs android_id_null for an empty ID or
     * stores a non-empty one; a null ID skips both. On later runs it compares the stored ID with
     * the current one, ignoring case, and logs android_id_change when they differ. An empty stored
     * ID skips that check.
     */
    private void isChange() {
        if (!GlobalConfig.getFirstStart(this)) {
            GlobalConfig.setFirstStart(this, true);
            if (AndroidIDUtils.getAndroidId(this) != null) {
                if (AndroidIDUtils.getAndroidId(this).isEmpty()) {
                    UMPostUtils.INSTANCE.onEvent(this, "android_id_null");
                } else {
                    saveID();
                }
            }
        } else {
            String id = GlobalConfig.getAndoridId(this);
            if (!id.isEmpty()) {
                if (!id.equalsIgnoreCase(AndroidIDUtils.getAndroidId(this))) {
                    UMPostUtils.INSTANCE.onEvent(this, "android_id_change");
                }
            }
        }
    }

    private void saveID() {
        GlobalConfig.setAndoridId(this, AndroidIDUtils.getAndroidId(this));
    }

    /**
     * Counts tab clicks. For a non-VIP user the third click calls ADVConstant.getAdFeedOpen and
     * resets the count, and that is the only place it is reset.
     */
    int clickNum = 0;

    @OnClick({R.id.main_homepage_fra_layout, R.id.main_my_layout, R.id.main_ranking_layout, R.id.zx_layout, R.id.sp_layout})
    public void onViewClicked(View view) {
        // The click is counted before the switch, so a weather click stopped by the permission
        // check still counts.
        clickNum++;

        if (!Constants.isVip && clickNum == 3) {
            ADVConstant.INSTANCE.getAdFeedOpen(MainActivity.this);
            clickNum = 0;
        }

        switch (view.getId()) {
            case R.id.main_homepage_fra_layout:
                // Only the page changes here; the tab styling follows from onPageSelected.
                mainViewpager.setCurrentItem(FRAGMENT_MODE_COMPASS);
                UMPostUtils.INSTANCE.onEvent(this, "compass_click");
                break;
            case R.id.main_my_layout:
                mainViewpager.setCurrentItem(FRAGMENT_MODE_SETTING);
                UMPostUtils.INSTANCE.onEvent(this, "settings_click");
                break;
            case R.id.main_ranking_layout:
                mainViewpager.setCurrentItem(FRAGMENT_MODE_MAP);
                UMPostUtils.INSTANCE.onEvent(this, "map_click");
                break;
            case R.id.zx_layout:
                // Without location permission the pager stays where it is. A popup explains the
                // need, and its button closes the popup and requests both location permissions
                // with request code 11.
                if (!DOPermissions.getInstance().hasPermission(this, mlocationPers)) {
                    popwindowsManager.showPermissionPopWin(this, "定位权限：天气功能需要定位权限，请同意权限的申请!", () -> {
                        popwindowsManager.dismissPermissionPopWin();
                        DOPermissions.getInstance().getPermissions(this, "定位权限：天气功能需要定位权限!", 11, mlocationPers);
                    });
                    return;
                }
                mainViewpager.setCurrentItem(FRAGMENT_MODE_WEATHER);
                UMPostUtils.INSTANCE.onEvent(this, "feed_click");
                break;
            case R.id.sp_layout:
                UMPostUtils.INSTANCE.onEvent(this, "gradienter_click");
                mainViewpager.setCurrentItem(FRAGMENT_MODE_SP);
                break;
        }
    }

    WeatherFragment weatherFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The pager adapter uses the list built in initFramentList, and every page change goes through
     * onChangeFragment.
     */
    private void initPager() {
        adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mainViewpager.setAdapter(adapter);
        mainViewpager.setScrollable(false);
        mainViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onChangeFragment(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to three pages on each side of the current one alive. From the compass page at
        // 1, pages 0 to 4 are kept, and the map page at 5 is created when it is reached.
        mainViewpager.setOffscreenPageLimit(3);
        // The listener is added before this call, so moving from the default page 0 to the compass
        // page runs onChangeFragment for the first styling.
        mainViewpager.setCurrentItem(FRAGMENT_MODE_COMPASS);
    }

    private PopwindowsManager popwindowsManager = PopwindowsManager.getInstance();

    /**
     * Restyles the tab bar for the selected position. The chosen tab gets its press icon and text
     * color "#ffffff", and each other tab gets its normal icon and "#3C3C3C".
     */
    private void onChangeFragment(int position) {
        switch (position) {
            case FRAGMENT_MODE_SP:
                isCurGradienterPage = true;
                mainHomepageFraImg.setBackgroundResource(R.drawable.compass_normal);
                mainRankingImg.setBackgroundResource(R.drawable.map_normal);
                mainMyImg.setBackgroundResource(R.drawable.setting_normal);
                mainHomepageFraTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainRankingTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainMyTxt.setTextColor(Color.parseColor("#3C3C3C"));
                //zx
                zxTxt.setTextColor(Color.parseColor("#3C3C3C"));
                zxImg.setBackgroundResource(R.drawable.zx_normal);
                //sp
                spTxt.setTextColor(Color.parseColor("#ffffff"));
                spImg.setBackgroundResource(R.drawable.sp_press);
                break;
            case FRAGMENT_MODE_COMPASS:
                mainHomepageFraImg.setBackgroundResource(R.drawable.compass_press);
                mainRankingImg.setBackgroundResource(R.drawable.map_normal);
                mainMyImg.setBackgroundResource(R.drawable.setting_normal);
                mainHomepageFraTxt.setTextColor(Color.parseColor("#ffffff"));
                mainRankingTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainMyTxt.setTextColor(Color.parseColor("#3C3C3C"));
                //zx
                zxTxt.setTextColor(Color.parseColor("#3C3C3C"));
                zxImg.setBackgroundResource(R.drawable.zx_normal);
                //sp
                spTxt.setTextColor(Color.parseColor("#3C3C3C"));
                spImg.setBackgroundResource(R.drawable.sp_normal);

                isCurGradienterPage = false;
                break;
            case FRAGMENT_MODE_MAP:
                isCurGradienterPage = false;
                // When this runs the pager has already moved to the map page. Returning here
                // leaves the tab bar styled for the previous page, skips the analytics events and
                // shows the permission popup instead.
                if (!DOPermissions.getInstance().hasPermission(this, mlocationPers)) {
                    popwindowsManager.showPermissionPopWin(this, "定位权限：地图功能需要定位权限，请同意权限的申请!", () -> {
                        popwindowsManager.dismissPermissionPopWin();
                        DOPermissions.getInstance().getPermissions(this, "地图功能需要定位权限!", 11, mlocationPers);
                    });
                    return;
                }
                // Two events are logged when the map page shows, map_click and later rank_click.
                UMPostUtils.INSTANCE.onEvent(this, "map_click");
                mainHomepageFraImg.setBackgroundResource(R.drawable.compass_normal);
                mainRankingImg.setBackgroundResource(R.drawable.map_press);
                mainMyImg.setBackgroundResource(R.drawable.setting_normal);
                mainHomepageFraTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainRankingTxt.setTextColor(Color.parseColor("#ffffff"));
                mainMyTxt.setTextColor(Color.parseColor("#3C3C3C"));
                UMPostUtils.INSTANCE.onEvent(this, "rank_click");

                //zx
                zxTxt.setTextColor(Color.parseColor("#3C3C3C"));
                zxImg.setBackgroundResource(R.drawable.zx_normal);
                //sp
                spTxt.setTextColor(Color.parseColor("#3C3C3C"));
                spImg.setBackgroundResource(R.drawable.sp_normal);

                break;
            case FRAGMENT_MODE_SETTING:
                isCurGradienterPage = false;
                UMPostUtils.INSTANCE.onEvent(this, "mine_click");
                mainHomepageFraImg.setBackgroundResource(R.drawable.compass_normal);
                mainRankingImg.setBackgroundResource(R.drawable.map_normal);
                mainMyImg.setBackgroundResource(R.drawable.setting_press);
                mainHomepageFraTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainRankingTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainMyTxt.setTextColor(Color.parseColor("#ffffff"));
                //zx
                zxTxt.setTextColor(Color.parseColor("#3C3C3C"));
                zxImg.setBackgroundResource(R.drawable.zx_normal);
                //sp
                spTxt.setTextColor(Color.parseColor("#3C3C3C"));
                spImg.setBackgroundResource(R.drawable.sp_normal);
                break;
            case FRAGMENT_MODE_WEATHER:
                isCurGradienterPage = false;
                Log.e("joker", " weather_show  ");
                // Posts OnChangeFargEvent to bus subscribers each time the weather page is
                // selected.
                BusProvider.getBus().post(new OnChangeFargEvent());
                UMPostUtils.INSTANCE.onEvent(this, "weather_show");
                mainHomepageFraImg.setBackgroundResource(R.drawable.compass_normal);
                mainRankingImg.setBackgroundResource(R.drawable.map_normal);
                mainMyImg.setBackgroundResource(R.drawable.setting_normal);
                mainHomepageFraTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainRankingTxt.setTextColor(Color.parseColor("#3C3C3C"));
                mainMyTxt.setTextColor(Color.parseColor("#3C3C3C"));
                //zx
                zxTxt.setTextColor(Color.parseColor("#ffffff"));
                zxImg.setBackgroundResource(R.drawable.zx_press);
                //sp
                spTxt.setTextColor(Color.parseColor("#3C3C3C"));
                spImg.setBackgroundResource(R.drawable.sp_normal);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the new font scale is not 1, calling getResources applies the default configuration
        // before super handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Any font scale other than 1 is replaced by a default Configuration (font scale 1), so a
     * system scale of 1.3 reads back as 1.0 and text ignores the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Fine and coarse location are passed together to hasPermission and getPermissions.
     */
    private String[] mlocationPers = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Builds the six pages in the order the FRAGMENT_MODE positions expect, sets up the pager,
     * then subscribes to VIP events.
     */
    private void initFramentList() {
        // Also kept in a field so that onPermissionsGranted can call initBusProvider on it.
        weatherFragment = WeatherFragment.Companion.create("666");
        fragmentList.clear();
        fragmentList.add(new GradienterFragment());
        fragmentList.add(new FirstFragment());
        fragmentList.add(new MyFragment());
        fragmentList.add(new ZXFragment());
        fragmentList.add(weatherFragment);
        fragmentList.add(new MapFragment());
        initPager();

        // This subscription is made once in onCreate, separate from register and unregister in
        // onResume and onPause. Each VIPMessageEvent updates Constants.isVip, which the click
        // counter reads, and stores the current Android ID.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<VIPMessageEvent>() {

            @Override public void onEvent(VIPMessageEvent messageEvent) {
                Constants.isVip = messageEvent.isVIP();
                Log.e("joker", "onEvent messageEvent: " + Constants.isVip);
                saveID();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs for any granted request whatever its code; the weather and map requests both use
        // code 11.
        if (weatherFragment != null) weatherFragment.initBusProvider();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // DOPermissions receives the raw results here, and the activity implements its callbacks.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    private boolean isSplash = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra gives false. A null intent keeps the previous value, so the field
            // can stay true from an earlier intent.
            isSplash = intent.getBooleanExtra("isSplash", false);
        }
        if (isSplash) {
            initSplashClickEyeData();
        }
    }

    private void initSplashClickEyeData() {
    }
}
