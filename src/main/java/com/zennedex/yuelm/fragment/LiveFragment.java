/*
 * Shows a list of nearby publishers and narrows it with three drop-down filters. initData fetches
 * the filter options and the list, and each JSON reply comes back through onAccessComplete, which
 * picks the branch by its flag string. The list is requested only when a stored latitude and
 * longitude exist and coarse-location permission is granted. Otherwise a no-location panel
 * replaces the list, and tapping it either starts Tencent location updates or asks for the
 * permission. The request methods use mq, recycler and llNoLocal, which initView sets, so initView
 * has to run before initData.
 */
package com.zennedex.yuelm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ConditionClassifyAdapter;
import com.zennedex.yuelm.adapter.HomeAdapter;
import com.zennedex.yuelm.adapter.ServiceClassifyAdapter;
import com.zennedex.yuelm.adapter.SortClassifyAdapter;
import com.zennedex.yuelm.dao.BaseFragment;
import com.zennedex.yuelm.entity.PublishEntity;
import com.zennedex.yuelm.entity.ScreenConditionEntity;
import com.zennedex.yuelm.message.MessageActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.weiget.DropDownMenu;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows nearby publishers for the stored location, with three drop-down filter menus whose choices
 * are kept as list positions and ids; a choice reloads the list with the ids. Network results arrive in onAccessComplete, keyed by flag, and
 * location fixes arrive in onLocationChanged.
 */
public class LiveFragment extends BaseFragment implements OkhttpUtils.OkhttpListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, TencentLocationListener {

    /**
     * Root view inflated in createView. initView finds every child view inside it, so createView
     * must run first.
     */
    private View view;
    private MQuery mq;
    private LinearLayout llsort, llCondition, llAllService, llNoLocal;
    private RecyclerView sortrecycler;
    private DropDownMenu viewMenu;
    private ImageView ivMessage, ivSort, ivCondition, ivAllService;
    private TextView tvSort, tvCondition, tvAllService;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filter options parsed from the screencondition reply. They stay null until that reply
     * succeeds, and while they are null or empty onClick keeps the matching menu closed.
     */
    private List<ScreenConditionEntity.DataBean.IntellectBean> mIntellect;
    private List<ScreenConditionEntity.DataBean.SortBean> mSort;
    private List<ScreenConditionEntity.DataBean.DistanceBean> mDistance;
    private RecyclerView recycler;
    private HomeAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private View mEmptyView;
    private List<String> mUserList = new ArrayList<>();
    /**
     * Selected row in each menu. It is handed to the adapter so the current row shows as checked,
     * and compared on click so that picking the current row again does nothing.
     */
    private int mSortPosition = 0;
    private int mDistancePosition = 0;
    private int mServicePosition = 0;
    /**
     * Ids of the entries picked in the sort, distance and service menus; 0 until one is picked.
     */
    private int mSortid = 0;
    private int mConditionid = 0;
    private int mServiceid = 0;
    /**
     * Request code shared by the permission annotations below and the proxy, which sends code 65
     * to those handlers.
     */
    private final static int ACCESS_COARSE_LOCATION = 65;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_live, container, false);

        return view;
    }


    @Override
    public void initData() {
        getScreenCondition();
        getNearReleaseList();
    }

    /**
     * Sends a GET with no params; the reply is handled under the "screencondition" flag. If the
     * request fails here, the stack trace is printed, the filter lists stay null and the menus
     * never open.
     */
    private void getScreenCondition() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            mq.okRequest().setParams(map).setFlag("screencondition").byGet("https://www.app-server.example/api/system/search_condition", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //首页附近用户展示-获取附近用户展示
    private void getNearReleaseList() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // An empty token is sent when none is stored.
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
            String latitude = SPUtils.getPrefString(getActivity(), "latitude", "");
            String longitude = SPUtils.getPrefString(getActivity(), "longitude", "");
            // Both coordinates must be non-empty and the permission granted. For example, a stored
            // latitude of "" takes the else branch: the panel is shown and no request is made.
            if (latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("") && isPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                recycler.setVisibility(View.VISIBLE);
                llNoLocal.setVisibility(View.GONE);
                map.put("cur_longitude", longitude);
                map.put("cur_latitude", latitude);
                // The ids go out under other keys: mSortid as "intellect", mConditionid as
                // "distance" and mServiceid as "sort".
                map.put("intellect", mSortid);
                map.put("distance", mConditionid);
                map.put("sort", mServiceid);
                mq.okRequest().setParams(map).setFlag("getnearbypublisherlist").byGet("https://www.app-server.example/api/index/nearby_publisher_list", this);
            } else {
                recycler.setVisibility(View.GONE);
                llNoLocal.setVisibility(View.VISIBLE);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // Must be set before getScreenCondition or getNearReleaseList runs, since both build their
        // requests on it.
        mq = new MQuery(getActivity());

        llsort = (LinearLayout) view.findViewById(R.id.llsort);
        llCondition = (LinearLayout) view.findViewById(R.id.llCondition);
        llAllService = (LinearLayout) view.findViewById(R.id.llAllService);
        llNoLocal = (LinearLayout) view.findViewById(R.id.llNoLocal);
        sortrecycler = (RecyclerView) view.findViewById(R.id.sortrecycler);
        viewMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        ivMessage = (ImageView) view.findViewById(R.id.ivMessage);
        // Every tap on these views goes to onClick, which picks the action by view id.
        llsort.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        llCondition.setOnClickListener(this);
        llAllService.setOnClickListener(this);
        llNoLocal.setOnClickListener(this);


        viewMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        tvSort = (TextView) view.findViewById(R.id.tvSort);
        tvCondition = (TextView) view.findViewById(R.id.tvCondition);
        tvAllService = (TextView) view.findViewById(R.id.tvAllService);
        ivSort = (ImageView) view.findViewById(R.id.ivSort);
        ivCondition = (ImageView) view.findViewById(R.id.ivCondition);
        ivAllService = (ImageView) view.findViewById(R.id.ivAllService);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        //线性器
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(getActivity());
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);


        //空列表
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.empty_search);

        //刷新
        initSwipeRefreshLayout();

    }


    /**
     * A filter tab opens only once its option list has been loaded and is non-empty. The
     * no-location panel starts the permission and location flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llsort:
                if (mIntellect != null && mIntellect.size() > 0) {
                    showSort();
                }
                break;
            case R.id.llCondition:
                if (mDistance != null && mDistance.size() > 0) {
                    showCondition();
                }
                break;
            case R.id.llAllService:
                if (mSort != null && mSort.size() > 0) {
                    showService();
                }
                break;
            case R.id.ivMessage:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.llNoLocal:
                showLocationPermissRequest();
                break;
            default:
                break;
        }
    }

    /**
     * When permission is already granted, updates start at once. Otherwise the result comes back
     * through onRequestPermissionsResult and the proxy, and a grant reaches StartLocal via
     * permissionAccessLocationGranted.
     */
    public void showLocationPermissRequest() {
        if (isPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            StartLocal();
        } else {
            Permissions4M.get(this).requestPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION).requestCodes(ACCESS_COARSE_LOCATION).requestPageType(1).request();
        }
    }

    private void StartLocal() {
        // Asks for admin-area level fixes and registers this fragment, so fixes arrive in
        // onLocationChanged until onPause removes the listener.
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA).setAllowDirection(true);//允许方向
        TencentLocationManager locationManager = TencentLocationManager.getInstance(getActivity());
        locationManager.requestLocationUpdates(request, this);
    }


    //服务风格分类
    private void showService() {
        // The three menus share the one drop-down and sortrecycler. Each show method gives
        // sortrecycler a new layout manager and adapter, and opens the drop-down only if it is
        // closed.
        if (!viewMenu.isOpen()) {
            viewMenu.open();
        }

        resetTitleColor(3);
        // Service options are laid out four to a row; the other two menus use a single column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortrecycler.setLayoutManager(gridLayoutManager);
        final ServiceClassifyAdapter adapter = new ServiceClassifyAdapter(getActivity(), R.layout.item_classify_service, mSort, mServicePosition);
        sortrecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new ServiceClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ScreenConditionEntity.DataBean.SortBean item) {
                // Tapping a different row stores its position and id, relabels the tab, reloads
                // the list and closes the menu. Example: with mServicePosition 0, tapping row 2
                // sets it to 2 and sends that item's id as "sort". Tapping row 2 again does
                // nothing.
                if (position != mServicePosition) {
                    adapter.setTrue(position);
                    mServicePosition = position;
                    adapter.isCheckMap.put(position, true);
                    adapter.notifyDataSetChanged();
                    tvAllService.setText(item.getName());
                    mServiceid = item.getId();
                    getNearReleaseList();
                    viewMenu.close();
                }

            }
        });
    }

    //距离分类
    private void showCondition() {
        if (!viewMenu.isOpen()) {
            viewMenu.open();
        }
        resetTitleColor(2);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(getActivity());
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置排列样式
        sortrecycler.setLayoutManager(VerticalLayoutManager);
        final ConditionClassifyAdapter adapter = new ConditionClassifyAdapter(getActivity(), R.layout.item_classify_sort, mDistance, mDistancePosition);
        sortrecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ConditionClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ScreenConditionEntity.DataBean.DistanceBean item) {
                // Same flow for the distance menu; the id goes out as "distance".
                if (position != mDistancePosition) {
                    adapter.setTrue(position);
                    mDistancePosition = position;
                    adapter.isCheckMap.put(position, true);
                    adapter.notifyDataSetChanged();
                    tvCondition.setText(item.getName());
                    mConditionid = item.getId();
                    getNearReleaseList();
                    viewMenu.close();
                }

            }
        });
    }

    //排序方式分类
    private void showSort() {
        if (!viewMenu.isOpen()) {
            viewMenu.open();
        }

        resetTitleColor(1);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(getActivity());
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置排列样式
        sortrecycler.setLayoutManager(VerticalLayoutManager);
        final SortClassifyAdapter sortclassifyadapter = new SortClassifyAdapter(getActivity(), R.layout.item_classify_sort, mIntellect, mSortPosition);
        sortrecycler.setAdapter(sortclassifyadapter);

        sortclassifyadapter.setOnItemClickListener(new SortClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ScreenConditionEntity.DataBean.IntellectBean item) {
                // Same flow for the sort menu; the id goes out as "intellect".
                if (position != mSortPosition) {
                    sortclassifyadapter.setTrue(position);
                    mSortPosition = position;
                    sortclassifyadapter.isCheckMap.put(position, true);
                    sortclassifyadapter.notifyDataSetChanged();
                    tvSort.setText(item.getName());
                    mSortid = item.getId();
                    getNearReleaseList();
                    viewMenu.close();
                }

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // viewMenu is null until initView runs, hence the null check.
        if (viewMenu != null && viewMenu.isOpen()) {
            viewMenu.close();
        }
        // Pairs with requestLocationUpdates in StartLocal, so no fixes arrive while the fragment
        // is paused.
        TencentLocationManager locationManager = TencentLocationManager.getInstance(getActivity());
        locationManager.removeUpdates(this);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue3, R.color.green3, R.color.red);
        swipeRefreshLayout.setDistanceToTriggerSync(50);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull only stops the spinner; no reload is sent.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Tab 1 is sort, 2 is distance and 3 is service. The chosen tab gets green5 text and the up
     * arrow, the others gray3 and the down arrow. Any other value changes nothing.
     */
    private void resetTitleColor(int tab) {
        if (tab == 1) {
            tvSort.setTextColor(ContextCompat.getColor(getActivity(), R.color.green5));
            tvCondition.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray3));
            tvAllService.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray3));
            ivSort.setImageResource(R.mipmap.up);
            ivCondition.setImageResource(R.mipmap.down);
            ivAllService.setImageResource(R.mipmap.down);
        } else if (tab == 2) {
            tvSort.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray3));
            tvCondition.setTextColor(ContextCompat.getColor(getActivity(), R.color.green5));
            tvAllService.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray3));
            ivSort.setImageResource(R.mipmap.down);
            ivCondition.setImageResource(R.mipmap.up);
            ivAllService.setImageResource(R.mipmap.down);
        } else if (tab == 3) {
            tvSort.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray3));
            tvCondition.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray3));
            tvAllService.setTextColor(ContextCompat.getColor(getActivity(), R.color.green5));
            ivSort.setImageResource(R.mipmap.down);
            ivCondition.setImageResource(R.mipmap.down);
            ivAllService.setImageResource(R.mipmap.up);
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // A null flag, a missing field or a parse error throws into the empty catch below,
            // leaving the lists and adapter as they were.
            if (flag.equals("screencondition")) {
                // The reply is parsed only when NetResult.isSuccess3 accepts it.
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    JSONObject outerObject = JSONObject.parseObject(object);
                    JSONObject data = outerObject.getJSONObject("data");
                    // The data object must hold the arrays intellect, distance and sort. Each is
                    // turned back into a JSON string and parsed into a typed list, which replaces
                    // the old one.
                    JSONArray intellect = data.getJSONArray("intellect");
                    JSONArray distance = data.getJSONArray("distance");
                    JSONArray sort = data.getJSONArray("sort");
                    mIntellect = JSON.parseArray(intellect.toJSONString(), ScreenConditionEntity.DataBean.IntellectBean.class);
                    mDistance = JSON.parseArray(distance.toJSONString(), ScreenConditionEntity.DataBean.DistanceBean.class);
                    mSort = JSON.parseArray(sort.toJSONString(), ScreenConditionEntity.DataBean.SortBean.class);

                }
            } else if (flag.equals("getnearbypublisherlist")) {
                if (NetResult.isSuccess3(getActivity(), success, object, error)) {
                    JSONObject outerObject = JSONObject.parseObject(object);
                    JSONArray data = outerObject.getJSONArray("data");
                    List<PublishEntity> list = JSON.parseArray(data.toJSONString(), PublishEntity.class);
                    // The first successful result creates the adapter; later ones replace its
                    // data, so the list is rebuilt rather than appended to.
                    if (adapter == null) {
                        adapter = new HomeAdapter(getActivity(), R.layout.item_home_user, list);
                        //空列表
                        adapter.setEmptyView(mEmptyView);
                        recycler.setAdapter(adapter);
                    } else {
                        adapter.setNewData(list);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Ends loading at once without a request, so nothing is ever appended.
        adapter.loadMoreEnd();
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only successful fixes are used. The host activity must be a MainActivity, or the cast
        // throws.
        if (error == TencentLocation.ERROR_OK) {
            ((MainActivity) getActivity()).setTencentLocation(tencentLocation);
            // Reloads the list, which still needs stored coordinates and permission to be sent.
            getNearReleaseList();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @PermissionsGranted(ACCESS_COARSE_LOCATION)
    public void permissionAccessLocationGranted() {
        StartLocal();
    }

    @PermissionsDenied(ACCESS_COARSE_LOCATION)
    public void permissionAccessLocationDenied() {

    }

    @PermissionsNonRationale(ACCESS_COARSE_LOCATION)
    public void nonRationale(Intent intent) {
        //跳去系统开启定位权限校验界面
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to Permissions4M, which calls the annotated handlers above through the
        // proxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts location updates when returning from the settings page, whatever the
        // resultCode.
        if (requestCode == 1) {
            StartLocal();
        }
    }

}
