/*
 * Shows one published post, loaded by its id, and lets the post's author delete it. initView reads
 * the post id and author uid from the Intent. getPersonalPublisherDetail sends that id as pub_id,
 * so it needs initView to have run first. Both the detail request and the delete request go
 * through mq with a flag string, and onAccessComplete branches on that flag. The detail branch
 * fills the author header, text, price, time and photo grid. The delete branch hands RESULT_OK
 * with is_delete back to the caller and closes the screen.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.PhotoAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.DetailPublisher;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.GetStrTime;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.zennedex.yuelm.weiget.NOScrollGridView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailDynamicActivity extends BaseFramActivity implements View.OnClickListener, OkhttpUtils.OkhttpListener {
    /**
     * View query helper created in initView. It does the id-based view lookups and builds every
     * network request here, so it must exist before any request is made.
     */
    private MQuery mq;
    private ImageView right_img;
    private ImageView ivSex;
    private CircularImage ivHead;
    private NOScrollGridView photo_grid;
    /**
     * Author of the post, or -1 when the "uid" extra is missing. It is compared with the stored
     * "id" preference to decide whether the delete menu is offered.
     */
    private int uid;
    /**
     * Post id, or -1 when the "id" extra is missing. It is sent as pub_id by both the detail
     * request and the delete request.
     */
    private int id;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail);
    }

    @Override
    public void initData() {

        getPersonalPublisherDetail();
    }

    /**
     * The reply arrives in onAccessComplete under the flag "get_personal_publisher_detail". The
     * token defaults to an empty string when none is stored.
     */
    private void getPersonalPublisherDetail() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("pub_id", id);
            mq.okRequest().setParams(map).setFlag("get_personal_publisher_detail").byGet("https://api.example/api/index/personal_publisher_detail", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("动态详情");
        right_img = (ImageView) findViewById(R.id.right_img);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        ivHead = (CircularImage) findViewById(R.id.ivHead);
        photo_grid = (NOScrollGridView) findViewById(R.id.photo_grid);
        id = getIntent().getIntExtra("id", -1);
        uid = getIntent().getIntExtra("uid", -1);
        // The menu button, which opens the delete sheet, is shown and wired only when the post's
        // author is the user whose id is stored in preferences.
        if (uid == SPUtils.getPrefInt(this, "id", -1)) {
            right_img.setVisibility(View.VISIBLE);
            right_img.setImageResource(R.mipmap.function);
            right_img.setOnClickListener(this);
        } else
            right_img.setVisibility(View.GONE);

        // A transparent selector removes the grid's default highlight when a photo is tapped.
        photo_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Bottom sheet holding the delete and cancel items. It is rebuilt on every tap of the menu
     * button, and the item listeners read this field to dismiss it.
     */
    private GzbRecyclerBottomSheetDialog mDeleteDynamicDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_img:
                initDeleteDynamicDialog();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Builds a new sheet with three items in order: delete, a wide separator, and cancel. Delete
     * dismisses the sheet and then calls deleteDynamic; cancel only dismisses. The field is
     * assigned before show(), so it is already set when an item click reads it.
     */
    private void initDeleteDynamicDialog() {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        GzbRecyclerBottomSheetDialog.BaseMenuItem deleteMenu = GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.delete,
                R.color.black4, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (mDeleteDynamicDialog.isShowing()) {
                            mDeleteDynamicDialog.dismiss();
                        }
                        deleteDynamic();
                    }
                });

        menuList.add(deleteMenu);
        GzbRecyclerBottomSheetDialog.BaseMenuItem wideSeparate = GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem();
        menuList.add(wideSeparate);
        GzbRecyclerBottomSheetDialog.BaseMenuItem cancelMenu = GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel,
                R.color.black4, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (mDeleteDynamicDialog.isShowing()) {
                            mDeleteDynamicDialog.dismiss();
                        }
                    }
                });
        menuList.add(cancelMenu);
        mDeleteDynamicDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter
                = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<GzbRecyclerBottomSheetDialog.BaseMenuItem>(this, menuList);
        mDeleteDynamicDialog.setAdapter(adapter);
        mDeleteDynamicDialog.show();
    }

    /**
     * Posts the delete for the current pub_id. The result is handled under the flag
     * "delete_personal_publisher_detail".
     */
    private void deleteDynamic() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            map.put("pub_id", id);
            mq.okRequest().setParams(map).setFlag("delete_personal_publisher_detail").byPost("https://api.example/api/index/personal_publisher_delete", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String object, IOException exception, String flag) {
        try {
            if (flag.equals("get_personal_publisher_detail")) {

                if (NetResult.isSuccess3(DetailDynamicActivity.this, isSuccess, object, exception)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    // The "data" object is serialised back to a string so fastjson can map it onto
                    // DetailPublisher.
                    final DetailPublisher entity = JSON.parseObject((data.toJSONString()), DetailPublisher.class);

                    ImageUtils.loadImageViewLoding(DetailDynamicActivity.this, entity.getHeadimgurl(), ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);

                    mq.id(R.id.tvName).text(entity.getName());
                    mq.id(R.id.tvStart).text(entity.getGrade());
                    // A sex value of 1 selects the male icon; every other value selects the female
                    // icon.
                    if (entity.getSex() == 1)
                        ivSex.setImageResource(R.mipmap.man_white);
                    else
                        ivSex.setImageResource(R.mipmap.female_white);
                    // The tvSex view actually shows the age. Prefixing "" turns the value into
                    // text before it is set.
                    mq.id(R.id.tvSex).text("" + entity.getAge());
                    mq.id(R.id.tvContent).text("" + entity.getContent());

                    // The location is written only when it is non-null; otherwise the layout's
                    // existing text is kept.
                    if (entity.getLocation() != null) {
                        mq.id(R.id.tvHeadLocal).text("" + entity.getLocation());
                    }
                    mq.id(R.id.tvHeadType).text("# " + entity.getSort_name());
                    // The price is divided by 100 before display, and then "/" and the unit are
                    // appended.
                    mq.id(R.id.tvHeadPrice).text("￥" + entity.getPrice() / 100 + "/" + entity.getUnit());

                    // The long literal keeps the multiplication in long arithmetic, so a seconds
                    // value such as 1,700,000,000 becomes 1,700,000,000,000 ms without overflowing
                    // an int.
                    long update_time = entity.getUpdate_time() * 1000L;    //更新时间，秒转毫秒
                    // The label has three cases: a post from the same day shows only the time
                    // part; a post from the previous day shows 昨天 before the time; an older post
                    // shows a month-day part before the time.
                    if (SystemTime.IsToday(update_time)) {
                        mq.id(R.id.tvTime).text(GetStrTime.getStrTimeHS(update_time));
                    } else if (SystemTime.IsYesterday(update_time)) {
                        mq.id(R.id.tvTime).text("昨天" + " " + GetStrTime.getStrTimeHS(update_time));
                    } else {
                        mq.id(R.id.tvTime).text(GetStrTime.getStrTimeMD(update_time) + " " + GetStrTime.getStrTimeHS(update_time));
                    }

                    // The grid is shown only for a non-null, non-empty image list; otherwise it is
                    // hidden.
                    if (entity.getImage() != null && entity.getImage().size() > 0) {
                        photo_grid.setVisibility(View.VISIBLE);
                        PhotoAdapter adapter = new PhotoAdapter(entity.getImage(), DetailDynamicActivity.this, 0, 3);
                        photo_grid.setAdapter(adapter);
                    } else
                        photo_grid.setVisibility(View.GONE);

                    // The listener is set in both cases, but a hidden grid cannot be tapped. The
                    // preview opens at the tapped position over the full image list, with the
                    // download button turned off. entity is final so this listener can capture it.
                    photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                            ImagePreview.getInstance()
                                    // 上下文
                                    .setContext(DetailDynamicActivity.this)
                                    // 设置从第几张开始看（索引从0开始）
                                    .setIndex(position)
                                    // 设置需要展示的大图
                                    .setImageList(entity.getImage())
                                    .setShowDownButton(false)
                                    .start();
                        }
                    });
                }
            } else if (flag.equals("delete_personal_publisher_detail")) {
                // After a successful delete, the user sees a message. The extras of the Intent
                // reach the caller's onActivityResult together with RESULT_OK, and the screen
                // closes so the caller can drop the post.
                if (NetResult.isSuccess3(DetailDynamicActivity.this, isSuccess, object, exception)) {
                    T.showMessage(DetailDynamicActivity.this, "删除成功");
                    Intent intent = new Intent(DetailDynamicActivity.this, dynamicActivity.class);
                    intent.putExtra("is_delete", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Exception e) {

        }
    }
}
