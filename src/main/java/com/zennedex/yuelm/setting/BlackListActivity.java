/*
 * Loads the user's blacklist from the server and lets each entry be removed with one tap. initData
 * sends a GET flagged "userlist". onAccessComplete dispatches on the flag: it builds a
 * BlackAdapter from the reply's "data" array and wires item clicks to cancelRemoveFriend, which
 * posts a "cancelremovefriend" request. The tapped position is kept in mPosition until the reply
 * arrives; that entry is then dropped from list and the adapter is refreshed. Any exception while
 * handling a reply shows a generic failure toast.
 */
package com.zennedex.yuelm.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.BlackAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.VistorEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 黑名单
 */


public class BlackListActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener{

    private MQuery mq;
    private RecyclerView recycler;
    private View mEmptyView;
    private BlackAdapter adapter;
    /**
     * Index of the row whose removal was last requested. It is set in the item click and read when
     * the removal reply arrives.
     */
    private int mPosition;
    /**
     * Rows backing the adapter. It is replaced on each load, and a successful removal edits this
     * same list.
     */
    private List<VistorEntity> list;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_list);//布局
    }

    @Override
    public void initData() {
        // Needs mq, which initView creates.
        getBlackList();
    }


    /**
     * description: 获取黑名单列表Data
     */
    private void getBlackList() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(BlackListActivity.this, "token", ""));
            map.put("type", 4);
            // The flag is the key onAccessComplete matches to pick a handler, and the reply comes
            // back to this activity as the listener.
            mq.okRequest().setParams(map).setFlag("userlist").
                    byGet("https://www.app.example/api/notice/my_user_list", BlackListActivity.this);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }




    private void cancelRemoveFriend(int id) {
        // Catches any Exception, while getBlackList catches only NoSuchAlgorithmException.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(BlackListActivity.this, "token", ""));
            map.put("type", 2);
            map.put("uid", id);
            mq.okRequest().setParams(map).setFlag("cancelremovefriend").
                    byPost("https://www.app.example/api/index/blacklist_handle", BlackListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("黑名单");
        recycler = findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // Inflated once with no parent and handed to each new adapter, which shows it when the
        // list has no rows.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("此处空空如也");
        ivEmpty.setImageResource(R.mipmap.contact_tip);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();

                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            // A null flag throws inside the try block and ends in the failure toast below.
            if (flag.equals("userlist")) {
                // When isSuccess3 returns false, nothing in this branch runs and the current list
                // stays on screen.
                if (NetResult.isSuccess3(this, success, object, error)) {

                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    list = JSON.parseArray(data.toJSONString(), VistorEntity.class);
                    // A new adapter and a new click listener are created on every load.
                    adapter = new BlackAdapter(this, R.layout.item_black_list, list);
                    adapter.setEmptyView(mEmptyView);
                    recycler.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BlackAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, VistorEntity vistorEntity, int position) {
                            // The position is stored before the request is sent, so the reply
                            // handler knows which row to drop.
                            mPosition = position;
                            cancelRemoveFriend(vistorEntity.getId());
                        }
                    });

                }

            } else if (flag.equals("cancelremovefriend")) {


                if (NetResult.isSuccess3(this, success, object, error)) {
                    T.showMessage(this, "移除成功");
                    // Removes by index. Tapping the third row stores 2, and list.remove(2) drops
                    // that entry; setNewData then redraws from the same list.
                    list.remove(mPosition);
                    adapter.setNewData(list);


                }
            }
        } catch (Exception e) {
            T.showMessage(this, "操作失败，请重试");
        }
    }


}
