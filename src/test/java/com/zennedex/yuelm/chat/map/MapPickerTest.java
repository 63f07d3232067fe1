/*
 * Covers the map picker in its two modes. In send mode it lists nearby places, and a picked place
 * goes into a chat as a location message. In view mode it shows a received location and offers a
 * navigation sheet for external map apps. The device location is fixed through the yuelm.location
 * system property. Results reach the chat only when the test delivers them, since Robolectric just
 * records what the picker returns.
 */
package com.zennedex.yuelm.chat.map;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.chat.ChatActivity;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapPickerTest extends AppTest {

    @After
    public void noFix() {
        // Clears the fixed location so it does not carry into later tests.
        System.clearProperty("yuelm.location");
    }

    private ChatActivity chat(String targetId) {
        return start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("targetId", targetId).putExtra("username", "老张"));
    }

    /** Opens the navigation sheet and taps the row that shows the text; the sheet is returned. */
    private static Dialog navigate(MapPickerActivity picker, String text) {
        // The sheet is read from Robolectric's latest dialog right after the tap opens it.
        picker.findViewById(R.id.rlNavigation).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Views.tap(sheet.getWindow().getDecorView(), text);
        return sheet;
    }

    /** The chat's 位置 item opens the picker; it lists nearby places from the place search; a picked place is sent as a location message. */
    @Test
    public void pickedPlaceIsSentInChat() {
        // Fixes the location at latitude 22.22710 and longitude 113.50650, so the place search and
        // the sent coordinates are predictable.
        System.setProperty("yuelm.location", "22.22710,113.50650,珠海");
        login("13900000914");
        ChatActivity chat = chat("13900000915");
        chat.findViewById(R.id.ivMore).performClick();
        View menu = chat.findViewById(R.id.extendMenu);
        waitFor(() -> menu.findViewById(R.id.gridview) != null && ((GridView) menu.findViewById(R.id.gridview)).getChildCount() > 0);
        GridView grid = menu.findViewById(R.id.gridview);
        // The extend menu holds a single item, 位置.
        assertEquals("位置\n", texts(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The picker is started for a result, and the sendLocation extra puts it in send mode.
        Intent toMap = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertTrue(toMap.getBooleanExtra("sendLocation", false));
        MapPickerActivity picker = start(MapPickerActivity.class, toMap);
        assertEquals("发送位置", picker.getSupportActionBar().getTitle().toString());
        ListView list = picker.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 1);
        // Results near the fix list 社区服务中心 first, and a place far from it must not appear.
        assertEquals("社区服务中心", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(texts(list).contains("北京站"));
        // Picking row 1 moves the check mark to that row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> list.getChildAt(1).findViewById(R.id.ivselect).getVisibility() == View.VISIBLE);

        shadowOf(picker).clickMenuItem(R.id.menu_send);
        waitFor(picker::isFinishing);
        // Send finishes with result code 25, the fixed latitude, and the path of a snapshot file
        // that exists.
        assertEquals(25, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(22.2271, result.getDoubleExtra("latitude", 0), 1e-6);
        assertTrue(new File(result.getStringExtra("path")).isFile());
        // Delivering that result to the chat adds a location message titled with the picked place.
        shadowOf(chat).receiveResult(toMap, 25, result);
        waitFor(() -> texts(chat.findViewById(R.id.recycler)).contains("[位置] 中心小学"));
    }

    /** Without a conversation the snapshot is not sent and the picker says so. */
    @Test
    public void sendWithoutConversationFails() {
        System.setProperty("yuelm.location", "22.22710,113.50650,珠海");
        // No user is logged in and no chat is open, so there is no conversation to send the
        // snapshot into.
        MapPickerActivity picker = start(MapPickerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MapPickerActivity.class).putExtra("sendLocation", true));
        waitFor(() -> ((ListView) picker.findViewById(R.id.list)).getChildCount() > 0);
        shadowOf(picker).clickMenuItem(R.id.menu_send);
        waitForToast(picker.getString(R.string.send_location_error));
        // The picker stays open after the error toast.
        assertFalse(picker.isFinishing());
    }

    /** A received location opens the picker in view mode; the navigation sheet says which map app is missing, and opens one that is installed. */
    @Test
    public void receivedLocationNavigates() {
        login("13900000916");
        Conversation conv = Conversation.createSingleConversation("13900000917", null);
        // The location message is sent before the chat opens, so the chat shows it as its only
        // row.
        JMessageClient.sendMessage(conv.createLocationMessage(22.2248, 113.5089, 20, "城市广场"));
        ChatActivity chat = chat("13900000917");
        RecyclerView messages = chat.findViewById(R.id.recycler);
        waitFor(() -> messages.getChildCount() == 1);
        messages.getChildAt(0).findViewById(R.id.llChat).performClick();
        Intent toMap = nextStarted(chat);
        // A received location opens the picker with sendLocation false; the default of true makes
        // a missing extra fail.
        assertFalse(toMap.getBooleanExtra("sendLocation", true));

        MapPickerActivity picker = start(MapPickerActivity.class, toMap);
        assertEquals("城市广场", ((TextView) picker.findViewById(R.id.tvAdress)).getText().toString());
        // The map camera is centred on the message's coordinates.
        LatLng centre = ((MapView) picker.findViewById(R.id.bmapView)).getMap().getCameraPosition().target;
        assertEquals(22.2248, centre.latitude, 1e-6);
        assertEquals(113.5089, centre.longitude, 1e-6);
        // With neither map app installed, each choice only toasts that the app is missing.
        navigate(picker, "高德地图");
        assertEquals("尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        navigate(picker, "腾讯地图");
        assertEquals("尚未安装腾讯地图", ShadowToast.getTextOfLatestToast());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Registering this package with the shadow package manager makes the app count as
        // installed.
        shadowOf(picker.getPackageManager()).installPackage(gaode);
        Dialog sheet = navigate(picker, "高德地图");
        Intent navigate = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        // The navigation intent targets that package and carries the destination as dlat and dlon
        // in its data.
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("dlat=22.2248") && navigate.getDataString().contains("dlon=113.5089"));
        // Choosing an installed app closes the sheet.
        assertFalse(sheet.isShowing());
    }
}
