/*
 * Builds the home tab: a scrolling list of published users under a header that holds a rotating ad
 * banner and a grid of menu categories, plus a city label and a message icon above them. Three GET
 * requests (ads, menu and the first page of users) are sent on start and again on pull-to-refresh.
 * All of them answer into onAccessComplete, which tells the replies apart by the flag string set
 * on each request. Paging shares the offset field: getHomeUserList resets it to 1,
 * onLoadMoreRequested raises it before asking for the next page, and a failed page lowers it
 * again. A "menu" string event on EventBus starts a chain of three guide overlays, each shown when
 * the one before it is dismissed.
 */
package com.zennedex.yuelm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.Component.AppointComponent;
import com.zennedex.yuelm.Component.MenuComponent;
import com.zennedex.yuelm.Component.MessageComponent;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.MyWebView;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.ShareActivity;
import com.zennedex.yuelm.activity.screen.ClassifyActivity;
import com.zennedex.yuelm.adapter.GifAdapter;
import com.zennedex.yuelm.adapter.HomeAdapter;
import com.zennedex.yuelm.dao.BaseFragment;
import com.zennedex.yuelm.entity.Banner;
import com.zennedex.yuelm.entity.LocalImageHolderView;
import com.zennedex.yuelm.entity.PublishEntity;
import com.zennedex.yuelm.entity.incomeEntity;
import com.zennedex.yuelm.guideview.Guide;
import com.zennedex.yuelm.guideview.GuideBuilder;
import com.zennedex.yuelm.message.MessageActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.weiget.NOScrollGridView;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements four listener interfaces so the fragment itself receives network replies, clicks on
 * the city label and message icon, banner item clicks and the adapter's load-more requests.
 */
public class HomeFragment extends BaseFragment implements OkhttpUtils.OkhttpListener, View.OnClickListener, OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ConvenientBanner convenientBanner;
    private View view;
    private NOScrollGridView home_grid;
    private MQuery mq;
    /**
     * Inflated apart from the main layout and handed to HomeAdapter as its header, so the banner
     * and grid scroll with the user list; their views must be looked up through this view, not
     * through view.
     */
    private View mHeaderView;
    /**
     * Parsed from the same data array as img_list and in the same order, so the page index the
     * banner reports in onItemClick maps straight to banner.get(i).
     */
    private List<Banner> banner;

    private List<String> mUserList = new ArrayList<>();
    /**
     * Menu categories from the last menu reply; the grid's click position indexes into this list.
     */
    private List<incomeEntity> list;
    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeAdapter adapter;
    private List<PublishEntity> mPublishEntity;
    /**
     * Page number of the user list, starting at 1, with 20 users asked for per page.
     */
    private int offset = 1;
    private ArrayList<String> img_list;
    private TextView tvLocal;
    private LinearLayout llLocal;
    private ImageView ivMessage;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mHeaderView = inflater.inflate(R.layout.header_home, container, false);

        // Paired with the unregister in onDestroy; while registered, receiveUser gets String
        // events on the main thread.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void initData() {
        // Fires the same three requests as a pull-to-refresh; replies arrive later through
        // onAccessComplete.
        getAD();
        getMenu();
        getHomeUserList();
    }

    @Override
    public void initView() {
        // MQuery wraps the root view and is also used to build every network request, so it must
        // exist before initData or a refresh sends anything.
        mq = new MQuery(view);

        // The banner and grid live in the header layout, so they are looked up in mHeaderView.
        convenientBanner = (ConvenientBanner) mHeaderView.findViewById(R.id.banner);
        home_grid = (NOScrollGridView) mHeaderView.findViewById(R.id.home_grid);
        // A transparent selector hides the default highlight when a grid cell is tapped.
        home_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        llLocal = (LinearLayout) view.findViewById(R.id.llLocal);
        ivMessage = (ImageView) view.findViewById(R.id.ivMessage);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(getActivity());
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // The banner pages turn on their own every 5000 ms.
        convenientBanner.startTurning(5000);
        tvLocal = (TextView) view.findViewById(R.id.tvLocal);
        // The host activity is cast to MainActivity; when it already has a location, the label
        // shows the shortened city, e.g. "珠海市" becomes "珠海".
        if (((MainActivity) getActivity()).getTencentLocation() != null){
            tvLocal.setText(ObtainCityName(((MainActivity) getActivity()).getTencentLocation().getCity()));
        }
        tvLocal.setOnClickListener(this);
        ivMessage.setOnClickListener(this);

        home_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the category screen with the id, name and icon of the tapped menu entry.
                Intent intent = new Intent(getActivity(), ClassifyActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("name" , list.get(position).getName());
                intent.putExtra("icon" , list.get(position).getIcon());
                startActivity(intent);
            }
        });

        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue3, R.color.green3, R.color.red);
        // The pull distance needed to start a refresh is set to 50 pixels.
        swipeRefreshLayout.setDistanceToTriggerSync(50);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads ads, menu and the first user page; getHomeUserList sets offset back to
                // 1, so paging restarts.
                getAD();
                getMenu();
                getHomeUserList();

            }
        });
    }

    /**
     * 获取菜单栏目
     */
    private void getMenu() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // Sent with no parameters; the flag "user_menu_list" is what routes the reply to the
            // grid branch.
            mq.okRequest().setParams(map).setFlag("user_menu_list").byGet("https://www.datingapp.example/api/system/menu_sort", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取banner
     */
    private void getAD() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // Sent with no parameters; the flag "home_ad" routes the reply to the banner branch.
            mq.okRequest().setParams(map).setFlag("home_ad").byGet("https://www.datingapp.example/api/system/home_ads", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取首页发布的用户列表
     */
    private void getHomeUserList() {
        // Resetting here makes every refresh start again from page 1, whatever page load-more had
        // reached.
        offset = 1;
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The saved login token is sent, or an empty string when none is stored.
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            // Coordinates are added only when the activity exists and has a location; otherwise
            // the list is asked for without them.
            if (getActivity() != null && ((MainActivity) getActivity()).getTencentLocation() != null) {
                map.put("cur_longitude", ((MainActivity) getActivity()).getTencentLocation().getLongitude());
                map.put("cur_latitude", ((MainActivity) getActivity()).getTencentLocation().getLatitude());
            }
            mq.okRequest().setParams(map).setFlag("getpublisherlist").byGet("https://www.datingapp.example/api/index/get_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvLocal:
                String city = "珠海";
                if (tvLocal.getText().toString() != null){
                    // The current label text, shortened by ObtainCityName, is shown to the picker
                    // as the located city.
                    city = ObtainCityName(tvLocal.getText().toString());
                }
                CityPicker.from(getActivity())
                        .enableAnimation(false)
                        .setLocatedCity(new LocatedCity(city,"",""))
                        .setHotCities(null)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // A picked city only changes the label text; no request is sent
                                // again.
                                mq.id(R.id.tvLocal).text(data.getName());
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onLocate() {
                            }
                        })
                        .show();
                break;
            case R.id.ivMessage:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(int i) {
        // Any URL beginning with "http" (which covers "https" too) opens in the in-app web view
        // with the ad's title; of the other URLs, only the share link opens ShareActivity and the
        // rest do nothing.
        if (banner.get(i).getUrl().startsWith("http") || banner.get(i).getUrl().startsWith("https")) {
            Intent intent = new Intent(getActivity(), MyWebView.class);
            intent.putExtra("url", banner.get(i).getUrl());
            intent.putExtra("title", banner.get(i).getTitle());
            startActivity(intent);
        } else {
            if (banner.get(i).getUrl().equals("ylm://www.datingapp.example/share")) {
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }

        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, IOException exception, String flag) {
        try {
            if (flag.equals("home_ad")) {
                if (NetResult.isSuccess3(getActivity(), isSuccess, result, exception)) {
                    JSONObject object = JSONObject.parseObject(result);
                    JSONArray data = object.getJSONArray("data");
                    banner = JSON.parseArray(data.toJSONString(), Banner.class);

                    // Image URLs are read from the raw data array so they stay in the same order
                    // as the parsed banner list.
                    img_list = new ArrayList<String>();
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject jsb = data.getJSONObject(i);
                        img_list.add(jsb.getString("image"));

                    }
                    // With no images the banner is hidden, but setPages below still runs with the
                    // empty list.
                    if (img_list == null || (img_list != null && img_list.size() <= 0)){
                        convenientBanner.setVisibility(View.GONE);

                    }

                    convenientBanner.setPages(
                            new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, img_list)
                            //设置两个点图片作为指示器
                            .setPageIndicator(new int[]{R.mipmap.goos_detail_spot_off, R.mipmap.goos_detail_spot_on})
                            .setOnItemClickListener(this);
                }
            } else if (flag.equals("user_menu_list")) {
                // The refresh spinner is cleared here, when the menu request comes back, whether
                // it succeeded or not.
                swipeRefreshLayout.setRefreshing(false);
                if (NetResult.isSuccess3(getActivity(), isSuccess, result, exception)) {
                    JSONObject object = JSONObject.parseObject(result);
                    JSONArray data = object.getJSONArray("data");
                    // The menu list is replaced, and the grid gets a new adapter on each
                    // successful reply.
                    list = JSON.parseArray(data.toJSONString(), incomeEntity.class);
                    GifAdapter adapter = new GifAdapter(list, getActivity(), 0, 15);
                    home_grid.setAdapter(adapter);
                }
            } else if (flag.equals("getpublisherlist")) {
                if (NetResult.isSuccess3(getActivity(), isSuccess, result, exception)) {

                    JSONObject object = JSONObject.parseObject(result);
                    JSONArray data = object.getJSONArray("data");
                    mPublishEntity = JSON.parseArray(data.toJSONString(), PublishEntity.class);

                    // The adapter is built once, with the header and load-more attached; later
                    // first-page replies reuse it, drop any "no more data" footer, turn load-more
                    // back on and swap in the new data.
                    if (adapter == null) {
                        adapter = new HomeAdapter(getActivity(), R.layout.item_home_user, mPublishEntity);
                        adapter.setHeaderView(mHeaderView);
                        adapter.setEnableLoadMore(true);
                        adapter.setOnLoadMoreListener(this, recycler);
                        recycler.setAdapter(adapter);
                    } else {
                        adapter.removeAllFooterView();
                        adapter.setEnableLoadMore(true);
                        adapter.setNewData(mPublishEntity);
                    }

                }
            } else if (flag.equals("addpublisherlist")) {
                if (NetResult.isSuccess3(getActivity(), isSuccess, result, exception)) {
                    JSONObject object = JSONObject.parseObject(result);
                    JSONArray data = object.getJSONArray("data");
                    List<PublishEntity> list = JSON.parseArray(data.toJSONString(), PublishEntity.class);
                    // An empty page marks the end: load-more is turned off and a "no more data"
                    // footer is shown until a refresh removes it.
                    if (list.size() > 0) {
                        // Rows are appended after the ones already shown, and loadMoreComplete
                        // lets the adapter ask for the next page.
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setEnableLoadMore(false);
                        adapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data,null));
                    }
                } else {
                    // A failed page is asked for again when the footer is tapped.
                    offset--;
                    adapter.loadMoreFail();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number goes up before the request, so the pages asked for run 2, 3, 4 after the
        // first page at 1.
        offset++;
        getAddHomeUserList(offset);
    }

    /**
     * The parameter shadows the field; the request matches getHomeUserList, but the
     * "addpublisherlist" flag makes the reply append rows rather than replace them.
     */
    private void getAddHomeUserList(int offset) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(getActivity(), "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            if (getActivity() != null && ((MainActivity) getActivity()).getTencentLocation() != null) {
                map.put("cur_longitude", ((MainActivity) getActivity()).getTencentLocation().getLongitude());
                map.put("cur_latitude", ((MainActivity) getActivity()).getTencentLocation().getLatitude());
            }
            mq.okRequest().setParams(map).setFlag("addpublisherlist").byGet("https://www.datingapp.example/api/index/get_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到市的截取名字
     */
    public static String ObtainCityName(String city) {
        String shortCity = "珠海";
        if (city.contains("市") || city.contains("盟") || city.contains("自治州") || city.contains("地区") || city.contains("林区") || city.contains("群岛")) {
            if (city.contains("市")) {
                return shortCity = city.substring(0, city.indexOf("市"));
            } else if (city.contains("盟")) {
                return shortCity = city.substring(0, city.indexOf("盟"));
            } else if (city.contains("自治州")) {
                return shortCity = city.substring(0, city.indexOf("自治州"));
            } else if (city.contains("地区")) {
                return shortCity = city.substring(0, city.indexOf("地区"));
            } else if (city.contains("林区")) {
                return shortCity = city.substring(0, city.indexOf("林区"));
            } else if (city.contains("群岛")) {
                return shortCity = city.substring(0, city.indexOf("群岛"));
            }
        } else {
            return shortCity = city;
        }
        return shortCity;
    }

    /**
     * Only the "menu" event starts the guide; it returns early if the grid has no first cell yet,
     * for example before the menu reply has filled it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUser(String event) {

        if (event.equals("menu")) {
            if (home_grid == null || home_grid.getChildAt(0) == null) {
                return;
            }
            showGuideView4();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in createView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化新手引导
     */
    public void showGuideView4() {
        GuideBuilder builder4 = new GuideBuilder();
        // The first grid cell is highlighted with alpha 150, corner radius 15 and padding 5 around
        // it.
        builder4.setTargetView(home_grid.getChildAt(0))
                .setAlpha(150)
                .setHighTargetCorner(15)
                .setHighTargetPadding(5);
        builder4.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissing this step shows the next guide, which points at the first user row.
                showGuideView5();
            }
        });
        builder4.addComponent(new MenuComponent());
        Guide guide4 = builder4.createGuide(getActivity());
        guide4.show(getActivity());
    }

    /**
     * 初始化新手引导
     */
    public void showGuideView5() {
        GuideBuilder builder5 = new GuideBuilder();
        // Position 0 of the adapter is the header, so position 1 is the first user row, and its
        // tvAppoint view is highlighted.
        builder5.setTargetView(adapter.getViewByPosition(1, R.id.tvAppoint))
                .setAlpha(150)
                .setHighTargetCorner(15)
                .setHighTargetPadding(5);
        builder5.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissing this step shows the last guide, which points at the message icon.
                showGuideView6();
            }
        });
        builder5.addComponent(new AppointComponent());
        Guide guide5 = builder5.createGuide(getActivity());
        guide5.show(getActivity());
    }

    /**
     * 初始化新手引导
     */
    public void showGuideView6() {
        GuideBuilder builder6 = new GuideBuilder();
        // The last step highlights the message icon with no guide button, and its dismiss handler
        // starts nothing more, which ends the chain.
        builder6.setTargetView(ivMessage)
                .setAlpha(150)
                .setHighTargetCorner(15)
                .setShowGuideButton(false)
                .setHighTargetPadding(5);
        builder6.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        builder6.addComponent(new MessageComponent());
        Guide guide6 = builder6.createGuide(getActivity());
        guide6.show(getActivity());
    }


}
