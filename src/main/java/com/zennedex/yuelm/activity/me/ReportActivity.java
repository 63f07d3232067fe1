/*
 * Report form for another user, whose id, nickname and avatar come from the intent. It loads
 * report categories into a three-column grid and takes a reason of up to 200 characters plus up to
 * maxImgCount images. It sends everything as one signed multipart POST. Three pieces of shared
 * state, mContent, mSelImageList and mReportType, feed canUpLoad, which recolours the upload
 * button and gates the upload. Images come from the ImagePicker singleton configured in
 * initImagePicker. They return through onActivityResult, where a selection result is appended and
 * a preview result replaces the list. initData relies on mq and etReson, which are assigned in
 * initView.
 */
package com.zennedex.yuelm.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.adapter.ImagePickerAdapter;
import com.zennedex.yuelm.adapter.ReportTypeAdapter;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.entity.LiveEntity;
import com.zennedex.yuelm.network.APIUtil;
import com.zennedex.yuelm.network.MQuery;
import com.zennedex.yuelm.network.NetResult;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.permission.CheckPermission;
import com.zennedex.yuelm.permission.CropImageUtils;
import com.zennedex.yuelm.utils.GlideImageLoaderPicker;
import com.zennedex.yuelm.utils.ImageUtils;
import com.zennedex.yuelm.utils.SPUtils;
import com.zennedex.yuelm.utils.ScreenUtil;
import com.zennedex.yuelm.utils.SystemTime;
import com.zennedex.yuelm.utils.T;
import com.zennedex.yuelm.weiget.CircularImage;
import com.zennedex.yuelm.weiget.EditTextWithDel;
import com.zennedex.yuelm.weiget.GzbRecyclerBottomSheetDialog;
import com.zennedex.yuelm.weiget.ReportSpace;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportActivity extends BaseFramActivity implements View.OnClickListener,
        OkhttpUtils.OkhttpListener, ImagePickerAdapter.OnRecyclerViewItemClickListener, ImagePickerAdapter.OnRecyclerViewItemLongClickListener {
    /**
     * These two request codes keep the results apart: picker results are appended and preview
     * results replace the selection.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private MQuery mq;
    private RecyclerView recycleView;
    private RelativeLayout rlLoading;
    private CircularImage ivHead;
    private EditTextWithDel etReson;
    /**
     * -1 means no category has been chosen yet, and canUpLoad treats it as incomplete.
     */
    private int mReportType = -1;//举报类型
    /**
     * Caps both the adapter and the picker. Each picker launch is limited to the slots still free.
     */
    private int maxImgCount = 3;// 允许选择图片最大数
    private GzbRecyclerBottomSheetDialog mChangeAvatarDialog;
    private Dialog mdialog;
    private Bitmap bm;
    private String newpic;
    private CheckPermission checkPermission;
    private ArrayList<ImageItem> mSelImageList;
    private ImagePickerAdapter mImagePickerAdapter;
    private RecyclerView mRvPhotoPicker;
    private File imgFile;
    private GridLayoutManager gridLayoutManager;
    /**
     * Starts empty, so canUpLoad fails until something is typed.
     */
    private String mContent = "";
    /**
     * Falls back to -1 when the "id" extra is absent, and that value is sent as buid.
     */
    private int mUid;
    private GridLayoutManager photoGridLayoutManager;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);
    }

    @Override
    public void initData() {
        getReportType();
        etReson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mContent = s.toString();
                // Shows the running length, for example "57/ 200". Typing is not capped here; the
                // 200 limit is enforced only when the upload button is pressed.
                mq.id(R.id.tvLength).text(mContent.length() + "/ 200");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so the button colour tracks the form state.
                canUpLoad();
            }
        });

    }

    /**
     * Returns true only when the reason is non-empty, at least one image is selected and a
     * category is chosen. A reason made only of spaces still counts as non-empty.
     */
    private boolean canUpLoad() {
        boolean complete = true;
        if (mContent.equals("") || mSelImageList.size() < 1 || mReportType == -1) {
            mq.id(R.id.btUpload).textColor(ContextCompat.getColor(this, R.color.gray3));
            mq.id(R.id.btUpload).background(R.drawable.changitem_btn_gray);
            complete = false;
        } else {
            mq.id(R.id.btUpload).textColor(ContextCompat.getColor(this, R.color.white));
            mq.id(R.id.btUpload).background(R.drawable.changitem_green);
        }
        return complete;
    }

    private void getReportType() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // No parameters are needed; the reply is routed to onAccessComplete under
            // "reporttype".
            mq.okRequest().setParams(params).setFlag("reporttype").byGet("https://www.app.example/api/system/report_type", this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.btUpload).clicked(this);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        ivHead = (CircularImage) findViewById(R.id.ivHead);
        etReson = (EditTextWithDel) findViewById(R.id.etReson);
        mq.id(R.id.title).text("举报").textColor(ContextCompat.getColor(this, R.color.black4));
        String nickname = getIntent().getStringExtra("nickname");
        String headUrl = getIntent().getStringExtra("headUrl");
        mUid = getIntent().getIntExtra("id", -1);
        if (nickname != null) {
            mq.id(R.id.tvName).text(nickname);
        }
        if (headUrl != null) {
            ImageUtils.loadImageViewLoding(this, headUrl, ivHead, R.mipmap.defalt_head, R.mipmap.defalt_head);
        }
        // Category grid with three columns and ReportSpace(10) spacing between cells.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.addItemDecoration(new ReportSpace(10));
        initImagePicker();
        mRvPhotoPicker = (RecyclerView) findViewById(R.id.rv_photo_picker);
        // The list must exist before any text change, because canUpLoad reads its size.
        mSelImageList = new ArrayList<>();
        mImagePickerAdapter = new ImagePickerAdapter(this, mSelImageList, maxImgCount);
        mImagePickerAdapter.setOnItemClickListener(this);
        mImagePickerAdapter.setOnItemLongClickListener(this);
        mRvPhotoPicker.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhotoPicker.setHasFixedSize(true);
        mRvPhotoPicker.setAdapter(mImagePickerAdapter);
    }

    /**
     * Configures the shared picker instance for the whole app: camera tile shown, a square
     * rectangular crop box the width of the screen, and 500x500 output.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaderPicker());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(ScreenUtil.getScreenWidth(this));
        imagePicker.setFocusHeight(ScreenUtil.getScreenWidth(this));
        imagePicker.setOutPutX(500);
        imagePicker.setOutPutY(500);
    }

    /**
     * A new bottom sheet is built on every call. It has camera, album and cancel entries with
     * separators, and each entry dismisses the sheet before acting.
     */
    private void initChangeAvatarDialog() {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> itemList = new ArrayList<>();
        itemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.take_photo, R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
                getImageFromCamera();
            }
        }));
        itemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        itemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.modify_img_choose_from_albums, R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
                getImageFromAlbum();
            }
        }));
        itemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        itemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.black1, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mChangeAvatarDialog.isShowing()) {
                    mChangeAvatarDialog.dismiss();
                }
            }
        }));
        //获取dialog对象
        mChangeAvatarDialog = new GzbRecyclerBottomSheetDialog(this);
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(this, itemList);
        //设置adapter
        mChangeAvatarDialog.setAdapter(adapter);
        //显示dialog
        mChangeAvatarDialog.show();
    }

    /**
     * 相册
     */
    private void getImageFromAlbum() {
        // Limits this launch to the free slots; with 1 image already selected and a maximum of 3,
        // at most 2 more can be picked.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - mSelImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 照相
     */
    protected void getImageFromCamera() {
        ImagePicker.getInstance().setSelectLimit(maxImgCount - mSelImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        // The extra makes the picker open the camera directly; the photo still comes back through
        // REQUEST_CODE_SELECT.
        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btUpload:
                // Upload runs only when the form is complete and the reason is at most 200
                // characters; every other case shows the length message.
                if (canUpLoad() && etReson.getText().toString().length() <= 200) {
                    upLoad();
                } else {
                    T.showMessage(this, "举报理由不能超过200个文字");
                }
                break;
        }
    }

    private void upLoad() {
        // The loading overlay is hidden again on the failure paths. On success the activity
        // finishes instead.
        rlLoading.setVisibility(View.VISIBLE);
        List<File> filelist = new ArrayList<>();
        for (int i = 0; i < mSelImageList.size(); i++) {
            filelist.add(new File(mSelImageList.get(i).path));
        }
        // The 32-character nonce and the timestamp are signed and also sent as form fields.
        String nonceStr = APIUtil.getRandomString(32);
        // Read once, so the form sends the same timestamp that was signed.
        String timestamp = SystemTime.getTime();
        // The signed map holds the same text fields as the form; the image parts are not included
        // in the signature.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timestamp", timestamp);
        params.put("nonce_str", nonceStr);
        params.put("token", SPUtils.getPrefString(this, "token", ""));
        params.put("buid", mUid);
        params.put("rtid", mReportType);
        params.put("content", mContent);
        String sign = "";
        try {
            // If signing throws, sign keeps its initial value and the request is still sent.
            sign = APIUtil.getSign(params, "YOUR_API_KEY", "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        OkHttpClient mOkHttpClient = OkhttpUtils.getClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < filelist.size(); i++) {
            // Each file becomes its own "image[]" part, named after the file and typed as JPEG.
            builder.addFormDataPart("image[]", filelist.get(i).getName(), RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), filelist.get(i)));
        }
        // buid and rtid are turned into strings here, using the same values that were signed.
        RequestBody mRequestBody = builder
                .addFormDataPart("token", SPUtils.getPrefString(this, "token", ""))
                .addFormDataPart("buid", mUid + "")
                .addFormDataPart("rtid", mReportType + "")
                .addFormDataPart("content", mContent)
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("nonce_str", nonceStr)
                .addFormDataPart("sign", sign)
                .build();

        Request request = new Request.Builder()
                .url("https://www.app.example/api/index/report")//上传服务器路径
                .post(mRequestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The callbacks run off the main thread, so every UI change is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showMessage(ReportActivity.this, "上传失败");
                        rlLoading.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String ret = response.body().string();
                    JSONObject json = JSON.parseObject(ret);
                    // errcode 0 means success. Any other code shows errmsg and also closes the
                    // screen. A missing errcode throws while unboxing and lands in the catch
                    // below.
                    if (json.getInteger("errcode") == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showMessage(ReportActivity.this, "举报成功");
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showMessage(ReportActivity.this, json.getString("errmsg"));
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached when the body cannot be read or parsed. The overlay is hidden and
                    // the form stays open for another try.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showMessage(ReportActivity.this, "上传失败");
                            rlLoading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

    }

    /**
     * Holds the latest list returned by the picker or the preview.
     */
    ArrayList<ImageItem> images = null;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are appended to the current selection. A preview result replaces it,
        // because images may have been deleted there. canUpLoad is not rerun here, so the button
        // colour updates on the next edit or category click, and onClick checks again anyway.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    mSelImageList.addAll(images);
                    mImagePickerAdapter.setImages(mSelImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    mSelImageList.clear();
                    mSelImageList.addAll(images);
                    mImagePickerAdapter.setImages(mSelImageList);
                }
            }
        }
        // Every result is also passed to CropImageUtils, which crops taken or selected photos; the
        // cropped path it reports is not used.
        CropImageUtils.getInstance().onActivityResult(ReportActivity.this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
            @Override
            public void takePhotoFinish(String path, File imgFile) {
                CropImageUtils.getInstance().cropPicture(ReportActivity.this, path);
            }

            @Override
            public void selectPictureFinish(String path, File imgFile) {
                CropImageUtils.getInstance().cropPicture(ReportActivity.this, path);
            }

            @Override
            public void cropPictureFinish(String path) {
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccessComplete(boolean success, String result, IOException e, String flag) {
        try {
            // The flag check keeps this handler to the category reply; any parsing exception is
            // swallowed and the grid stays empty.
            if (flag.equals("reporttype")
                    && NetResult.isSuccess3(this, success, result, e)) {
                JSONObject json = JSONObject.parseObject(result);
                JSONArray data = json.getJSONArray("data");
                // Each element of the "data" array is mapped to a LiveEntity for the category
                // adapter.
                List<LiveEntity> list = JSON.parseArray(data.toJSONString(), LiveEntity.class);
                ReportTypeAdapter adapter = new ReportTypeAdapter(this, R.layout.item_report, list);
                recycleView.setAdapter(adapter);
                adapter.setOnItemClickListener(new ReportTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int rid) {
                        // Stores the chosen category id and rechecks whether the upload can
                        // proceed.
                        mReportType = rid;
                        canUpLoad();
                    }
                });
            }
        } catch (Exception e1) {

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicking any picker cell opens the camera/album menu.
        initChangeAvatarDialog();
    }

    @Override
    public void onItemClose(View view, int position) {
        // Positions at or past the end of the list, such as an add tile, are ignored.
        if (position < mSelImageList.size()) {
            mSelImageList.remove(position);
            mImagePickerAdapter.setImages(mSelImageList);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Opens the preview on the clicked image with the full list. Its result comes back under
        // REQUEST_CODE_PREVIEW.
        if (position != -1) {
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) mImagePickerAdapter.getImages());
            intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }
}
