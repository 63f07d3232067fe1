/*
 * Lets the user look up a place by keyword within a chosen city and hands the picked place back to
 * the activity that started it. Each edit of the search box sends a TencentSearch request, using
 * the areacode view's text as the city region. Replies are checked against the box's current text,
 * so only the latest keyword fills the list. Tapping a row returns its title and address and
 * finishes. The city comes from a CityPicker dialog opened from llAreacode, which rewrites
 * areacode for later searches.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ContentLocalAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class SearchAdress extends BaseFramActivity implements View.OnClickListener {

    private MQuery mq;
    private EditTextWithDel ed_home_search;

    private RecyclerView recycler;
    private LinearLayout llAreacode, llEmpty;
    // 地址
    private List<SearchResultObject.SearchResultData> list = new ArrayList<>();
    /**
     * Its text is the city name sent as the search region, and CityPicker's onPick rewrites it;
     * initView must assign it before initData's watcher can use it.
     */
    private TextView areacode;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_adress);
    }

    @Override
    public void initData() {
        ed_home_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every keystroke, deletions included, so each intermediate string starts
                // its own request; the keyword checks in searchPoi's callbacks drop the replies
                // that no longer match.
                String mContent = s.toString();
                SearchAdress.this.searchPoi(mContent, areacode.getText()
                        .toString());
            }

            @Override
            public void afterTextChanged(Editable edit) {
            }
        });
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("选择地址");
        llAreacode = (LinearLayout) findViewById(R.id.llAreacode);
        ed_home_search = (EditTextWithDel) findViewById(R.id.ed_home_search);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        areacode = (TextView) findViewById(R.id.areacode);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(
                this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // 地区编号
        llAreacode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAreacode:
                showCity();
                break;
            case R.id.back:
                finish();
                break;


            default:
                break;
        }
    }

    /**
     * 关键字搜索
     */
    protected void searchPoi(String keyWord, String city) {
        // A new TencentSearch is built per call and nothing here cancels earlier requests, so
        // several replies can be in flight at once.
        TencentSearch tencentSearch = new TencentSearch(this);
        // The region is only the city text from areacode, with autoExtend(false) passed to the
        // SDK.
        SearchParam.Region region = new SearchParam.Region(city)
                .autoExtend(false);
        SearchParam searchParam = new SearchParam(keyWord, region);
        tencentSearch.search(searchParam,
                new HttpResponseListener<BaseObject>() {

                    // A failure for the current keyword shows the empty view instead of the
                    // previous keyword's results.
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        if (keyWord.equals(ed_home_search.getText().toString())) {
                            recycler.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseObject object) {
                        // A reply for an older keyword arrives too late to show.
                        if (!keyWord.equals(ed_home_search.getText().toString())) {
                            return;
                        }
                        // A null reply, or one whose data is null, leaves the list and the empty
                        // view as they were.
                        if (object == null) {

                        } else {
                            SearchResultObject result = (SearchResultObject) object;
                            if (result.data != null) {
                                // Swapping in the new list and building a fresh adapter for it
                                // keeps the item positions below tied to this reply's rows.
                                list = result.data;
                                if (list != null && list.size() > 0) {
                                    recycler.setVisibility(View.VISIBLE);
                                    llEmpty.setVisibility(View.GONE);
                                    final ContentLocalAdapter contentlocaladapter = new ContentLocalAdapter(SearchAdress.this, R.layout.item_search_local, list);
                                    recycler.setAdapter(contentlocaladapter);
                                    contentlocaladapter.setOnItemClickListener(new ContentLocalAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position, SearchResultObject.SearchResultData item) {
                                            // Marks the tapped row checked and redraws before
                                            // finishing; the extras "title" and "adress" must
                                            // match the keys ServiceAdress.onActivityResult reads.
                                            contentlocaladapter.setTrue(position);
                                            contentlocaladapter.isCheckMap.put(position, true);
                                            contentlocaladapter.notifyDataSetChanged();
                                            Intent intent = new Intent(SearchAdress.this, ServiceAdress.class);
                                            intent.putExtra("title", item.title);
                                            intent.putExtra("adress", item.address);
                                            // RESULT_OK and data are set only here, so leaving by
                                            // the back button returns no intent, which
                                            // ServiceAdress treats as no choice.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    // A reply with an empty list hides the results and shows
                                    // llEmpty, the same as a failure for the current keyword.
                                    recycler.setVisibility(View.GONE);
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }





    // 选择城市
    private void showCity() {
        // Fallback name that is replaced by areacode's text, so the picker's located city shows
        // whichever city is current.
        String cityName = "深圳";
        if (areacode.getText().toString() != null) {
            cityName = areacode.getText().toString();
        }

        CityPicker.from(SearchAdress.this)
                // 启用动画效果，默认无
                .enableAnimation(false).setLocatedCity(new LocatedCity(cityName, "", ""))
                // 设置热门城市列表
                .setHotCities(null)
                // 设置定位监听
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // Sets the text of the R.id.areacode view, which the areacode field also
                        // refers to; the current keyword is not searched again until the box
                        // changes.
                        mq.id(R.id.areacode).text(data.getName());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLocate() {

                    }
                }).show();
    }

}
