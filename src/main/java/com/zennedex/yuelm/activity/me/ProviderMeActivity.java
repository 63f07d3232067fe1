/*
 * Hosts MeFragment in a container under a green status bar and gives other code two ways to close
 * this screen. closeMainActivity also finishes MainActivity.install when that reference is set.
 * The lifecycle, click and network callbacks required by the base class and interfaces have empty
 * bodies.
 */
package com.zennedex.yuelm.activity.me;

import android.os.Bundle;
import android.view.View;

import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.dao.BaseFramActivity;
import com.zennedex.yuelm.fragment.MeFragment;
import com.zennedex.yuelm.network.OkhttpUtils;
import com.zennedex.yuelm.utils.ColorStatusBar;

import java.io.IOException;

public class ProviderMeActivity extends BaseFramActivity implements OkhttpUtils.OkhttpListener, View.OnClickListener{

    @Override
    public void createActivity(Bundle savedInstanceState) {
        ColorStatusBar.setColorStatusBar(this, R.color.green4);
        setContentView(R.layout.activity_provide_me);
        // A recreated activity gets its MeFragment back from the saved state, so it is added only
        // on a first start. The commit goes through even after state is saved.
        if (savedInstanceState == null) {
            MeFragment meFragment = new MeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container,meFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Closes this activity through closeActivity, then finishes MainActivity.install, but only if
     * it is not null.
     */
    public void closeMainActivity(){
        closeActivity(ProviderMeActivity.class);
        if (MainActivity.install!=null)
        MainActivity.install.finish();
    }

    /**
     * Closes only this activity and leaves the main activity running.
     */
    public void closeProvideMeActivity(){
        closeActivity(ProviderMeActivity.class);
    }

    @Override
    public void onAccessComplete(boolean success, String object, IOException error, String flag) {

    }
}
