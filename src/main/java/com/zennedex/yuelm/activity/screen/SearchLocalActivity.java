/*
 * Lets the user pick a nearby place name and hand it back to the screen that opened this one. Each
 * search goes through getNearLocal, which queries Tencent's place search around a point. Its
 * success callback fills one of two lists: NoContentRecyclerView for the default nearby listing,
 * or recycler for keyword results, with llEmpty shown when a keyword finds nothing. initData runs
 * the default search and then searches again on each edit of the search box. Tapping a row stores
 * its title in mAdress, and the right button returns that title through setResult. initView must
 * run before initData, since the watcher and callbacks use the views it looks up.
 */
package com.zennedex.yuelm.activity.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.activity.me.ReleaseActivity;
import com.zennedex.yuelm.adapter.ContentLocalAdapter;
import com.zennedex.yuelm.adapter.DefaultLocalAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchLocalActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener,View.OnClickListener {


    private EditTextWithDel ed_home_search;
    private MQuery mq;
    private RecyclerView recycler, NoContentRecyclerView;
    private TextView cancel;
    private LinearLayout llEmpty;
    /**
     * Holds the latest results. Each accepted reply replaces this reference with the reply's own
     * data list, so the "-1" city row is inserted straight into that list.
     */
    private List<SearchResultObject.SearchResultData> list = new ArrayList<>();
    /**
     * Title of the last tapped row in either list. It stays null until a row is tapped and is not
     * reset by later searches.
     */
    private String mAdress;
    private ContentLocalAdapter contentlocaladapter;

    @Override
    public void onAccessComplete(boolean isSucess, String response, IOException ioe, String flag) {
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_local);
    }


    @Override
    public void initData() {
        // With a known location, the first search uses the marker keyword "-1", whose reply goes
        // to NoContentRecyclerView with the city on top. Without a location it searches "@" around
        // fixed coordinates, and that reply takes the keyword branch and shows in recycler.
        if (getTencentLocation() != null) {
            getNearLocal("-1", getTencentLocation().getLatitude(), getTencentLocation().getLongitude());
        } else {
            getNearLocal("@", 22.226742, 113.507036);
        }
        ed_home_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new search, and only the response for the text now
                // typed is shown. Without a location, typing only shows cancel.
                if (!ed_home_search.getText().toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                    if (getTencentLocation() != null) {
                        getNearLocal(ed_home_search.getText().toString(), getTencentLocation().getLatitude(), getTencentLocation().getLongitude());
                    }
                } else {
                    // Clearing the box brings back the listing built by the "-1" search without
                    // querying again.
                    cancel.setVisibility(View.GONE);
                    NoContentRecyclerView.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        // MQuery routes the back, right and cancel buttons to onClick below.
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.right).clicked(this);
        mq.id(R.id.cancel).clicked(this);
        ed_home_search = (EditTextWithDel) findViewById(R.id.ed_home_search);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        NoContentRecyclerView = (RecyclerView) findViewById(R.id.NoContentRecyclerView);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        cancel = (TextView) findViewById(R.id.cancel);
        //recyclerview
        final LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(SearchLocalActivity.this);
        VerticalLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        final LinearLayoutManager VerticalLayoutManager1 = new LinearLayoutManager(SearchLocalActivity.this);
        VerticalLayoutManager1.setOrientation(OrientationHelper.VERTICAL);
        NoContentRecyclerView.setLayoutManager(VerticalLayoutManager1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.cancel:
                // setText fires the text watcher, which also hides the cancel button; the lines
                // below set the same list visibility as the watcher's empty-text branch.
                ed_home_search.setText("");
                NoContentRecyclerView.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
                llEmpty.setVisibility(View.GONE);
                break;
            case R.id.right:
                // The chosen title goes back under the key "adress", so the receiving screen must
                // read it with that exact spelling.
                Intent intent = new Intent(SearchLocalActivity.this, ReleaseActivity.class);
                intent.putExtra("adress", mAdress);
                // The extra is null if no row was tapped.
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Runs one nearby search for keyWord around the given point, asking for the first page of up
     * to 20 results within a radius of 1000. "-1" and "@" are marker keywords that onSuccess
     * always accepts, while any other keyword must still equal the box text when its reply
     * arrives. Each call creates its own TencentSearch, so several requests can be in flight at
     * once.
     */
    private void getNearLocal(final String keyWord, double latitude, double longitude) {
        TencentSearch tencentSearch = new TencentSearch(this);
        LatLng location = new LatLng(latitude, longitude);
        SearchParam.Nearby nearby = new SearchParam.Nearby(location, 1000);
        SearchParam searchParam = new SearchParam(keyWord, nearby);
        searchParam.pageIndex(1).pageSize(20).orderby(true);

        tencentSearch.search(searchParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                // A reply for a typed keyword that no longer matches the text is dropped.
                if (baseObject != null && (keyWord.equals("-1") || keyWord.equals("@") || keyWord.equals(ed_home_search.getText().toString()))) {
                    SearchResultObject object = (SearchResultObject) baseObject;
                    // A reply with null data changes nothing on screen and leaves list as it was.
                    if (object.data != null) {

                        list = object.data;
                        // Only the "-1" reply builds the default list; every other accepted reply,
                        // including "@", goes to the keyword branch below.
                        if (keyWord.equals("-1")) {
                            // Row 0 is a made-up entry that holds only the city name, with an
                            // empty address. It is added only when both the location and its city
                            // are known, and tapping it returns the city.
                            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
                            if(getTencentLocation()!=null&&getTencentLocation().getCity()!=null){
                                data.address = "";
                                data.title = getTencentLocation().getCity();
                                list.add(0, data);
                            }
                            // A new adapter is built for each reply, so earlier selection marks
                            // are dropped with the old adapter, though mAdress keeps the previous
                            // pick.
                            final DefaultLocalAdapter adapter = new DefaultLocalAdapter(SearchLocalActivity.this, R.layout.item_search_local, list);
                        NoContentRecyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new DefaultLocalAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position, SearchResultObject.SearchResultData item) {

                                // setTrue leaves position as the only checked row before the redraw.
                                adapter.setTrue(position);
                                adapter.isCheckMap.put(position, true);
                                adapter.notifyDataSetChanged();

                                // The title, not the address, is what the right button sends back.
                                mAdress = item.title;
                            }
                        });
                    } else {
                        // Non-empty results replace recycler's adapter and hide the other views;
                        // an empty result hides both lists and shows llEmpty.
                        if (list != null && list.size() > 0) {
                            NoContentRecyclerView.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            contentlocaladapter = new ContentLocalAdapter(SearchLocalActivity.this, R.layout.item_search_local, list);
                            recycler.setAdapter(contentlocaladapter);
                            contentlocaladapter.setOnItemClickListener(new ContentLocalAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position, SearchResultObject.SearchResultData item) {

                                    contentlocaladapter.setTrue(position);
                                    contentlocaladapter.isCheckMap.put(position, true);
                                    contentlocaladapter.notifyDataSetChanged();
                                    // Same rule as the default list: the title of the last row
                                    // tapped wins, even across searches.
                                    mAdress = item.title;
                                }
                            });
                        } else {
                            NoContentRecyclerView.setVisibility(View.GONE);
                            recycler.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
        }
            }
        });

    }

}
