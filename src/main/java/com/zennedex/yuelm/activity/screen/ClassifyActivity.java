/*
 * Shows a paged list of publishers for one category, narrowed by three drop-down menus. initView
 * reads the category id from the intent. initData then sends two requests: one for the filter
 * options and one for the first page. Every reply arrives in onAccessComplete and is told apart by
 * its flag. "screencondition" fills the three option lists that the menus need. "getpublisherlist"
 * replaces the list, and "addpublisherlist" appends a page for load-more. The three menus share
 * one RecyclerView, sortrecycler. Picking an entry stores its id, sends all three ids again and
 * reloads from page 1.
 */
package com.zennedex.yuelm.activity.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ConditionClassifyAdapter;
import com.zennedex.yuelm.adapter.HomeAdapter;
import com.zennedex.yuelm.adapter.ServiceClassifyAdapter;
import com.zennedex.yuelm.adapter.SortClassifyAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.PublishEntity;
import com.zennedex.yuelm.entity.ScreenConditionEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.weiget.DropDownMenu;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassifyActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DropDownMenu viewMenu;
    private List<String> mUserList = new ArrayList<>();
    private MQuery mq;
    private String mIcon, mName;
    /**
     * The category id from the intent extra "id", or -1 when the extra is missing. It is used as
     * the first "sort" filter and to find the preselected service entry.
     */
    private int mid;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView sortrecycler;
    /**
     * These three lists stay null until the "screencondition" reply is parsed. onClick opens a
     * menu only when its list is non-empty.
     */
    private List<ScreenConditionEntity.DataBean.IntellectBean> mIntellect;
    private List<ScreenConditionEntity.DataBean.SortBean> mSort;
    private List<ScreenConditionEntity.DataBean.DistanceBean> mDistance;
    /**
     * The index of the checked row in each menu. It is handed to the adapter so the current choice
     * shows as checked when the menu is rebuilt.
     */
    private int mSortPosition = 0;
    private int mDistancePosition = 0;
    private int mServicePosition = 0;
    private TextView tvSort, tvCondition, tvAllService;
    private LinearLayout llCondition, llsort, llAllService;
    private ImageView ivSort, ivCondition, ivAllService;
    /**
     * Created on the first "getpublisherlist" reply and reused after that. Load-more is registered
     * when it is created, so load-more replies always find it set.
     */
    private HomeAdapter adapter;
    /**
     * The 1-based page number sent with limit 20. A fresh load sets it back to 1, and each
     * load-more adds one; for example, after two load-mores it is 3, which asks for the third page
     * of 20.
     */
    private int offset = 1;
    private View mEmptyView;
    /**
     * Stays 0 until an entry is picked in the matching menu; mServiceid starts as the category
     * the screen was opened for.
     */
    private int mSortid = 0;
    private int mConditionid = 0;
    private int mServiceid = 0;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_classify);
    }

    @Override
    public void initData() {
        // mq is created in initView, so that method has to run before this one. The two requests
        // are independent of each other.
        getScreenCondition();
        getHomeUserList();
    }

    //获得首页账户列表按id筛选
    private void getHomeUserList() {
        offset = 1;
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            if (getTencentLocation() != null) {
                map.put("cur_longitude", getTencentLocation().getLongitude());
                map.put("cur_latitude", getTencentLocation().getLatitude());
            }
            if (mid != -1) {
                map.put("sort", mid);
            }
            mq.okRequest().setParams(map).setFlag("getpublisherlist").byGet("https://www.app-backend.example/api/index/get_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //获得首页账户列表按筛选条件筛选
    private void getHomeUserListByid(int mSort, int mConditionid, int mServiceid) {
        offset = 1;
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            map.put("intellect", mSortid);
            map.put("distance", mConditionid);
            map.put("sort", mServiceid);
            if (getTencentLocation() != null) {
                map.put("cur_longitude", getTencentLocation().getLongitude());
                map.put("cur_latitude", getTencentLocation().getLatitude());
            }
            mq.okRequest().setParams(map).setFlag("getpublisherlist").byGet("https://www.app-backend.example/api/index/get_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sent with no parameters. The reply supplies the options for all three menus at once.
     */
    private void getScreenCondition() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            mq.okRequest().setParams(map).setFlag("screencondition").byGet("https://www.app-backend.example/api/system/search_condition", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the id extra is missing (-1), mServiceid becomes 0 rather than -1.
     */
    @Override
    public void initView() {
        mq = new MQuery(this);
        Intent intent = getIntent();
        if (intent != null) {
            mid = intent.getIntExtra("id", -1);
            mServiceid = mid != -1 ? mid : 0;
            mName = intent.getStringExtra("name");
            mIcon = intent.getStringExtra("icon");
        }
        if (mName != null){
            mq.id(R.id.title).text(mName);
        }

        mq.id(R.id.back).clicked(this);
        mq.id(R.id.llsort).clicked(this);
        mq.id(R.id.llCondition).clicked(this);
        mq.id(R.id.llAllService).clicked(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        sortrecycler = (RecyclerView) findViewById(R.id.sortrecycler);
        viewMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        tvSort = (TextView) findViewById(R.id.tvSort);
        tvCondition = (TextView) findViewById(R.id.tvCondition);
        tvAllService = (TextView) findViewById(R.id.tvAllService);
        ivSort = (ImageView) findViewById(R.id.ivSort);
        ivCondition = (ImageView) findViewById(R.id.ivCondition);
        ivAllService = (ImageView) findViewById(R.id.ivAllService);

        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);


        initSwipeRefreshLayout();
        // The adapter shows this view when a page has no rows.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.empty_search);

        // The service menu header starts as the category name from the intent.
        tvAllService.setText(mName);

    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue3, R.color.green3, R.color.red);
        swipeRefreshLayout.setDistanceToTriggerSync(50);

        // A pull only stops the spinner and does not reload the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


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
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewMenu != null && viewMenu.isOpen()) {
            viewMenu.close();
        }
    }

    /**
     * All three menus reuse sortrecycler, so each show method replaces both its layout manager and
     * its adapter. This menu uses a four-column grid. setDefaultTitle runs only the first time,
     * while serviceClassifyAdapter is still null, so later openings keep the user's pick in
     * mServicePosition.
     */
    private void showService() {
        if (!viewMenu.isOpen()) {
            viewMenu.open();

        }
        resetTitleColor(3);
        gridLayoutManager = new GridLayoutManager(ClassifyActivity.this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortrecycler.setLayoutManager(gridLayoutManager);

        if (serviceClassifyAdapter == null) {
            setDefaultTitle();
        }
        serviceClassifyAdapter = new ServiceClassifyAdapter(this, R.layout.item_classify_service, mSort, mServicePosition);
        sortrecycler.setAdapter(serviceClassifyAdapter);
        serviceClassifyAdapter.setOnItemClickListener(new ServiceClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ScreenConditionEntity.DataBean.SortBean item) {
                serviceClassifyAdapter.setTrue(position);
                mServicePosition = position;
                serviceClassifyAdapter.isCheckMap.put(position, true);
                serviceClassifyAdapter.notifyDataSetChanged();
                tvAllService.setText(item.getName());
                mServiceid = item.getId();
                getHomeUserListByid(mSortid, mConditionid, mServiceid);
                viewMenu.close();

            }
        });
    }

    private void showCondition() {
        if (!viewMenu.isOpen()) {
            viewMenu.open();

        }
        resetTitleColor(2);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortrecycler.setLayoutManager(VerticalLayoutManager);

        final ConditionClassifyAdapter adapter = new ConditionClassifyAdapter(this, R.layout.item_classify_sort, mDistance, mDistancePosition);
        sortrecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ConditionClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ScreenConditionEntity.DataBean.DistanceBean item) {
                // Tapping the entry that is already chosen does nothing and leaves the menu open.
                if (position != mDistancePosition) {
                    adapter.setTrue(position);
                    mDistancePosition = position;
                    adapter.isCheckMap.put(position, true);
                    adapter.notifyDataSetChanged();
                    tvCondition.setText(item.getName());
                    mConditionid = item.getId();
                    getHomeUserListByid(mSortid, mConditionid, mServiceid);
                    viewMenu.close();
                }

            }
        });
    }

    private void showSort() {
        if (!viewMenu.isOpen()) {
            viewMenu.open();

        }
        resetTitleColor(1);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortrecycler.setLayoutManager(VerticalLayoutManager);
        final SortClassifyAdapter sortclassifyadapter = new SortClassifyAdapter(this, R.layout.item_classify_sort, mIntellect, mSortPosition);
        sortrecycler.setAdapter(sortclassifyadapter);
        sortclassifyadapter.setOnItemClickListener(new SortClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ScreenConditionEntity.DataBean.IntellectBean item) {
                if (position != mSortPosition) {
                    sortclassifyadapter.setTrue(position);
                    mSortPosition = position;
                    sortclassifyadapter.isCheckMap.put(position, true);
                    sortclassifyadapter.notifyDataSetChanged();
                    tvSort.setText(item.getName());
                    mSortid = item.getId();
                    getHomeUserListByid(mSortid, mConditionid, mServiceid);
                    viewMenu.close();
                }

            }
        });
    }

    /**
     * Tab 1 is the sort header, tab 2 the condition header and tab 3 the service header. The
     * chosen header turns green5 with an up arrow, and the others turn gray3 with a down arrow.
     * Any other value changes nothing.
     */
    private void resetTitleColor(int tab) {
        if (tab == 1) {
            tvSort.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.green5));
            tvCondition.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.gray3));
            tvAllService.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.gray3));
            ivSort.setImageResource(R.mipmap.up);
            ivCondition.setImageResource(R.mipmap.down);
            ivAllService.setImageResource(R.mipmap.down);

        } else if (tab == 2) {
            tvSort.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.gray3));
            tvCondition.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.green5));
            tvAllService.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.gray3));
            ivSort.setImageResource(R.mipmap.down);
            ivCondition.setImageResource(R.mipmap.up);
            ivAllService.setImageResource(R.mipmap.down);
        } else if (tab == 3) {
            tvSort.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.gray3));
            tvCondition.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.gray3));
            tvAllService.setTextColor(ContextCompat.getColor(ClassifyActivity.this, R.color.green5));
            ivSort.setImageResource(R.mipmap.down);
            ivCondition.setImageResource(R.mipmap.down);
            ivAllService.setImageResource(R.mipmap.up);
        }
    }

    private ServiceClassifyAdapter serviceClassifyAdapter;

    /**
     * Finds the service entry whose id equals mid. For example, with ids [1, 3, 7] and mid 7,
     * mServicePosition becomes 2. If no id matches, the position is left as it was. If several
     * match, the last one wins.
     */
    private void setDefaultTitle() {
        if (mSort != null && mSort.size() > 0) {
            for (int i = 0; i < mSort.size(); i++) {
                if (mSort.get(i).getId() == mid) {
                    mServicePosition = i;
                }

            }
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("screencondition")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray intellect = data.getJSONArray("intellect");
                    JSONArray distance = data.getJSONArray("distance");//筛选条件
                    JSONArray sort = data.getJSONArray("sort");//全部服务
                    // Each JSONArray is turned back into text and parsed into entity lists. The
                    // "intellect" list feeds the sort menu, "distance" the condition menu and
                    // "sort" the service menu.
                    mIntellect = JSON.parseArray(intellect.toJSONString(), ScreenConditionEntity.DataBean.IntellectBean.class);
                    mDistance = JSON.parseArray(distance.toJSONString(), ScreenConditionEntity.DataBean.DistanceBean.class);
                    mSort = JSON.parseArray(sort.toJSONString(), ScreenConditionEntity.DataBean.SortBean.class);

                }


            } else if (flag.equals("getpublisherlist")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<PublishEntity> list = JSON.parseArray(data.toJSONString(), PublishEntity.class);
                    // Replies from both first-page methods come through here. setNewData swaps the
                    // whole list, so a new filter never mixes rows with the old ones.
                    if (adapter == null) {
                        adapter = new HomeAdapter(ClassifyActivity.this, R.layout.item_home_user, list);
                        adapter.setEmptyView(mEmptyView);

                        adapter.setOnLoadMoreListener(this, recycler);
                        recycler.setAdapter(adapter);
                    } else {
                        adapter.setNewData(list);
                    }
                }

            } else if (flag.equals("addpublisherlist")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<PublishEntity> list = JSON.parseArray(data.toJSONString(), PublishEntity.class);
                    // An empty page calls loadMoreEnd, which stops further load-more requests for
                    // this list.
                    if (list.size() > 0) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();

                    }


                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMoreRequested() {
        offset++;
        getAddHomeUserList(offset);
    }

    /**
     * The parameter hides the field of the same name. Apart from the page number and the flag, the
     * parameters match getHomeUserListByid.
     */
    private void getAddHomeUserList(int offset) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("offset", offset);
            map.put("limit", 20);
            if (getTencentLocation() != null) {
                map.put("cur_longitude", getTencentLocation().getLongitude());
                map.put("cur_latitude", getTencentLocation().getLatitude());
            }
            // The same filter fields as the current selection are sent, so the appended page
            // continues the list already on screen.
            map.put("intellect", mSortid);
            map.put("distance", mConditionid);
            map.put("sort", mServiceid);
            mq.okRequest().setParams(map).setFlag("addpublisherlist").byGet("https://www.app-backend.example/api/index/get_publisher_list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
