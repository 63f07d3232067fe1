/*
 * Lists the user's in-progress shares. createActivity sets the layout, initView builds the MQuery
 * helper, the RecyclerView and an empty-state view, and initData requests the list under the
 * "sharingunfinished" flag. initView has to run before that request, because it uses mq and the
 * reply fills the recycler. onAccessComplete parses the "data" array into entities and sets a new
 * adapter.
 */
package com.zennedex.yuelm.activity.me;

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
import com.zennedex.yuelm.adapter.ShareUnfinishAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.ShareUnfinishEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class ShareUnfinishActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener,View.OnClickListener{
    private MQuery mq;
    private RecyclerView recycler;
    /**
     * Inflated once in initView and given to each new adapter in onAccessComplete.
     */
    private View mEmptyView;//空数据显示布局

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_unfinish);
    }

    @Override
    public void initData() {
        getShareUnfinish();
    }

    /*
    * 分享进行中
    * */
    private void getShareUnfinish() {
        // The token is read from preferences, defaulting to an empty string.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("sharingunfinished").byGet("https://www.share-app.example/api/user/sharing_unfinished", this);
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("分享有奖");

        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        //空数据显示布局
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        ImageView ivEmpty = (ImageView) mEmptyView.findViewById(R.id.ivEmpty);
        tvEmpty.setText("没有更多了");
        ivEmpty.setImageResource(R.mipmap.share_unfinish);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try{
            if (flag.equals("sharingunfinished")) {
                if(NetResult.isSuccess3(this,success,object,error)) {
                    // The array is serialized again and parsed into ShareUnfinishEntity objects; a
                    // missing "data" key throws inside the try and leaves the recycler unchanged.
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<ShareUnfinishEntity> list = JSON.parseArray(data.toJSONString(), ShareUnfinishEntity.class);

                    // Each reply builds a new adapter that replaces the old one.
                    ShareUnfinishAdapter adapter = new ShareUnfinishAdapter(this, R.layout.item_share_unfinish, list);
                    adapter.setEmptyView(mEmptyView);
                    recycler.setAdapter(adapter);
                }
            }
        }catch (Exception ex){

        }
    }
}
