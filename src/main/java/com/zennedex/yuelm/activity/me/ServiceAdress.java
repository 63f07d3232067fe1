/*
 * Lets the user pick or enter a service address and returns it to the caller with a server address
 * id. On start it loads the user's address history into a list under a header holding the location
 * row, the house-number row and the history label. Tapping a history row returns it at once, and a
 * long press offers deletion. The location row checks coarse location permission and then opens
 * SearchAdress, whose result fills title. Save posts title plus house number, and every server
 * reply arrives in onAccessComplete, told apart by its request flag.
 */
package com.zennedex.yuelm.activity.me;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ServiceAdressAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.ServiceAdressEntity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.InputDialogUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceAdress extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener, InputDialogUtil.OnEditChange {
    private MQuery mq;
    private RecyclerView recycler;
    /**
     * Built on the initial empty list; later history loads swap data in through setNewData.
     */
    private ServiceAdressAdapter adapter;

    private TextView tvHistoryAdress, tvHouseNumber, tvAdress;
    // 头部
    private View mHeadView;
    private RelativeLayout rlAdress, rlNum;
    // 地址
    private String title, adress;

    /**
     * 0x41 is 65, the code the permissions proxy switches on; the annotated granted, denied and
     * non-rationale handlers below are tied to it.
     */
    private static final int ACCESS_COARSE_LOCATION = 0x41;

    // 历史服务地址
    private List<ServiceAdressEntity> mAdressEntities = new ArrayList<>();

    private ServiceAdressEntity entity;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_adress);
        // Inflated with no parent in createActivity because initView looks up the header's rows in
        // it and attaches it as the adapter header, so createActivity must run first.
        mHeadView = LayoutInflater.from(ServiceAdress.this).inflate(R.layout.item_head_adress, null);
    }

    @Override
    public void initData() {
        getHistoryLocal();

    }

    // 服务器获取历史服务地址
    private void getHistoryLocal() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The stored token, or an empty string if none is saved, is the only parameter; the
            // reply is handled under the "gethistoryaddress" flag, and mq must already exist from
            // initView.
            map.put("token", SPUtils.getPrefString(ServiceAdress.this, "token", ""));
            mq.okRequest().setParams(map).setFlag("gethistoryaddress")
                    .byGet("https://www.app.example/api/user/get_history_address", ServiceAdress.this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("服务地址");
        mq.id(R.id.right).text("保存").textColor(ContextCompat.getColor(ServiceAdress.this, R.color.green4)).clicked(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvHistoryAdress = (TextView) mHeadView.findViewById(R.id.tvHistoryAdress);
        rlAdress = (RelativeLayout) mHeadView.findViewById(R.id.rlAdress);
        rlNum = (RelativeLayout) mHeadView.findViewById(R.id.rlNum);
        tvHouseNumber = (TextView) mHeadView.findViewById(R.id.tvHouseNumber);
        tvAdress = (TextView) mHeadView.findViewById(R.id.tvAdress);
        LinearLayoutManager VerticalLayoutManager = new LinearLayoutManager(
                ServiceAdress.this);
        VerticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(VerticalLayoutManager);

        adapter = new ServiceAdressAdapter(ServiceAdress.this, R.layout.item_search_adress, mAdressEntities);
        adapter.setHeaderView(mHeadView);
        recycler.setAdapter(adapter);
        rlNum.setOnClickListener(this);
        rlAdress.setOnClickListener(this);
        // 输入框
        InputDialogUtil inputDialogUtil = new InputDialogUtil();
        // 实现接口
        inputDialogUtil.setOnEditChangeListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ServiceAdress.this, AppointmentActivity.class);
                // Returns the row's title as "adress" and its server id as "adressId", the same
                // keys the save reply uses, so the caller handles both paths alike.
                intent.putExtra("adress", mAdressEntities.get(position).getTitle());
                intent.putExtra("adressId", mAdressEntities.get(position).getAddress_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembers the long-pressed row so that deleteHistoryAdress and the delete response act
                // on it. It stays set until the next long press. The press is consumed, so lifting
                // the finger does not also pick the row.
                entity = mAdressEntities.get(position);
                showCleanDialog();
                return true;
            }
        });

    }

    private void showCleanDialog() {
        MaterialDialog.Builder builder;
        final MaterialDialog dialog;
        builder = new MaterialDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.clean_dialog, null, false);
        Button next = (Button) contentView.findViewById(R.id.next);
        Button cancle = (Button) contentView.findViewById(R.id.cancel);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText("确定删除本条历史服务位置吗？");
        // Not cancelable and not closed by an outside touch, so only the two buttons dismiss it;
        // its width is 300 dp converted to pixels, and its height wraps the content.
        dialog = builder.cancelable(false).customView(contentView, false).build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DensityUtil.dip2px(300);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {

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
                // Dismisses first, then sends the delete; the row stays in the list until the
                // server confirms it in onAccessComplete.
                deleteHistoryAdress();
            }
        });
    }

    // 删除历史服务地址
    private void deleteHistoryAdress() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", SPUtils.getPrefString(ServiceAdress.this, "token", ""));
            // entity is the row from the long press that opened the dialog.
            map.put("address_id", entity.getAddress_id());
            mq.okRequest().setParams(map).setFlag("deletehistoryaddress")
                    .byPost("https://www.app.example/api/user/delete_history_address", ServiceAdress.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 保存
            case R.id.right:
                saveAdress();
                break;
            case R.id.back:
                finish();
                break;
            // 选择位置
            case R.id.rlAdress:
                showLocationPermissRequest();
                break;
            // 选择门牌号
            case R.id.rlNum:
                // Opens the edit dialog prefilled with the current house number; the entered value
                // comes back through OnServiceAdressEdit.
                InputDialogUtil.initEditDialog(ServiceAdress.this,
                        getString(R.string.adress_num), tvHouseNumber.getText().toString());
                break;
            default:
                break;
        }
    }

    private void saveAdress() {
        // A place must have been picked through SearchAdress, since only its result sets title; a
        // house number alone only brings up the toast.
        if (title != null && !title.equals("")) {
            try {
                // The coordinates come from shared preferences, not from the picked place, and
                // each is an empty string if never stored.
                String latitude = SPUtils.getPrefString(ServiceAdress.this, "latitude", "");
                String longitude = SPUtils.getPrefString(ServiceAdress.this, "longitude", "");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("token", SPUtils.getPrefString(ServiceAdress.this, "token", ""));
                map.put("title", title);
                map.put("doorplate", tvHouseNumber.getText().toString());
                // Title and house number are joined with no separator, e.g. title "A Tower" and
                // number "12" give "A Tower12"; the trailing "" adds nothing.
                map.put("address", title + tvHouseNumber.getText().toString() + "");
                map.put("longitude", longitude);
                map.put("latitude", latitude);
                mq.okRequest().setParams(map).setFlag("saveaddress")
                        .byPost("https://www.app.example/api/user/set_address", ServiceAdress.this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            T.showMessage(ServiceAdress.this, "请选择地址");
        }


    }

    // 请求返回数据
    @Override
    public void onAccessComplete(boolean isSuccess, String object, IOException e, String tag) {
        try {
            // Each branch acts only when NetResult.isSuccess3 accepts the reply; any exception
            // from parsing or a missing field is caught at the end and leaves the screen
            // unchanged.
            if (tag.equals("gethistoryaddress")) {
                if (NetResult.isSuccess3(ServiceAdress.this, isSuccess, object, e)) {
                    JSONObject res = JSONObject.parseObject(object);
                    JSONArray data = res.getJSONArray("data");
                    mAdressEntities = JSON.parseArray(data.toJSONString(), ServiceAdressEntity.class);
                    // An empty history hides the label without calling setNewData, so the adapter
                    // keeps whatever it showed before.
                    if (mAdressEntities != null && mAdressEntities.size() > 0) {
                        tvHistoryAdress.setVisibility(View.VISIBLE);
                        adapter.setNewData(mAdressEntities);
                    } else {
                        tvHistoryAdress.setVisibility(View.GONE);
                    }
                }
            } else if (tag.equals("saveaddress")) {
                if (NetResult.isSuccess3(ServiceAdress.this, isSuccess, object, e)) {

                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    // Unboxing getInteger's result into int throws if address_id is absent, which
                    // lands in the catch below and keeps the screen open.
                    int address_id = data.getInteger("address_id");
                    Intent intent = new Intent(ServiceAdress.this, AppointmentActivity.class);
                    intent.putExtra("adress", "" + title);
                    intent.putExtra("adressId", address_id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (tag.equals("deletehistoryaddress")) {
                if (NetResult.isSuccess3(ServiceAdress.this, isSuccess, object, e)) {
                    // Removes the row equal to entity from the list the adapter holds, then
                    // refreshes; the label is hidden once no rows remain.
                    mAdressEntities.remove(entity);
                    adapter.setNewData(mAdressEntities);
                    if (mAdressEntities == null || mAdressEntities.isEmpty()) {
                        tvHistoryAdress.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e1) {

        }
    }

    @Override
    public void OnWechatEdit(String wechat) {

    }

    @Override
    public void OnNickEdit(String nick) {

    }

    @Override
    public void OnSignEdit(String sign) {

    }

    // 门牌号
    @Override
    public void OnServiceAdressEdit(String num) {
        // Null or empty input keeps the previous house number.
        if (num != null && !num.equals("")) {
            tvHouseNumber.setText(num);
        }
    }

    // 定位权限
    public void showLocationPermissRequest() {
        // When the permission is held, the search opens at once; otherwise Permissions4M asks, and
        // the proxy later calls one of the annotated handlers.
        if (isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            StartLocal();
        } else {
            Permissions4M.get(ServiceAdress.this)
                    .requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .requestCodes(ACCESS_COARSE_LOCATION)
                    .requestPageType(1)
                    .request();

        }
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
        // Request code 1 marks the return from the page this intent opens; onActivityResult then
        // opens the search whatever the outcome.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets Permissions4M dispatch the result through the proxy to the annotated
        // methods.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void StartLocal() {
        Intent intent = new Intent(ServiceAdress.this, SearchAdress.class);
        // Request code 2 is the one onActivityResult reads the chosen place from.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            StartLocal();
        }
        // 如果选择成功 则更改服务地址参数
        if (requestCode == 2 && data != null) {
            title = data.getStringExtra("title");
            adress = data.getStringExtra("adress");
            // A missing title extra still sets title to null, which blocks saving, while the label
            // keeps its old text.
            if (title != null) {
                tvAdress.setText(title);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
