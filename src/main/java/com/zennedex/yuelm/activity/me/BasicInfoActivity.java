/*
 * Lets the user view and edit nickname, WeChat id, age and sex, then save them to the server and
 * to local preferences. initData loads the stored values and shows a placeholder for each empty
 * one. Row taps open either a text dialog or an option picker, and their callbacks write into the
 * mModify fields and refresh the labels. Save and Back both check cansave(). save() posts only the
 * fields that were changed, and after a successful "updateinfo" reply saveSputil copies those same
 * fields into preferences and the screen closes.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.DensityUtil;
import com.zennedex.yuelm.utils.InputDialogUtil;
import com.zennedex.yuelm.utils.PickerViewUtil;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasicInfoActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener, InputDialogUtil.OnEditChange, PickerViewUtil.PickViewCallBack {

    private MQuery mq;
    private RelativeLayout rlWechat;
    private RelativeLayout rlName;
    private RelativeLayout rlAge;
    private RelativeLayout rlSex;
    /**
     * -1 means the age was not picked in this session; mModifySex uses the same marker.
     */
    private int mModifyAge = -1;
    private String mModifyName;
    private String mModifyWechat;
    private int mModifySex = -1;
    private PickerViewUtil pickerViewUtil;
    /**
     * Values as stored in preferences when the screen opened; cansave compares the edited name and
     * WeChat id against these.
     */
    private int mAge;
    private String mWechat;
    private String mName;
    private int mSex;
    /**
     * Set only after a successful save, so Back after saving closes without asking again.
     */
    private boolean isSave;
    private ArrayList<String> mAgeList = new ArrayList<>();
    private ArrayList<String> mSexList = new ArrayList<>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_basicinfo);
    }

    @Override
    public void initData() {
        // Missing values default to "" for text, 0 for age and -1 for sex, and each of these shows
        // the placeholder text.
        mName = SPUtils.getPrefString(this, "name", "");
        mWechat = SPUtils.getPrefString(this,"wechat","");
        mAge = SPUtils.getPrefInt(this,"age",0);
        mSex = SPUtils.getPrefInt(this,"sex",-1);
        if (mName.equals("")) {
            mq.id(R.id.tvName).text("未填写");
        } else {
            mq.id(R.id.tvName).text(mName);
        }
        if (mWechat.equals("")) {
            mq.id(R.id.tvWechat).text("未填写");
        } else {
            mq.id(R.id.tvWechat).text(mWechat);
        }
        if (mAge==0) {
            mq.id(R.id.tvAge).text("未填写");
        } else {
            mq.id(R.id.tvAge).text(""+mAge);
        }
        if(mSex==-1){
            mq.id(R.id.tvSex).text("未选择");
        }else{
            // Sex is stored as 1 or 2; any stored value other than -1 and 1 is shown with the
            // second label.
            if(mSex==1){
                mq.id(R.id.tvSex).text("男");
            }else{
                mq.id(R.id.tvSex).text("女");
            }
        }
        // Ages 18 to 70 inclusive, 53 entries, so index 0 is "18" and "25" sits at index 7.
        for (int i = 18; i <= 70; i++) {
            mAgeList.add("" + i);
        }
        mSexList.add("男");
        mSexList.add("女");
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.title).text("个人资料");
        mq.id(R.id.right).text("保存").textColor(ContextCompat.getColor(this, R.color.green5)).clicked(this);

        rlName = (RelativeLayout) findViewById(R.id.rlName);
        rlWechat = (RelativeLayout) findViewById(R.id.rlWechat);
        rlAge = (RelativeLayout) findViewById(R.id.rlAge);
        rlSex = (RelativeLayout) findViewById(R.id.rlSex);
        rlName.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        rlSex.setOnClickListener(this);

        pickerViewUtil = new PickerViewUtil();
        pickerViewUtil.setCallBack(this);
        InputDialogUtil inputDialogUtil = new InputDialogUtil();
        inputDialogUtil.setOnEditChangeListener(this);


    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                // The request goes out only when something differs; otherwise a toast says nothing
                // changed.
                if (cansave()) {
                    save();
                } else {
                    T.showMessage(BasicInfoActivity.this, "个人资料无改变");
                }
                break;
            case R.id.rlName:
                // Compares the label text, which holds the placeholder rather than "" when no name
                // is set, so the dialog is usually prefilled with the current label.
                if (mq.id(R.id.tvName).getText().equals("")) {
                    InputDialogUtil.initEditDialog(BasicInfoActivity.this, getString(R.string.changenick), "昵称");
                } else {
                    InputDialogUtil.initEditDialog(BasicInfoActivity.this, getString(R.string.changenick), mq.id(R.id.tvName).getText());
                }
                break;
            case R.id.rlSex:
                // Preselects the picker on the current label; a placeholder label is not in the
                // list, so trave falls back to index 0.
                int sexPostion = trave(mq.id(R.id.tvSex).getText(), mSexList);
                PickerViewUtil.initOptionPicker(BasicInfoActivity.this, mSexList, getResources().getString(R.string.sex),sexPostion);
                break;
            case R.id.rlAge:
                int agePostion = trave(mq.id(R.id.tvAge).getText(), mAgeList);
                PickerViewUtil.initOptionPicker(BasicInfoActivity.this, mAgeList, getResources().getString(R.string.checkAge),agePostion);
                break;
            case R.id.rlWechat:
                if (mq.id(R.id.tvWechat).getText().equals("")) {
                    InputDialogUtil.initEditDialog(BasicInfoActivity.this, getString(R.string.writewechat), "微信号");
                } else {
                    InputDialogUtil.initEditDialog(BasicInfoActivity.this, getString(R.string.writewechat), mq.id(R.id.tvWechat).getText());
                }
                break;
            case R.id.back:
                // Unsaved edits open a confirmation dialog instead of closing the screen.
                if ((cansave())&&!isSave) {
                    showConfirmDialog();
                } else {
                    finish();
                }
                break;
        }
    }

    private void showConfirmDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comfirm, null, false);

        Button next = (Button) view.findViewById(R.id.next);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("个人资料已修改，是否保存");
        // Not cancelable, so only the two buttons can close the dialog.
        final MaterialDialog dialog = builder.cancelable(false).customView(view, false).build();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is made 300dp wide, converted to pixels.
        p.width = DensityUtil.dip2px(300);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog; the screen stays open with its edits.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen closes only later, in onAccessComplete, once the server accepts the
                // update.
                save();
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    private void save() {
        try {
            // The token is always sent; the other fields are added only when edited, for example
            // {token, age: 30} after only the age was picked.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", SPUtils.getPrefString(this, "token", ""));
            if(mModifyName!=null&&!mModifyName.equals("")){
                map.put("name", mModifyName);
            }
            if(mModifyWechat!=null&&!mModifyWechat.equals("")){
                map.put("wechat", mModifyWechat);
            }
            if(mModifyAge!=-1){
                map.put("age", mModifyAge);
            }
            if(mModifySex!=-1){
                map.put("sex", mModifySex);
            }
            mq.okRequest().setParams(map).setFlag("updateinfo").byPost("https://www.app.example/api/user/update_userinfo", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean cansave() {
        // Name and WeChat count only when they differ from the stored value, but any picked age or
        // sex counts, even if the user picks the value already stored.
        if((mModifyName!=null&&!mName.equals(mModifyName))||(mModifyWechat!=null&&!mWechat.equals(mModifyWechat))||mModifyAge!=-1||mModifySex!=-1)
            return true;
        else
            return false;
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {
        try {
            if (flag.equals("updateinfo")) {
                Log.i("","============update"+object.toString());
                if (NetResult.isSuccess3(BasicInfoActivity.this, success, object, error)) {
                    // Set before finish so the back check cannot prompt again during the save.
                    isSave=true;
                    T.showMessage(this, "保存成功");
                    // Writes the same fields, under the same emptiness and -1 checks, that save()
                    // put into the request.
                    saveSputil();
                    finish();
                } else {
                    T.showMessage(this, "保存失败");

                }
            }
        } catch (Exception e) {
        }
    }

    private void saveSputil() {
        if(mModifyName!=null&&!mModifyName.equals("")){
            SPUtils.setPrefString(this,"name",mModifyName);
        }
        if(mModifyWechat!=null&&!mModifyWechat.equals("")){
            SPUtils.setPrefString(this,"wechat",mModifyWechat);
        }
        if(mModifyAge!=-1){
            SPUtils.setPrefInt(this,"age",mModifyAge);
        }
        if(mModifySex!=-1){
            SPUtils.setPrefInt(this,"sex",mModifySex);
        }
    }

    @Override
    public void OnWechatEdit(String wechat) {
        mModifyWechat = wechat;
        // An empty entry is kept as "" and shows the placeholder; save() then leaves the WeChat id
        // out of the request.
        if (wechat.equals("")) {
            mq.id(R.id.tvWechat).text("未填写");
        } else {
            mq.id(R.id.tvWechat).text(wechat);
        }
    }

    @Override
    public void OnNickEdit(String nick) {
        mModifyName = nick;
        mq.id(R.id.tvName).text(nick);
    }

    @Override
    public void OnSignEdit(String sign) {

    }

    @Override
    public void OnServiceAdressEdit(String adress) {

    }

    @Override
    public void onCheckAge(String age) {
        try {
            // Text that does not parse as an int is ignored, so the earlier picked age and its
            // label are kept.
            mModifyAge = Integer.parseInt(age);
            mq.id(R.id.tvAge).text(""+mModifyAge);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckSex(String sex) {
        // The label maps to 1 or 2; any other text keeps the previous mModifySex but still updates
        // the label.
        if(sex.equals("男")){
           mModifySex=1;
        }else if(sex.equals("女")){
            mModifySex=2;
        }
        mq.id(R.id.tvSex).text(sex);
    }

    /**
     * 反向查找title对应的下标值
     */
    private int trave(String item, List<String> list) {
        // Returns 0 for null or empty input and when no entry matches, so the picker then starts
        // at its first option.
        if (item == null || list == null || list.size() == 0){
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (item.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
