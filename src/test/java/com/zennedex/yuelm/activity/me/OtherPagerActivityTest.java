/*
 * Robolectric tests for the provider page OtherPagerActivity and the screens it opens. They run
 * against the test server, whose store the tests fill through Seed and read back to check what the
 * app sent. provider() seeds a user with a head picture, a signature, one service and one rating.
 * page() logs in as a different viewer and starts the page the way a feed row does, waiting until
 * the name and pending replies have arrived. Each test clicks a view, takes the started intent
 * with nextStarted and starts that screen itself, because Robolectric does not launch started
 * activities. Menus and sheets are reached as the latest popup or dialog, so they are read right
 * after the click that opens them.
 */
package com.zennedex.yuelm.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.Views;
import com.zennedex.yuelm.utils.Pkey;
import com.zennedex.yuelm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cc.shinichi.library.view.ImagePreviewActivity;
import server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen: the feed's first rows and the page's sections fit. */
@Config(qualifiers = "w360dp-h800dp")
public class OtherPagerActivityTest extends AppTest {

    /** A provider with a service, a head picture and one rating. */
    private JSONObject provider(String phone, String rater) {
        // login returns the account's record on the server, so the fields put on it here are what
        // the page later loads and shows for this provider.
        JSONObject p = login(phone);
        p.put("headimgurl", server.url() + "img/head.png");
        p.put("signature", "认真负责");
        Seed.service(server, p, 5, "陪诊服务" + phone, 8000, 113.55, 22.25);
        // The rating is written by a second account. Because login switches the active account,
        // the rater is left logged in after this call.
        Seed.comment(server, login(rater), p, "很专业");
        return p;
    }

    /** The provider's page as a feed row opens it (HomeAdapter's intent), seen by the viewer. */
    private OtherPagerActivity page(JSONObject provider, String viewer) {
        // Logging in again matters, since provider() leaves the rater as the active account and
        // the page must be seen by a third person.
        login(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPagerActivity.class);
        // The page loads everything from the id extra. Type 1 is what a feed row sends; the
        // own-page check in the first test uses 0 instead.
        intent.putExtra("id", provider.getIntValue("id"));
        intent.putExtra("type", 1);
        OtherPagerActivity page = start(OtherPagerActivity.class, intent);
        waitFor(() -> texts(page.findViewById(R.id.tvName)).contains(provider.getString("name")));
        // A shown name does not mean the other sections have loaded, so waitForReplies lets the
        // outstanding replies land before a test taps their rows.
        waitForReplies();
        return page;
    }

    private static View menu() {
        // Returns the most recent popup window recorded for the application, so it must be called
        // after the click that shows the menu; otherwise an earlier menu is returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A feed row opens the provider's page with the provider's data, services, rating and certifications; one's own page offers "赚钱". */
    @Test
    public void feedRowOpensProviderPage() {
        JSONObject p = provider("13900000331", "13900000332");
        login("13900000333");
        SPUtils.setPrefInt(RuntimeEnvironment.getApplication(), Pkey.is_guide, 1);
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recycler);
        waitFor(() -> Views.shown(feed).contains("陪诊服务13900000331"));
        // Only the RecyclerView's attached children are scanned, so the seeded row must be among
        // the first rows laid out on the pinned screen size.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (texts(feed.getChildAt(i)).contains("陪诊服务13900000331")) {
                feed.getChildAt(i).findViewById(R.id.ly).performClick();
            }
        }
        Intent open = nextStarted(main);
        // The row passes the provider's account id as the "id" extra, which the provider page then
        // loads.
        assertEquals(p.getIntValue("id"), open.getIntExtra("id", -1));

        OtherPagerActivity page = start(OtherPagerActivity.class, open);
        View screen = page.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("很专业"));
        String shown = Views.shown(screen);
        // 评价(1) matches the single rating seeded by provider(), and 约TA is the action a visitor
        // sees rather than the owner.
        for (String s : new String[]{p.getString("name"), "认真负责", "评价(1)", "访客(1)", "约TA", "TA的服务"}) {
            assertTrue(s, shown.contains(s));
        }
        assertEquals(2, ((GridView) page.findViewById(R.id.certification_grid)).getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_img).getVisibility());

        // Logging in as the provider and starting with type 0 gives the owner's view: the action
        // reads 赚钱 and the more-menu button right_img is hidden.
        login("13900000331");
        Intent own = new Intent(page, OtherPagerActivity.class).putExtra("type", 0).putExtra("id", p.getIntValue("id"));
        OtherPagerActivity mine = start(OtherPagerActivity.class, own);
        assertTrue(texts(mine.findViewById(R.id.tvAppoint)).contains("赚钱"));
        assertEquals(View.GONE, mine.findViewById(R.id.right_img).getVisibility());
    }

    /** The page's services row lists the provider's services by date; one opens with its details. */
    @Test
    public void servicesListAndOneService() {
        JSONObject p = provider("13900000334", "13900000335");
        // A second service priced 12000 gives the list two rows. It is shown as ￥120/小时, so prices
        // are kept in hundredths (the 8000 service would read ￥80).
        Seed.service(server, p, 2, "上门修水管", 12000, 113.55, 22.25);
        OtherPagerActivity page = page(p, "13900000336");
        page.findViewById(R.id.rlDynamicTitle).performClick();
        dynamicActivity list = start(dynamicActivity.class, nextStarted(page));
        View shownList = list.findViewById(R.id.recycler);
        waitFor(() -> Views.shown(shownList).contains("陪诊服务13900000334"));
        assertTrue(Views.shown(shownList).contains("￥120/小时"));

        // Views.tap clicks the row whose text matches, and nextStarted(list) then returns the
        // detail intent that click started.
        Views.tap(shownList, "上门修水管");
        DetailDynamicActivity detail = start(DetailDynamicActivity.class, nextStarted(list));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("上门修水管"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("# 维修"));
        // On someone else's service the detail hides right_img, the button that on one's own
        // service opens the delete sheet.
        assertEquals(View.GONE, detail.findViewById(R.id.right_img).getVisibility());
    }

    /** Deleting one of my services from its detail removes it from my list. */
    @Test
    public void deletingOwnServiceRemovesItFromList() {
        JSONObject me = login("13900000337");
        Seed.service(server, me, 1, "留着的保洁", 5000, 113.55, 22.25);
        Seed.service(server, me, 1, "要删的保洁", 5000, 113.55, 22.25);
        // The list is opened with the logged-in account's own id, so the detail below belongs to
        // the viewer and its right_img can be clicked.
        dynamicActivity list = start(dynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), dynamicActivity.class).putExtra("id", me.getIntValue("id")));
        View rows = list.findViewById(R.id.recycler);
        waitFor(() -> Views.shown(rows).contains("要删的保洁"));
        Views.tap(rows, "要删的保洁");
        Intent toDetail = nextStarted(list);
        DetailDynamicActivity detail = start(DetailDynamicActivity.class, toDetail);
        // The detail must finish loading before right_img is clicked; the delete sheet it opens is
        // then the latest dialog.
        waitForReplies();
        detail.findViewById(R.id.right_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Views.tap(sheet.getWindow().getDecorView(), "删除");
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        // A successful delete finishes the detail with a result. The test hands that result to the
        // list by hand, and the list reloads on it, which is what drops the deleted row.
        shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitFor(() -> !Views.shown(rows).contains("要删的保洁"));
        assertTrue(Views.shown(rows).contains("留着的保洁"));
        // The date header view is still present in the list after the reload.
        assertNotNull(rows.findViewById(R.id.tvHeadDay));
    }

    /** A next page the stand-in refuses shows the retry row; a tap loads that page. */
    @Test
    public void failedNextPageIsRetried() {
        JSONObject me = login("13900000399");
        // Enough services are seeded that scrolling to the last row asks for a next page.
        for (int i = 0; i < 21; i++) {
            Seed.service(server, me, 1, "保洁" + i, 5000, 113.55, 22.25);
        }
        dynamicActivity list = start(dynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), dynamicActivity.class).putExtra("id", me.getIntValue("id")));
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21);
        // Logging the token out on the server makes the next-page request fail, which turns the
        // list's footer into the retry row.
        server.store.logout(me.getString("token"));
        rows.scrollToPosition(20);
        waitFor(() -> Views.shown(rows).contains("加载失败，请点我重试"));
        // Logging in again before the tap gives the retried request a valid token. The item count
        // then grows from 21 to 22 as that page arrives.
        login("13900000399");
        Views.tap(rows, "加载失败，请点我重试");
        waitFor(() -> rows.getAdapter().getItemCount() == 22);
    }

    /** The rating row opens all ratings of the provider. */
    @Test
    public void ratingRowOpensAllRatings() {
        OtherPagerActivity page = page(provider("13900000338", "13900000339"), "13900000340");
        // The rating row opens MoreCommentActivity for this provider, which must show the rating
        // seeded by provider().
        page.findViewById(R.id.rlMoreComment).performClick();
        MoreCommentActivity comments = start(MoreCommentActivity.class, nextStarted(page));
        waitFor(() -> Views.shown(comments.findViewById(R.id.recycler)).contains("很专业"));
    }

    /** The certification row lists what is verified; the head picture opens the preview. */
    @Test
    public void certificationsAndHeadPreview() {
        JSONObject p = provider("13900000341", "13900000342");
        OtherPagerActivity page = page(p, "13900000343");
        page.findViewById(R.id.rlCertification).performClick();
        MoreCertificationActivity valid = start(MoreCertificationActivity.class, nextStarted(page));
        String shown = Views.shown(valid.findViewById(R.id.recycler));
        // Each row shows a certification's name, then its state on the next line: phone is
        // verified, but this account has no real name recorded.
        assertTrue(shown.contains("手机认证\n已认证"));
        assertTrue(shown.contains("实名认证\n未认证"));

        page.findViewById(R.id.ivHead).performClick();
        Intent preview = nextStarted(page);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the head picture's URL as the first entry of its image list, the
        // same URL provider() stored.
        assertEquals(p.getString("headimgurl"), preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES).get(0));
    }

    /** Sharing the page hands the server's share payload to the share service. */
    @Test
    public void shareHandsServerPayloadToShareService() {
        OtherPagerActivity page = page(provider("13900000344", "13900000345"), "13900000346");
        // The viewer is read from the server store because the share link carries the viewer's
        // member_id, not the provider's.
        JSONObject viewer = server.store.userByPhone("13900000346");
        page.findViewById(R.id.right_share).performClick();
        menu().findViewById(R.id.wechat_friend).performClick();
        // After the success toast, ShareAction.lastShare holds the platform and media the app
        // handed to the share service.
        waitForToast("成功了");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
        assertEquals(server.url() + "doc/sharing_rule.html?member_id=" + viewer.getString("member_id"), ShareAction.lastShare.media.url);
        assertEquals("邀请好友一起用悦邻", ShareAction.lastShare.media.title);
    }

    /** A report with a type, a reason and a photo is accepted and kept with its photo; a reply that is not JSON shows "上传失败". */
    @Test
    public void reportWithTypeTextAndPhotoIsAccepted() throws Exception {
        JSONObject p = provider("13900000347", "13900000348");
        ReportActivity report = openReport(page(p, "13900000349"));
        Views.tap(report.getWindow().getDecorView(), "骚扰辱骂");
        ((EditText) report.findViewById(R.id.etReson)).setText("半夜打电话");
        addPhoto(report);
        // unreadableServer answers every request with 503 and a body that is not JSON. While it
        // runs, the upload must fail with 上传失败 and the loading view must be hidden again.
        HttpServer busy = unreadableServer(503, "busy");
        report.findViewById(R.id.btUpload).performClick();
        waitForToast("上传失败");
        assertEquals(View.GONE, report.findViewById(R.id.rlLoading).getVisibility());
        busy.stop(0);
        // Once it is stopped, the yuelm.server property points back at the test server, so the
        // same filled form is sent again and accepted.
        System.setProperty("yuelm.server", server.url());
        report.findViewById(R.id.btUpload).performClick();
        waitForToast("举报成功");
        // The newest report is the last one in the store's list. buid is the reported provider,
        // and rtid 2 is the type tapped above, 骚扰辱骂.
        JSONObject kept = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals(p.getIntValue("id"), kept.getIntValue("buid"));
        assertEquals(2, kept.getIntValue("rtid"));
        assertEquals("半夜打电话", kept.getString("content"));
        String image = kept.getJSONArray("image").getString(0);
        // The image URL without the server prefix is the key of the stored upload, and its 3 bytes
        // are the photo addPhoto wrote.
        assertEquals(3, server.store.uploads.get(image.substring(server.url().length())).length);
    }

    /** Refused: without a type, a reason or a photo nothing is sent and the code's toast shows. */
    @Test
    public void incompleteReportIsRefused() throws Exception {
        ReportActivity report = openReport(page(provider("13900000350", "13900000351"), "13900000352"));
        // The count taken first lets the test prove that neither refused tap stored a report.
        int before = server.store.reports.size();
        ((EditText) report.findViewById(R.id.etReson)).setText("没有类型");
        addPhoto(report);
        report.findViewById(R.id.btUpload).performClick();
        // Both refusals (no type, then an empty reason) show this same text, so the test pins the
        // toast the code shows rather than one per case.
        waitForToast("举报理由不能超过200个文字");
        Views.tap(report.getWindow().getDecorView(), "欺诈");
        ((EditText) report.findViewById(R.id.etReson)).setText("");
        // The same text is already the latest toast, so without this reset the next waitForToast
        // would pass on the old toast.
        org.robolectric.shadows.ShadowToast.reset();
        report.findViewById(R.id.btUpload).performClick();
        waitForToast("举报理由不能超过200个文字");
        assertEquals(before, server.store.reports.size());
        assertFalse(report.isFinishing());
    }

    private ReportActivity openReport(OtherPagerActivity page) {
        page.findViewById(R.id.right_img).performClick();
        // The report entry lives in the more-menu, so the popup is read only after right_img has
        // opened it.
        Views.tap(menu(), "举报");
        ReportActivity report = start(ReportActivity.class, nextStarted(page));
        // Waiting for a report type's label means the type list has loaded before a test taps one.
        waitFor(() -> Views.shown(report.getWindow().getDecorView()).contains("骚扰辱骂"));
        return report;
    }

    /** Picks a photo as the album picker answers. */
    private static void addPhoto(ReportActivity report) throws Exception {
        ((RecyclerView) report.findViewById(R.id.rv_photo_picker)).getChildAt(0).performClick();
        // The first picker cell opens a dialog whose album choice starts the picker. Its intent is
        // then answered with the result the picker sends.
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = nextStarted(report);
        File photo = new File(report.getCacheDir(), "photo.jpg");
        // Three bytes are enough here, because the report test only compares the stored upload's
        // length.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(photo.getPath()));
        shadowOf(report).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /** The more-menu follows and unfollows the provider. */
    @Test
    public void followAndUnfollow() {
        JSONObject p = provider("13900000353", "13900000354");
        OtherPagerActivity page = page(p, "13900000355");
        // Follows are kept per follower id in the store, so the viewer's id is looked up to check
        // its set after each action.
        int me = server.store.userByPhone("13900000355").getIntValue("id");
        page.findViewById(R.id.right_img).performClick();
        Views.tap(menu(), "关注");
        waitForToast("关注成功");
        assertTrue(server.store.follows.get(me).contains(p.getIntValue("id")));
        // The menu is opened again before each action because menu() reads the latest popup, and
        // its entry reads 取消关注 once the provider is followed.
        page.findViewById(R.id.right_img).performClick();
        Views.tap(menu(), "取消关注");
        waitForToast("取消关注成功");
        assertFalse(server.store.follows.get(me).contains(p.getIntValue("id")));
    }

    /** The more-menu blocks and unblocks; following a blocked user is refused with the code's toast. */
    @Test
    public void blockRefusesFollowUntilUnblocked() {
        JSONObject p = provider("13900000356", "13900000357");
        OtherPagerActivity page = page(p, "13900000358");
        int me = server.store.userByPhone("13900000358").getIntValue("id");
        page.findViewById(R.id.right_img).performClick();
        Views.tap(menu(), "拉黑");
        waitForToast("拉黑成功");
        assertTrue(server.store.blacklist.get(me).contains(p.getIntValue("id")));
        page.findViewById(R.id.right_img).performClick();
        // While the provider is blacklisted, a follow is refused with 关注失败.
        Views.tap(menu(), "关注");
        waitForToast("关注失败");
        page.findViewById(R.id.right_img).performClick();
        // The reopened menu now offers 取消拉黑, which removes the provider from the viewer's
        // blacklist.
        Views.tap(menu(), "取消拉黑");
        waitForToast("取消拉黑成功");
        assertFalse(server.store.blacklist.get(me).contains(p.getIntValue("id")));
    }
}
