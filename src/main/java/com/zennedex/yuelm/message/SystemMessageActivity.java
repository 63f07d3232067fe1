/*
 * Lists system messages and lets the user delete one by long-pressing it. initView sets the title,
 * back button, recycler and empty view, then getSystemMessage sends a GET tagged "systemmessage".
 * On that response, onAccessComplete keeps the parsed rows in list, builds the adapter and gives
 * it a long-click listener that records the position and opens a confirm dialog. Confirming calls
 * cleanMessage, which POSTs the chosen row's id tagged "cleansystemitemmessage"; when that
 * succeeds, the row is removed from list and the adapter is refreshed. The list, adapter,
 * mPosition and mDeleting fields link these steps, so a delete can only start after the list
 * response has arrived.
 */
package com.zennedex.yuelm.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.SystemMessageAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.MessageEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class SystemMessageActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {

    private MQuery mq;
    private RecyclerView recycler;
    private View mEmptyView;
    /**
     * Set together with list by the list response; the delete response reads both.
     */
    private SystemMessageAdapter adapter;
    /**
     * Index of the last long-pressed row. It is read when the delete request is built, and the
     * row it points at then is kept in mDeleting for the response to remove.
     */
    private int mPosition;
    /**
     * Null until the first delete request is built.
     */
    private MessageEntity mDeleting;
    /**
     * Backing list handed to the adapter; it stays null until a list response succeeds, which is
     * why the delete branch checks it.
     */
    private List<MessageEntity> list;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_message);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.equals("")) {
            mq.id(R.id.title).text(title);
        } else {
            mq.id(R.id.title).text("系统消息");
        }
        mq.id(R.id.back).clicked(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(this);
        VerticalLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);
        // Unlike the service screen, the empty view keeps the text and image its layout defines.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_system_message, null);
        getSystemMessage();
    }

    private void getSystemMessage() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The stored token, or an empty string when none is saved, is the only parameter.
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            mq.okRequest().setParams(map).setFlag("systemmessage").byGet("https://www.app-service.example/api/notice/system", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * The dialog is non-cancelable and ignores outside touches, so only its two buttons close it;
     * cancel just dismisses, and next dismisses and then starts the delete.
     */
    private void showCleanDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.clean_dialog, null, false);
        final Button next = (Button) view.findViewById(R.id.next);
        final Button cancel = (Button) view.findViewById(R.id.cancel);
        final MaterialDialog dialog = builder.cancelable(false).customView(view, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        // The width is converted from 300 dp to pixels and the height wraps the content; both are
        // applied to the window before show().
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = DensityUtil.dip2px(300);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Uses the mPosition recorded by the long press that opened this dialog.
                cleanMessage();

            }
        });

    }

    private void cleanMessage() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            // list.get throws when list is null or the index is out of range; the catch below
            // prints the error and no request is sent.
            mDeleting = list.get(mPosition);
            // The server identifies the row by the entity's id under "sn_id".
            map.put("sn_id", mDeleting.getId());
            // The flag sends the response to the second branch of onAccessComplete.
            mq.okRequest().setParams(map).setFlag("cleansystemitemmessage").byPost("https://www.app-service.example/api/notice/system_delete", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("systemmessage")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // Kept in a field so cleanMessage and the delete branch can reach the same
                    // rows the adapter shows.
                    list = JSON.parseArray(jsonArray.toJSONString(), MessageEntity.class);
                    adapter = new SystemMessageAdapter(this, R.layout.item_system_message, list);
                    adapter.setEmptyView(mEmptyView);
                    recycler.setAdapter(adapter);
                    // Each new adapter gets its own listener; returning true marks the long press
                    // as handled.
                    adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                            mPosition = position;
                            showCleanDialog();
                            return true;
                        }
                    });
                }
            } else if (flag.equals("cleansystemitemmessage")) {
                if (NetResult.isSuccess3(this, success, object, error)) {
                    // The success message is shown before the list is updated.
                    T.showMessage(this, "清除系统消息成功");
                    if (list != null) {
                        // remove(Object) drops the row the delete request was built for.
                        list.remove(mDeleting);
                        // Passing the same list back makes the adapter redraw without the removed
                        // row.
                        adapter.setNewData(list);
                    }
                }
            }

        } catch (Exception e) {

        }

    }


}
