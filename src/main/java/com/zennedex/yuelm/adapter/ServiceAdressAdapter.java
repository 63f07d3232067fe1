/*
 * Lists service addresses as rows of title and address text. No other data is bound per item, and
 * no clicks are handled.
 */
package com.zennedex.yuelm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.ServiceAdressEntity;

import java.util.List;

public class ServiceAdressAdapter extends BaseQuickAdapter<ServiceAdressEntity, BaseViewHolder> {
    private List<ServiceAdressEntity> list;
    private Activity mActivity;

    public ServiceAdressAdapter(Activity activity, @LayoutRes int layoutResId, @Nullable List<ServiceAdressEntity> data) {
        super(layoutResId, data);
        this.list = data;
        this.mActivity = activity;

    }

    @Override
    protected void convert(BaseViewHolder helper, final ServiceAdressEntity item) {
        ImageView ivselect = helper.getView(R.id.ivselect);
        // The selection tick is hidden on every bind, so no row shows it through this adapter.
        ivselect.setVisibility(View.GONE);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvAdress, item.getAddress());
    }

}
