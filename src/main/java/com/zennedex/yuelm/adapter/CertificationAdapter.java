/*
 * Shows each LiveEntity as a certification card, with its name and number as text and the entity's
 * own drawable as the card background.
 */
package com.zennedex.yuelm.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.LiveEntity;

import java.util.List;

public class CertificationAdapter extends BaseQuickAdapter<LiveEntity, BaseViewHolder> {

    private Context mContext;
    private List<LiveEntity> list;

    public CertificationAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LiveEntity> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.list = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, LiveEntity item) {
        helper.setText(R.id.tvCertification, item.getCertificationName());
        helper.setText(R.id.tvCertificationNumber, item.getCertification());
        RelativeLayout rlCertification=helper.getView(R.id.rlCertification);
        // getDrawable must return a drawable resource id, because the value goes straight to
        // setBackgroundResource. This lets each item carry its own background.
        rlCertification.setBackgroundResource(item.getDrawable());
    }

}
