/*
 * Message centre with two lists: the top one is filled from the server's notice list, the bottom
 * one from the chat SDK's local conversations. initData does nothing; both lists are reloaded in
 * onResume. The counts and conversations are therefore refreshed each time the page comes back
 * into view, including the first time it opens. The server list arrives asynchronously through
 * onAccessComplete. The conversation list is read synchronously on the main thread.
 */
package com.zennedex.yuelm.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.MessageAdapter;
import com.zennedex.yuelm.adapter.MessageListAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.MessageEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.SPUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心：上面是消息分类（服务、系统、访客、关注），下面是聊天会话
 */
public class MessageActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    private MQuery mq;
    /**
     * Top list for the message categories, filled from the "messagelist" reply.
     */
    private RecyclerView recycler;
    /**
     * Bottom list for the chat conversations, filled in getConversations.
     */
    private RecyclerView recyclerChat;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("消息");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recyclerChat = (RecyclerView) findViewById(R.id.recyclerChat);
        recyclerChat.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Left empty because onResume does the loading; loading here as well would send the notice
     * request twice on first open.
     */
    @Override
    public void initData() {

    }

    /**
     * 每次回到本页都重新读取，未读数和会话随之更新
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessageList();
        getConversations();
    }

    private void getMessageList() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // This only sends the token, and the reply is matched by the "messagelist" flag in
            // onAccessComplete.
            mq.okRequest().setParams(map).setFlag("messagelist").byGet("https://www.app-service.example/api/notice/list", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous, so the conversation list is replaced at once, before the server list answers.
     */
    private void getConversations() {
        List<Conversation> list = JMessageClient.getConversationList();
        // The SDK can return null here; an empty list gives the adapter a list it can count as
        // zero rows.
        if (list == null) {
            list = new ArrayList<>();
        }
        recyclerChat.setAdapter(new MessageAdapter(this, R.layout.item_message, list));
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
            if (flag.equals("messagelist")) {
                // On failure the top list keeps its previous adapter; nothing is shown to the user
                // here.
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
                    List<MessageEntity> list = JSON.parseArray(data.toJSONString(), MessageEntity.class);
                    // A new adapter is installed on every successful reply, so each onResume
                    // rebuilds the top list.
                    recycler.setAdapter(new MessageListAdapter(this, R.layout.item_message_list, list));
                }
            }
        } catch (Exception e) {

        }
    }
}
