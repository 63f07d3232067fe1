/*
 * Runs a map screen in one of two modes picked by the "sendLocation" intent extra: choosing the
 * device's current position to send into a chat conversation, or showing a received position with
 * a menu that hands it to an external navigation app. The activity is the map's LocationSource, so
 * activate starts location updates, and each fix goes to the map's listener and triggers a nearby
 * keyword search that fills the list. Tapping a row marks that result on the map. In send mode the
 * send menu item snapshots the map, saves the image and returns coordinates and file path to the
 * caller. The activity also closes on an EventBus string and, on a force-offline broadcast, offers
 * a re-login that either runs a one-key login or opens the phone login page; a one-key login's
 * server reply is stored in preferences by onAccessComplete.
 */
package com.zennedex.yuelm.chat.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyApplication;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.login.LoginPhoneActivity;
import com.zennedex.yuelm.chat.browser.BitmapLoader;
import com.zennedex.yuelm.chat.util.MapUtil;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ConfigUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.NetWorkUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapPickerActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, TencentLocationListener, LocationSource, OkhttpUtils.OkhttpListener {

    private MapView mMapView; // 地图View
    private TencentMap mTencentMap; // 腾讯地图对象
    private boolean isFirstLoc = true;// 是否首次定位
    private MapPickerAdapter mAdapter;
    private ProgressBar loading;
    private ListView list;
    /**
     * Each successful nearby search replaces this list and wraps it in a new adapter, so the list
     * always shows the latest search only.
     */
    private List<SearchResultObject.SearchResultData> mSearchResultList = new ArrayList<>();

    /**
     * Most recent successful fix, set in onLocationChanged; it stays null until the first fix
     * arrives, and turnBack, the locate button and the send menu item all do nothing while it is
     * null.
     */
    private Location location;
    /**
     * Supplied by the map through activate and cleared in deactivate; onLocationChanged forwards
     * fixes only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private View defineMyLocationButton;

    /**
     * These four are filled from the tapped result row in onItemClick; only mStreet is read again,
     * as the "street" extra of the send result, and it is null if no row was tapped.
     */
    private String mAddress;
    private String mName;
    private String mCity;
    private String mStreet;

    /**
     * Mode flag read from the intent; true gives the send layout and send menu, false gives the
     * view-and-navigate layout.
     */
    private boolean mSendLocation;

    /**
     * Description of the received location from the "locDesc" extra; it titles the screen and the
     * marker and is passed to the navigation apps.
     */
    private String Address;

    private LinearLayout linearLayout;

    private RelativeLayout relativeLayout;

    private RelativeLayout rlNavigation;

    /**
     * Screen size and density captured once in onCreate from the default display metrics.
     */
    protected int mHeight;
    protected int mWidth;
    private TextView tvTitle;
    private TextView tvAdress;
    protected int mDensityDpi;
    protected float mDensity;

    /**
     * Rebuilt on each tap of the navigation bar, so the menu handlers always dismiss the sheet
     * currently shown.
     */
    private GzbRecyclerBottomSheetDialog mNavigationDialog;
    private LatLng mLoactionLatLng;
    private double mLatitude;
    private double mLongitude;

    /**
     * Received coordinates from the intent; a missing extra yields 0.0, so the marker and
     * navigation then use latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;

    /**
     * Conversation resolved from intent extras; it stays null when no conversationType is passed,
     * and the send snapshot handler then shows an error instead of returning a result.
     */
    Conversation conv;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy; the two calls must stay
     * paired or the receiver leaks or unregistering throws.
     */
    ForceOffLineReceiver settingBroadcastReceiver;

    /**
     * Views are looked up before initMap and initIntent because both use them, and initMap must
     * run before initIntent since the view-mode branch adds a marker through mTencentMap, which
     * initMap assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_map_picker);
        // Fills the density and pixel size fields from the default display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        linearLayout = (LinearLayout) findViewById(R.id.listNearbyHolder);
        relativeLayout = (RelativeLayout) findViewById(R.id.mapholder);
        defineMyLocationButton = findViewById(R.id.define_my_location);
        rlNavigation = (RelativeLayout) findViewById(R.id.rlNavigation);
        tvAdress = (TextView) findViewById(R.id.tvAdress);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        initMap();
        initIntent();

        // Group and chat room ids go through Long.valueOf, so a non-numeric targetId such as "abc"
        // throws NumberFormatException here, while "123" becomes 123L; single chats use the id and
        // app key as strings.
        ConversationType conversationType = (ConversationType) getIntent().getSerializableExtra("conversationType");
        String id = getIntent().getStringExtra("targetId");
        String appKey = getIntent().getStringExtra("targetAppKey");
        if (conversationType != null) {
            switch (conversationType) {
                case single:
                    conv = JMessageClient.getSingleConversation(id, appKey);
                    break;
                case group:
                    conv = JMessageClient.getGroupConversation(Long.valueOf(id));
                    break;
                case chatroom:
                    conv = JMessageClient.getChatRoomConversation(Long.valueOf(id));
                    break;
            }
        }
        // EventBus rejects a second registration of the same subscriber with an exception, so the
        // check keeps a repeated registration from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //创建广播接收者接收被其它手机登录
        settingBroadcastReceiver = new ForceOffLineReceiver();
        //创建IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match both the sender of the broadcast and the action check in
        // ForceOffLineReceiver.onReceive.
        intentFilter.addAction("com.zennedex.yuelm.force_offline");
        //注册广播
        registerReceiver(settingBroadcastReceiver, intentFilter);
    }

    /**
     * Reads the mode and the received location, then reshapes the layout and action bar to match
     * that mode.
     */
    private void initIntent() {
        Intent intent = this.getIntent();

        mSendLocation = intent.getBooleanExtra("sendLocation", false);

        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        Address = intent.getStringExtra("locDesc");

        // Send mode hides the navigation bar and fixes the map holder's height to R.dimen.location
        // so the results list below stays visible; onCreateOptionsMenu adds the send item for this
        // mode only.
        if (mSendLocation) {

            rlNavigation.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.location));

            relativeLayout.setLayoutParams(layoutParams);

            getSupportActionBar().setTitle("发送位置");
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(false);

            findViewById(R.id.root).setBackgroundColor(Color.parseColor("#ffffff"));

            // Re-delivers the last fix to the map's location listener; before the first fix the
            // tap is ignored.
            defineMyLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (location != null) {
                        locationChangedListener.onLocationChanged(location);
                    }
                }
            });

        } else {

            // View mode shows the received place in the navigation bar, hides the locate button
            // and lets the map fill the whole holder.
            rlNavigation.setVisibility(View.VISIBLE);

            tvAdress.setText(Address);
            tvTitle.setText(Address);

            // The received location is marked and centred on the map.
            LatLng received = new LatLng(latitude, longitude);
            // The marker and camera use the raw extras, so a missing position lands at 0,0.
            mTencentMap.addMarker(new MarkerOptions().position(received).title(Address));
            mTencentMap.moveCamera(CameraUpdateFactory.newLatLng(received));

            defineMyLocationButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            relativeLayout.setLayoutParams(layoutParams);

            getSupportActionBar().setTitle("位置信息");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            findViewById(R.id.root).setBackgroundColor(Color.parseColor("#ffffff"));

            // Searches only if a fix has already arrived; otherwise the first search runs from
            // onLocationChanged.
            turnBack();

            rlNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initNavigationDialog();
                }
            });


        }

    }

    /**
     * Builds a bottom sheet in this order: first navigation app, separator, second navigation app,
     * wide separator, cancel. Each navigation handler first dismisses the sheet, then checks
     * through MapUtil that the app is installed and otherwise shows a toast. It passes zeros and
     * null as the first three trip arguments and the received latitude, longitude and Address as
     * the destination.
     */
    private void initNavigationDialog() {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.map_minimap,
                R.color.black4, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mNavigationDialog.isShowing()) {
                            mNavigationDialog.dismiss();
                        }
                        // 用户选择高德地图
                        if (MapUtil.isGdMapInstalled()) {
                            MapUtil.openGaoDeNavi(MapPickerActivity.this, 0.0, 0.0, null, latitude, longitude, Address);
                        } else {
                            Toast.makeText(MapPickerActivity.this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.map_tencentmap,
                R.color.black4, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mNavigationDialog.isShowing()) {
                            mNavigationDialog.dismiss();
                        }
                        // 用户选择腾讯地图
                        if (MapUtil.isTencentMapInstalled()) {
                            MapUtil.openTencentMap(MapPickerActivity.this, 0.0, 0.0, null, latitude, longitude, Address);
                        } else {
                            Toast.makeText(MapPickerActivity.this, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel,
                R.color.black4, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mNavigationDialog.isShowing()) {
                            mNavigationDialog.dismiss();
                        }
                    }
                }));
        // The dialog is rebuilt on every tap of the navigation bar. The menu handlers read the
        // mNavigationDialog field, which is assigned here before show, so they dismiss this
        // instance.
        mNavigationDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, menuList);
        mNavigationDialog.setAdapter(adapter);
        mNavigationDialog.show();
    }

    /**
     * Registering this activity as the LocationSource and enabling the my-location layer hands
     * control of location updates to the map, which calls activate and deactivate.
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mTencentMap = mMapView.getMap();
        mTencentMap.setMapType(TencentMap.MAP_TYPE_NORMAL);
        mTencentMap.getUiSettings().setZoomControlsEnabled(false);
        mTencentMap.setLocationSource(this);
        mTencentMap.setMyLocationEnabled(true);
        //列表
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // Single choice mode lets the list keep one highlighted row, which the adapter's notify
        // tip reflects.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        loading = (ProgressBar) findViewById(R.id.loading);
    }

    /**
     * Runs a nearby search with the fixed keyword around the latest fix; it is called after every
     * fix and once from view mode, and does nothing before a fix exists.
     */
    public void turnBack() {
        if (location != null) {
            getNearLocal("珠海", location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The home case does not return, so control also reaches the send check and finally the
     * superclass call. Send works only after a fix exists; the snapshot is asynchronous, and the
     * result is built inside its callback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        if (id == R.id.menu_send) {
            if (location != null) {
                mTencentMap.snapshot(new TencentMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {

                        // Both a bitmap and a resolved conversation are required; otherwise an
                        // error message is shown and the activity stays open.
                        if (bitmap != null && conv != null) {
                            // A random UUID names the saved file so successive snapshots do not
                            // overwrite one another.
                            String path = UUID.randomUUID().toString();
                            String snapShotPath = BitmapLoader.saveBitmapToLocal(bitmap, path);
                            Intent intent = new Intent();
                            // The sent coordinates come from the last device fix, not from a
                            // tapped result row; the "mapview" extra carries the map's maximum
                            // zoom level and "path" the saved snapshot location.
                            intent.putExtra("latitude", location.getLatitude());
                            intent.putExtra("longitude", location.getLongitude());
                            intent.putExtra("mapview", mMapView.getMap().getMaxZoomLevel());
                            intent.putExtra("street", mStreet);
                            intent.putExtra("path", snapShotPath);
                            setResult(25, intent);
                            finish();
                        } else {
                            T.showMessage(MapPickerActivity.this, getString(R.string.send_location_error));
                        }
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false in view mode leaves the action bar without a menu, so the send item exists
     * only in send mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mSendLocation) {
            getMenuInflater().inflate(R.menu.picker_map, menu);
            return true;
        }
        return false;
    }

    /**
     * Highlights the tapped row, then clears every map overlay so only the new marker remains,
     * adds a draggable default marker at the result's position with its info window open, and
     * records the result's address and title.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        mAdapter.setNotifyTip(position);
        mAdapter.notifyDataSetChanged();
        BitmapDescriptorFactory.fromResource(R.drawable.picker_map_geo_icon);
        mTencentMap.clear();
        SearchResultObject.SearchResultData info = (SearchResultObject.SearchResultData) mAdapter.getItem(position);
        Marker marker = mTencentMap.addMarker(new MarkerOptions()
                .position(info.latLng)
                .title(info.title)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));
        marker.showInfoWindow();
        mAddress = info.address;
        mName = info.title;
        mCity = info.title;
        mStreet = info.title;
    }


    /**
     * Searches for the keyword within a radius of 1000 around the given point and asks for page 1
     * of up to 20 results with orderby(true). Results arrive asynchronously; a success with data
     * replaces the list and sets a new adapter, which onItemClick then reads. A failure, a null
     * object or null data leaves the previous list in place. For example, a fix at 22.27, 113.57
     * lists at most 20 places near that point.
     */
    private void getNearLocal(String keyword, double lat, double lng) {
        TencentSearch tencentSearch = new TencentSearch(MapPickerActivity.this);
        LatLng mCenter = new LatLng(lat, lng);
        SearchParam.Nearby nearby = new SearchParam.Nearby(mCenter, 1000);
        SearchParam searchParam = new SearchParam(keyword, nearby);
        searchParam.pageIndex(1).pageSize(20).orderby(true);
        tencentSearch.search(searchParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                if (baseObject != null) {
                    SearchResultObject result = (SearchResultObject) baseObject;
                    if (result.data != null) {
                        mSearchResultList = result.data;
                        mAdapter = new MapPickerAdapter(MapPickerActivity.this, mSearchResultList);
                        list.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
            }
        });
    }


    /**
     * Each lifecycle callback is forwarded to the MapView, which the map view needs to start,
     * pause and release its rendering.
     */
    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        mMapView.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Undoes both registrations from onCreate, the EventBus subscription and the offline receiver.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //取消广播
        unregisterReceiver(settingBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        // Stops updates through the manager singleton when the screen leaves the foreground.
        TencentLocationManager.getInstance(this).removeUpdates(this);
    }

    /**
     * Ignores errors and any fix that arrives after deactivate, when the listener is null.
     * Otherwise it copies the provider, latitude, longitude, accuracy and bearing into a platform
     * Location, stores it for the send and locate actions, hands it to the map and reruns the
     * nearby search, so each new fix rebuilds the list.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            Location location = new Location(tencentLocation.getProvider());
            //设置经纬度以及精度
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            this.location = location;
            locationChangedListener.onLocationChanged(location);
            turnBack();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * Called by the map once the location layer is enabled; it keeps the map's listener and
     * requests updates with this activity as the callback.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        // 300000 ms means a new fix, and so a fresh nearby search, at most about every five
        // minutes.
        locationRequest.setInterval(300000);
        locationChangedListener = onLocationChangedListener;
        int error = locationManager.requestLocationUpdates(locationRequest, this);
        // The request returns a status code; codes 1, 2 and 3 each show a toast, and any other
        // value shows nothing.
        switch (error) {
            case 1:
                Toast.makeText(this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Stops updates and clears the listener, so later fixes are ignored by onLocationChanged.
     */
    @Override
    public void deactivate() {
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
        locationChangedListener = null;
    }

    /**
     * Receives every String event on the main thread; only "close_all_activity" finishes this
     * screen, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {

        Log.i("", "==============================================================tag===333333");
        if (s.equals("close_all_activity")) {
            finish();
        }
    }

    /**
     * Shows a modal re-login prompt that ignores back presses and outside touches. Its cancel
     * button just dismisses it and leaves this screen open. Its confirm button clears the stored
     * token and starts gotoLogin.
     */
    private void showOfflineDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View customerView;
        customerView = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);
        Button next = customerView.findViewById(R.id.next);
        Button cancel = customerView.findViewById(R.id.cancel);
        TextView title = customerView.findViewById(R.id.title);
        TextView titleTip = customerView.findViewById(R.id.titleTip);
        titleTip.setVisibility(View.VISIBLE);
        next.setText("重新登录");
        title.setText("重新登录");
        titleTip.setText("您的账号已经在另外一台设备上登录");

        MaterialDialog dialog = builder.cancelable(false).
                customView(customerView, false).
                build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The window width is 300 dp converted to pixels, with wrap-content height.
        p.width = DensityUtil.dip2px(300);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                SPUtils.setPrefString(MapPickerActivity.this, "token", "");
                gotoLogin();

            }
        });


    }

    /**
     * 去登录
     */
    private void gotoLogin() {
        // One-key login is tried only when MyApplication.isPhoneInfoStatus is set and mobile data
        // is on; otherwise the phone login page opens with "hidden" set, the MainActivity
        // instance, if any, is closed, and this screen finishes.
        if (MyApplication.isPhoneInfoStatus && NetWorkUtil.isMobileEnabled(this)) {
            // 本机取号授权页默认页面属性设置
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this), null);
            openLoginActivity();
        } else {
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            intent.putExtra("hidden", true);
            startActivity(intent);
            if (MainActivity.install != null) {
                MainActivity.install.closeActivity();
                MainActivity.install.finish();
            }
            finish();
        }
    }

    /**
     * 打开登录页面
     */
    private void openLoginActivity() {

        // The first callback reports opening the auth page: any code other than 1000 falls back to
        // the phone login page, and every code then closes MainActivity and finishes this
        // activity.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (code != 1000) {
                    Intent intent = new Intent(MapPickerActivity.this, LoginPhoneActivity.class);
                    intent.putExtra("hidden", true);
                    startActivity(intent);
                }
                if (MainActivity.install != null) {
                    MainActivity.install.closeActivity();
                    MainActivity.install.finish();
                }
                finish();
            }
        }, new OneKeyLoginListener() {
            // The second callback reports the login result: 1011 closes the auth page, 1000 reads
            // the "token" field from the result JSON and starts the server login, and any other
            // code shows the authorization message.
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (1011 == code) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (1000 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    JSONObject json = JSONObject.parseObject(result);
                    String token = json.getString("token");
                    gotoBaseInfo(token);
                } else {
                    T.showMessage(MapPickerActivity.this, R.string.authorization);
                }
            }
        });
    }

    /***********************************手机一键登录**************start**************/
    private void gotoBaseInfo(String token) {
        // Posts the token together with the platform and the stored register id, coordinates and
        // city, each sent as an empty string if not yet saved. The "login" flag sends the reply to
        // onAccessComplete through this activity's listener. If NoSuchAlgorithmException is
        // thrown, it is only printed and the login stops here.
        try {
            MQuery mq = new MQuery(this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("cl_token", token);
            map.put("platform", "android");
            map.put("register_id", SPUtils.getPrefString(this, "register_id", ""));
            map.put("cur_longitude", SPUtils.getPrefString(this, "longitude", ""));
            map.put("cur_latitude", SPUtils.getPrefString(this, "latitude", ""));
            map.put("cur_city", SPUtils.getPrefString(this, "localcity", ""));

            mq.okRequest().setParams(map).setFlag("login").byPost("https://www.app.example/api/user/login", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the request flag ("logout" or "login"). Any exception ends handling with a
     * general failure message.
     * Preferences are written one at a time, so a failure part way keeps the keys already written
     * and skips opening MainActivity.
     */
    @Override
    public void onAccessComplete(boolean result, String data, IOException e, String flag) {
        try {
            // On success the token is cleared and the login flow restarts; the return stops the
            // login branch below from running.
            if (flag.equals("logout")) {
                boolean isSuccess = NetResult.isSuccess3(this, result, data, e);
                if (isSuccess) {
                    SPUtils.setPrefString(this, "token", "");
                    gotoLogin();
                    return;
                }
            }
            if (flag.equals("login")) {
                boolean isSuccess = NetResult.isSuccess3(this, result, data, e);
                if (isSuccess) {
                    // The profile sits under the reply's "data" key. Integer fields go through
                    // getInteger into int parameters, so a missing "money" field gives null and
                    // throws on unboxing. The keys from "id" to "wechat" stay stored, and the
                    // catch shows the failure message.
                    JSONObject json = JSONObject.parseObject(data).getJSONObject("data");

                    SPUtils.setPrefInt(this, "id", json.getInteger("id"));
                    SPUtils.setPrefString(this, "name", json.getString("name"));
                    SPUtils.setPrefString(this, "phone", json.getString("phone"));
                    SPUtils.setPrefString(this, "prefix_phone", json.getString("prefix_phone"));
                    SPUtils.setPrefString(this, "wechat", json.getString("wechat"));
                    SPUtils.setPrefInt(this, "money", json.getInteger("money"));
                    SPUtils.setPrefString(this, "real_name", json.getString("real_name"));
                    SPUtils.setPrefString(this, "id_num", json.getString("id_num"));
                    SPUtils.setPrefInt(this, "sex", json.getInteger("sex"));
                    SPUtils.setPrefInt(this, "age", json.getInteger("age"));
                    SPUtils.setPrefInt(this, "status", json.getInteger("status"));
                    SPUtils.setPrefInt(this, "active_status", json.getInteger("active_status"));
                    SPUtils.setPrefString(this, "unionid", json.getString("unionid"));
                    SPUtils.setPrefString(this, "openid", json.getString("openid"));
                    SPUtils.setPrefString(this, "openid_qq", json.getString("openid_qq"));
                    SPUtils.setPrefString(this, "country", json.getString("country"));
                    SPUtils.setPrefString(this, "province", json.getString("province"));
                    SPUtils.setPrefString(this, "city", json.getString("city"));
                    SPUtils.setPrefString(this, "region", json.getString("region"));
                    SPUtils.setPrefString(this, "headimgurl", json.getString("headimgurl"));
                    SPUtils.setPrefString(this, "qr_code", json.getString("qr_code"));
                    SPUtils.setPrefString(this, "address", json.getString("address"));
                    SPUtils.setPrefString(this, "longitude", json.getString("longitude"));
                    SPUtils.setPrefString(this, "latitude", json.getString("latitude"));
                    SPUtils.setPrefString(this, "member_id", json.getString("member_id"));
                    SPUtils.setPrefString(this, "created_at", json.getString("created_at"));
                    SPUtils.setPrefString(this, "updated_at", json.getString("updated_at"));
                    // The token from this reply replaces the one cleared before re-login, so later
                    // requests use it.
                    SPUtils.setPrefString(this, "token", json.getString("token"));

                    SPUtils.setPrefInt(this, "is_vip", json.getInteger("is_vip"));
                    SPUtils.setPrefInt(this, "vip_end_time", json.getInteger("vip_end_time"));

                    SPUtils.setPrefInt(this, "reward_money", json.getInteger("reward_money"));
                    SPUtils.setPrefString(this, "signature", json.getString("signature"));


                    // MainActivity opens first, then the one-key auth page closes.
                    startActivity(new Intent(this, MainActivity.class));
                    OneKeyLoginManager.getInstance().finishAuthActivity();


                }
            }
        } catch (Exception ee) {
            T.showMessage(this, "操作失败，请重试");
        }

    }

    /* *****************手机一键登录**************end**************/

    //创建广播接收者类 用于监听是否遭遇账号被其它手机登录，若是则退出应用登录
    class ForceOffLineReceiver extends BroadcastReceiver {

        /**
         * Each matching broadcast builds and shows a new offline dialog; any other action is
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断它得到的是哪个广播
            if (intent.getAction().equals("com.zennedex.yuelm.force_offline")) {
                //强制下线广播
                showOfflineDialog();
            }
        }

    }


}
