/*
 * Robolectric tests of the coarse-location permission request (request code 65) on four screens:
 * the nearby tab, the release screen, the service address screen and the order list. @Before sets
 * a device fix and denies the permission. Each test triggers the feature, reads the request
 * Robolectric recorded and answers it by calling onRequestPermissionsResult by hand. OrderSetup
 * supplies main, login, order, press, api and the list helpers. The @After hook clears the
 * JVM-wide fix property.
 */
package com.zennedex.yuelm.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.OrderSetup;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.activity.me.ReleaseActivity;
import com.zennedex.yuelm.activity.me.SearchAdress;
import com.zennedex.yuelm.activity.me.ServiceAdress;
import com.zennedex.yuelm.activity.screen.SearchLocalActivity;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The coarse-location permission asked with request code 65 when a feature needs it. */
@Config(qualifiers = "w360dp-h800dp")
public class LocationPermissionTest extends OrderSetup {
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Before
    public void notYetGranted() {
        System.setProperty("yuelm.location", "22.22710,113.50650,珠海");
        // Denying the permission first means every feature under test has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(COARSE);
    }

    @After
    public void noFix() {
        System.clearProperty("yuelm.location");
    }

    /** The nearby tab asks with code 65; once granted it locates and lists. */
    @Test
    public void nearbyTabAsksThenLists() {
        login("13900000918");
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        main = start(MainActivity.class);
        main.findViewById(R.id.tvLive).performClick();
        Views.shown(main.getWindow().getDecorView());
        View live = main.getSupportFragmentManager().findFragmentByTag("live").getView();
        live.findViewById(R.id.llNoLocal).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request comes from a fragment, so the support library puts the fragment's index in
        // the upper 16 bits of the code. Masking with 0xffff leaves 65. The full code is passed
        // back so MainActivity routes the result to that fragment.
        assertEquals(65, asked.requestCode & 0xffff);
        assertEquals(COARSE, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> live.findViewById(R.id.recycler).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.llNoLocal).getVisibility());
        // The fix "22.22710" is stored as latitude "22.2271".
        assertEquals("22.2271", SPUtils.getPrefString(main, "latitude", ""));
    }

    /** A plain refusal does nothing; a refusal for good opens the app's settings (code 1), and coming back retries. */
    @Test
    public void refusedForGoodOpensSettingsThenRetries() {
        login("13900000919");
        ReleaseActivity release = start(ReleaseActivity.class);
        // While a rationale may be shown, a refusal counts as a plain one.
        shadowOf(release.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        release.findViewById(R.id.rlLocal).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(release).getLastRequestedPermission();
        assertEquals(65, asked.requestCode);
        // Robolectric records the permission request as a started activity with this action, and
        // reading it also takes it off the queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(release).getNextStartedActivity().getAction());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        release.onRequestPermissionsResult(65, asked.requestedPermissions, denied);
        // A plain refusal starts nothing, so no settings page opens.
        assertNull(shadowOf(release).getNextStartedActivity());

        // With no rationale, the next refusal counts as permanent.
        shadowOf(release.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, false);
        release.findViewById(R.id.rlLocal).performClick();
        // Takes the second permission-request intent off the queue, so the next read returns the
        // settings page.
        shadowOf(release).getNextStartedActivityForResult();
        release.onRequestPermissionsResult(65, asked.requestedPermissions, denied);
        ShadowActivity.IntentForResult settings = shadowOf(release).getNextStartedActivityForResult();
        // The settings page is started for result with code 1 and opens this app's details page.
        assertEquals(1, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.zennedex.yuelm", settings.intent.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        // Empties the started-activity queue, so that nextStarted after the returned result yields
        // only the screen opened by the retry.
        while (shadowOf(release).getNextStartedActivity() != null) {
            // the permission dialog and the settings page, seen above
        }
        // Returning from settings with result 0 makes the screen ask again. Since the permission
        // is now granted, it goes straight to SearchLocalActivity.
        shadowOf(release).receiveResult(settings.intent, 0, null);
        Intent search = nextStarted(release);
        assertEquals(SearchLocalActivity.class.getName(), search.getComponent().getClassName());
    }

    /** On the service address screen a first grant opens the place search, with no second tap. */
    @Test
    public void serviceAddressGoesOnAfterFirstGrant() {
        login("13900000920");
        ServiceAdress adress = start(ServiceAdress.class);
        adress.findViewById(R.id.rlAdress).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(adress).getLastRequestedPermission();
        assertEquals(65, asked.requestCode);
        // Takes the permission-request intent off the queue, so the next started activity is the
        // place search.
        shadowOf(adress).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        adress.onRequestPermissionsResult(65, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SearchAdress.class.getName(), nextStarted(adress).getComponent().getClassName());
    }

    /** On the order list a first grant before 完成服务 locates and goes on to the confirmation, with no second tap. */
    @Test
    public void orderFinishGoesOnAfterFirstGrant() {
        JSONObject provider = login("13900000921");
        // With current_role set to 2, the later login opens the order list on the provider's side.
        provider.put("current_role", 2);
        JSONObject buyer = login("13900000922");
        JSONObject o = order(buyer, provider, true);
        // The order is moved on for the provider and then paid with 1250 from the buyer's balance,
        // so the running page shows 完成服务.
        press(provider, o, 5, 6, 7);
        buyer.put("money", 1250);
        api(buyer, "api/pay/post_pay", "pay_type", 1, "order_id", o.getString("order_id"), "from", 2, "money", 1250);
        login("13900000921");
        RecyclerView page = ordersPage(3);
        shows(page, "完成服务");
        tap(page, "完成服务");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 完成服务 asks from inside the order fragment, so the code carries the fragment index in its
        // upper bits and is masked to 65.
        assertEquals(65, asked.requestCode & 0xffff);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the grant arrives, the finish flow continues by itself to the confirm dialog, with
        // no second tap.
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("确认完成服务吗"));
    }
}
