/*
 * Drives the user screens and view models against the CloudStub server, checking what the UI
 * shows, what the server's state now holds and which requests it logged. setUp starts the server
 * and registers the test on the default EventBus, so the action of each XgEvent posted during a
 * test lands in events; tearDown unregisters it again. Four tests call AppHost.signIn first; the
 * other four use view models or the share manager without a session. The private helpers at the
 * end wait for and open list rows, collect on-screen texts and read the server's state and request
 * log.
 */
package com.velrivik.tsmart.user;

import static com.velrivik.tsmart.run.AppHost.app;
import static com.velrivik.tsmart.run.AppHost.texts;
import static com.velrivik.tsmart.run.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrivik.lib.authorize.entity.QQUserInfo;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.stub.cloud.CloudStub;
import com.velrivik.tsmart.TSmartThirdManager;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.ThirdShareCallback;
import com.velrivik.tsmart.run.AppHost;
import com.velrivik.tsmart.user.ui.family.ActivityFamilyManagement;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityAddAddress;
import com.velrivik.tsmart.user.ui.personalcenter.ActivityUnbindThirdAccount;
import com.velrivik.tsmart.user.vm.BindThirdAccountVM;
import com.velrivik.tsmart.user.vm.GetSmsCodeVM;
import com.velrivik.tsmart.user.vm.family.LocationSearchActivityVM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.StreamSupport;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * JUnit 4 builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.startCloud();
        // register needs at least one @Subscribe method on this class, which onEvent provides.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(XgEvent event) {
        // Only the action string is kept, so assertions match the full tag text.
        events.add(event.getAction());
    }

    @Test
    public void familyListOpensSettingsWithRolesAndRename() {
        AppHost.signIn();
        // openFamily waits for exactly one family row, clicks row 0 and returns the activity that
        // click started, the family settings screen.
        Activity settings = openFamily(AppHost.start(new Intent(app(), ActivityFamilyManagement.class)), 0, 1);
        assertTrue(waitFor(() -> screen(settings).containsAll(
                List.of("My Home", "Alex", "Owner", "Li Na", "Administrator", "Add member", "Leave family"))));

        settings.findViewById(R.id.ll_family_name).performClick();
        // The rename dialog is the latest dialog because the click just before opened it.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_family_name)).setText("Sunny Home");
        // The positive button sends the name; the title text, the server's family record and the
        // list-change event are all checked afterwards.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView name = settings.findViewById(R.id.tv_family_name);
        assertTrue(waitFor(() -> "Sunny Home".contentEquals(name.getText())));
        // family() reads CloudStub.state() directly, so this proves that the rename reached the
        // server and did not just change the screen.
        assertEquals("Sunny Home", family(CloudStub.HOME_FAMILY_ID).get("familyName").getAsString());
        assertTrue(events.contains("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"));
    }

    @Test
    public void leavingFamilyFollowsFlagAndServer() {
        AppHost.signIn();
        JsonObject state = CloudStub.state();
        // Gson's lenient parse takes these single-quoted, unquoted-key literals; the two added
        // families give three rows together with the home family, which is why later openFamily
        // calls expect a count of 3.
        state.getAsJsonArray("families").add(json("{id:'20003',familyName:'Default',flag:0,userType:1}"));
        state.getAsJsonArray("families").add(json("{id:'20004',familyName:'Friends',flag:1,userType:1}"));
        // Adds user 10001 as a member of family 20004, so Alex appears on its settings screen and
        // the server's leave handler has a member entry to remove.
        state.getAsJsonArray("members").add(json("{familyId:'20004',userId:'10001',nickNameInFamily:'Alex',userType:1}"));
        Activity list = AppHost.start(new Intent(app(), ActivityFamilyManagement.class));
        // The tip text is read from resources, so the check follows the app's own string instead
        // of a copy.
        String unable = app().getString(R.string.user_family_unable_leave);

        // the owner: the cloud answers 200144
        Activity settings = openFamily(list, 0, 3);
        settings.findViewById(R.id.tv_leave_family).performClick();
        assertTrue(waitFor(() -> tipShown(unable)));
        // A count of 1 shows that the owner case reached the server exactly once.
        assertEquals(1, requests("/device/family/leave"));
        // Closing the tip through base_tip_right leaves the settings screen open, because nothing
        // was left.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_tip_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings.isFinishing());

        // flag 0: unable without asking the cloud
        openFamily(list, 1, 3).findViewById(R.id.tv_leave_family).performClick();
        assertTrue(waitFor(() -> tipShown(unable)));
        // The count is still 1 after the second attempt.
        assertEquals(1, requests("/device/family/leave"));

        // a plain member: no add member, leaving works
        Activity friends = openFamily(list, 2, 3);
        assertTrue(waitFor(() -> screen(friends).contains("Alex")));
        // Checked only after Alex is shown, so its absence is not just a screen that has not
        // loaded yet.
        assertFalse(screen(friends).contains("Add member"));
        friends.findViewById(R.id.tv_leave_family).performClick();
        // A successful leave finishes the settings screen; the event and the removed record are
        // checked next.
        assertTrue(waitFor(friends::isFinishing));
        assertTrue(events.contains("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"));
        // family() gives null for an unknown id, so this proves that the server deleted family
        // 20004.
        assertNull(family("20004"));
    }

    @Test
    public void addressLoadsSelectsChecksAndSaves() {
        AppHost.signIn();
        // The cast is needed to reach getMRegionDialog below.
        ActivityAddAddress activity = (ActivityAddAddress) AppHost.start(new Intent(app(), ActivityAddAddress.class));
        EditText region = activity.findViewById(R.id.et_region_hint);
        EditText detail = activity.findViewById(R.id.et_address_detail_hint);
        View save = activity.findViewById(R.id.tv_right1);
        // Region and detail are filled in from the saved address the screen loads; waitFor covers
        // that load.
        assertTrue(waitFor(() -> "广东省广州市天河区".contentEquals(region.getText())));
        assertEquals("体育西路1号", detail.getText().toString());
        assertTrue(screen(activity).contains("Edit address"));

        // An empty region with a filled detail must give the choose-region toast, so the region is
        // checked on its own.
        region.setText("");
        save.performClick();
        assertEquals(app().getString(R.string.user_address_choose_region), ShadowToast.getTextOfLatestToast());

        // the saved ids are chosen again; that first report keeps the dialog open
        region.performClick();
        // The dialog is taken from the activity, so its tab strip and level list can be read
        // directly.
        Dialog dialog = activity.getMRegionDialog();
        RecyclerView levels = dialog.findViewById(R.id.base_selector_list);
        // Both conditions are needed: the tabs can be filled before the RecyclerView has laid out
        // its rows, and findViewHolderForAdapterPosition(1) stays null until row 1 is bound.
        assertTrue(waitFor(() -> List.of("广东省", "广州市", "天河区").equals(texts(dialog.findViewById(R.id.base_selector_tabs)))
                && levels.findViewHolderForAdapterPosition(1) != null));
        assertEquals(List.of("天河区", "越秀区"), texts(levels));
        assertEquals("广东省广州市天河区", region.getText().toString());
        assertTrue(dialog.isShowing());
        // Three region-list calls have been made by the time all three levels show.
        assertEquals(3, requests("/user/region/list"));
        // Picking row 1, the second district, closes the dialog and rewrites the region text with
        // the new district.
        levels.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("广东省广州市越秀区", region.getText().toString());

        // A single space still gives the input-detail toast, so a detail made only of whitespace
        // counts as empty.
        detail.setText(" ");
        save.performClick();
        assertEquals(app().getString(R.string.user_address_input_detail), ShadowToast.getTextOfLatestToast());
        detail.setText("体育东路2号");
        save.performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO"));
        JsonObject info = CloudStub.state().getAsJsonObject("user").getAsJsonObject("appUserInfo");
        // The stored address is the region text followed by the detail with no separator.
        assertEquals("广东省广州市越秀区体育东路2号", info.get("address").getAsString());
        // prefecture holds the id that the app sent for the picked district.
        assertEquals(212, info.get("prefecture").getAsInt());
    }

    @Test
    public void thirdAccountsUnbindBindAndDelete() {
        AppHost.signIn();
        Activity activity = AppHost.start(new Intent(app(), ActivityUnbindThirdAccount.class));
        ViewGroup rows = activity.findViewById(R.id.ll_third_accounts);
        // Rows are added once the third-account list arrives, so the test waits for two child
        // views.
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        assertEquals(List.of("QQ", "QQ user", "Unbind"), texts(rows.getChildAt(0)));
        assertEquals(List.of("WeChat", "Alex WeChat", "Unbind"), texts(rows.getChildAt(1)));

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // A non-null user id here and a null one after the unbind show that unbinding also clears
        // ShareSDK's stored QQ data.
        assertNotNull(qq.getDb().getUserId());
        action(rows, 0).performClick();
        assertTrue(waitFor(() -> texts(rows.getChildAt(0)).contains("Bind")));
        assertNull(qq.getDb().getUserId());

        // With the QQ package gone from Robolectric's package manager, a bind attempt gives the
        // not-installed toast at once; installClient puts the package back for the next click.
        shadowOf(app().getPackageManager()).removePackage(AppHost.QQ_PACKAGE);
        action(rows, 0).performClick();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        AppHost.installClient(AppHost.QQ_PACKAGE);
        action(rows, 0).performClick();
        assertTrue(waitFor(() -> texts(rows.getChildAt(0)).contains("Unbind")));

        action(rows, 1).performClick();
        assertTrue(waitFor(() -> texts(rows.getChildAt(1)).contains("Bind")));
        // The WeChat client is installed before the WeChat bind.
        AppHost.installClient(AppHost.WECHAT_PACKAGE);
        action(rows, 1).performClick();
        assertTrue(waitFor(() -> texts(rows.getChildAt(1)).contains("Unbind")));
        // Both binds went to the same path, so lastBody takes the latest one, the WeChat bind,
        // whose type is 2.
        assertEquals(2, lastBody("/user/user/third/bind").get("type").getAsInt());

        activity.findViewById(R.id.tv_apply_delete_account).performClick();
        // Applying for deletion only shows a toast; the real deletion is the separate click below.
        assertTrue(waitFor(() -> app().getString(R.string.user_apply_delete_success).equals(ShadowToast.getTextOfLatestToast())));
        activity.findViewById(R.id.tv_delete_account).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        // One delete call and a null login user afterwards show that deleting the account also
        // signs the user out.
        assertEquals(1, requests("/user/user/delete"));
        assertNull(TSmartApi.TSmartUser().loginUser());
    }

    @Test
    public void wechatShareNeedsTheClient() throws Exception {
        // A one-byte file in the cache directory is enough for the share calls to get an existing
        // path.
        File image = new File(app().getCacheDir(), "share.png");
        Files.write(image.toPath(), new byte[]{1});
        List<String> results = new ArrayList<>();
        ThirdShareCallback callback = new ThirdShareCallback() {
            public void onComplete(int action, HashMap<String, Object> map) {
                results.add("complete " + map.get("shareType"));
            }

            public void onError(int action, Throwable throwable) {
                results.add("error");
            }

            public void onCancel(int action) {
                results.add("cancel");
            }

            public void notClient() {
                results.add("notClient");
            }
        };
        // The first call comes before the WeChat client is installed and must end in notClient.
        TSmartThirdManager.getInstance().shareImageWechat(image.getPath(), callback);
        AppHost.installClient(AppHost.WECHAT_PACKAGE);
        TSmartThirdManager.getInstance().shareImageWechat(image.getPath(), callback);
        TSmartThirdManager.getInstance().shareVideoWechat("clip", image.getPath(), callback);
        // results is compared without waitFor, so all three callbacks must have run by the time
        // the share calls return; the image share reports shareType 2 and the video share 8.
        assertEquals(List.of("notClient", "complete 2", "complete 8"), results);
    }

    @Test
    public void thirdSignInChecksThenBindsWithSmsCode() {
        QQUserInfo third = new QQUserInfo("qq-openid-new", "qq-token", "New QQ", "");
        BindThirdAccountVM vm = new BindThirdAccountVM();
        // No sign-in is needed: the server lists the bind-check and bind-and-login paths as
        // public, so they pass without a token.
        vm.thirdBindAccountCheck(CloudStub.ACCOUNT, third);
        assertTrue(waitFor(() -> vm.getThirdBindAccountCheckLiveData().getValue() != null));
        // registered is true because CloudStub.ACCOUNT matches the seed user's phone, email or
        // user name.
        assertTrue(vm.getThirdBindAccountCheckLiveData().getValue().get("registered").getAsBoolean());

        List<TBUser> logins = new ArrayList<>();
        // observeForever records every value posted, null included, so logins counts answers
        // rather than successes.
        vm.getThirdPartyBindAndLoginCoverLiveData().observeForever(logins::add);
        // The wrong code makes the server answer an error status; the view model posts null and no
        // user is signed in.
        vm.thirdPartyBindAndLoginCover(CloudStub.ACCOUNT, "000000", third);
        assertTrue(waitFor(() -> logins.size() == 1));
        assertNull(logins.get(0));
        assertNull(TSmartApi.TSmartUser().loginUser());
        // With the right code the server returns the user, and that user's token becomes the login
        // token.
        vm.thirdPartyBindAndLoginCover(CloudStub.ACCOUNT, CloudStub.SMS_CODE, third);
        assertTrue(waitFor(() -> logins.size() == 2));
        assertEquals(CloudStub.TOKEN, TSmartApi.TSmartUser().loginUser().getToken());
    }

    @Test
    public void accountInputChecksToastAndSetButton() {
        GetSmsCodeVM vm = new GetSmsCodeVM();
        // Each assertToast reads the latest toast right after the call, so these checks need the
        // toast to be shown synchronously.
        vm.checkVerCodeBtnClickable("");
        assertToast(R.string.user_login_account_empty);
        vm.checkVerCodeBtnClickable("alex@");
        assertToast(R.string.user_login_account_format_error);
        // The button state is read through waitFor, unlike the toasts, in case the LiveData value
        // is posted later.
        assertTrue(waitFor(() -> Boolean.FALSE.equals(vm.isBtnClickable().getValue())));
        vm.checkVerCodeBtnClickable(CloudStub.ACCOUNT);
        assertTrue(waitFor(() -> Boolean.TRUE.equals(vm.isBtnClickable().getValue())));
        vm.checkPhone("");
        assertToast(R.string.user_bind_input_phone);
        vm.checkPhone("12345");
        assertToast(R.string.user_login_phone_format_error);
        vm.checkEmail("");
        assertToast(R.string.user_bind_input_email);
        vm.checkEmail("alex@example");
        assertToast(R.string.user_login_email_format_error);
    }

    @Test
    public void poiSearchWithoutAMapServerPostsNull() {
        LocationSearchActivityVM vm = new LocationSearchActivityVM();
        List<ArrayList<PoiItem>> results = new ArrayList<>();
        vm.getSearchLiveData().observeForever(results::add);
        vm.search(app(), "coffee");
        assertTrue(waitFor(() -> results.size() == 1));
        // With no AMap search server reachable, the view model posts null rather than an empty
        // list.
        assertNull(results.get(0));
    }

    /**
     * Waits until the adapter holds exactly count items and the row at position is bound, clicks
     * it and returns the activity started next; a wrong count fails inside the assertTrue.
     */
    private static Activity openFamily(Activity list, int position, int count) {
        RecyclerView rv = list.findViewById(R.id.rv_family_list);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(position) != null));
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppHost.startNext();
    }

    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static View action(ViewGroup rows, int index) {
        return rows.getChildAt(index).findViewById(R.id.tv_third_action);
    }

    /**
     * Gives false while no dialog exists or once it is closed, so waitFor can poll it before the
     * tip appears.
     */
    private static boolean tipShown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static void assertToast(int resId) {
        assertEquals(app().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns null when no family has the id; each family in the state must have an id field.
     */
    private static JsonObject family(String id) {
        return StreamSupport.stream(CloudStub.state().getAsJsonArray("families").spliterator(), false)
                .map(f -> f.getAsJsonObject()).filter(f -> id.equals(f.get("id").getAsString())).findFirst().orElse(null);
    }

    private static JsonObject json(String text) {
        // JsonParser.parseString parses leniently, which is what allows the single-quoted,
        // unquoted-key literals used above.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Counts logged requests by exact path; the log covers only the requests since the server's
     * last reset.
     */
    private static long requests(String path) {
        return CloudStub.requests().stream().filter(r -> path.equals(r.get("path").getAsString())).count();
    }

    /**
     * reduce keeps the last match; get() throws NoSuchElementException if the path was never
     * requested.
     */
    private static JsonObject lastBody(String path) {
        return CloudStub.requests().stream().filter(r -> path.equals(r.get("path").getAsString()))
                .reduce((a, b) -> b).get().getAsJsonObject("body");
    }
}
