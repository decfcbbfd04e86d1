/*
 * Tests app start, sign-in persistence, language selection and routing under Robolectric, with
 * CloudStub answering requests. The start tests launch the launcher intent through AppHost, follow
 * the activity that the welcome screen asks for, and inspect the requests CloudStub recorded. The
 * language tests change Robolectric qualifiers and the stored setting, then read AppLanguageUtils
 * back. The router tests use a bare Activity as the caller and read the intents it started from
 * its shadow.
 */
package com.velrivik.tsmart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrivik.base.HttpUICallback;
import com.velrivik.devicelist.ui.FragmentDevice;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.smartlib.ui.FragmentSmart;
import com.velrivik.stub.cloud.CloudStub;
import com.velrivik.tsmart.R;
import com.velrivik.tsmart.app.ui.MainActivity;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.run.AppHost;
import com.velrivik.tsmart.utils.AppLanguageUtils;
import com.velrivik.tsmart.utils.Languages;

import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Path of the user refresh request; its presence among the recorded requests tells whether the
     * welcome screen asked for the signed-in user.
     */
    private static final String USER_INFO = "/user/user/info";

    /**
     * Starting from the manifest's launcher intent makes the test follow the real entry point
     * instead of naming the welcome class.
     */
    private static Intent launcher() {
        return AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
    }

    /**
     * True when any request recorded since the last CloudStub reset has exactly this path; each
     * record needs a "path" string, or getAsString throws.
     */
    private static boolean requested(String path) {
        return CloudStub.requests().stream().anyMatch(r -> path.equals(r.get("path").getAsString()));
    }

    /** Welcome shows the stand-in's protocols, refreshes the user and opens main with both pages. */
    @Test
    public void startGoesFromWelcomeToMain() {
        AppHost.startCloud();
        AppHost.signIn();
        Activity welcome = AppHost.start(launcher());
        // Protocol type 1 backs the agreement link and type 2 the privacy link, matching the
        // entries in CloudStub's state.
        assertProtocolShown(welcome, R.id.app_tv_agreement, 1, R.string.user_login_top_title_hint_protocol_h5_title);
        assertProtocolShown(welcome, R.id.app_tv_privacy, 2, R.string.user_login_top_title_hint_privacy);

        // Waits for the intent the welcome screen started and builds that activity; the welcome
        // itself must be finishing.
        Activity main = AppHost.startNext();
        assertTrue(main instanceof MainActivity);
        assertTrue(welcome.isFinishing());
        assertTrue(requested(USER_INFO));
        Fragment device = null, smart = null;
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentDevice) device = f;
            if (f instanceof FragmentSmart) smart = f;
        }
        // The device page starts out shown, with the smart fragment already added but hidden.
        assertTrue(device != null && !device.isHidden() && smart != null && smart.isHidden());
        // "My Home" appears only after the family data arrives, so the check waits rather than
        // reading once.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("My Home")));

        main.findViewById(R.id.app_tab_smart).performClick();
        AppHost.settle();
        // The tab click swaps which fragment is hidden; settle gives the fragment transaction time
        // to run first.
        assertTrue(device.isHidden() && !smart.isHidden());
    }

    /**
     * Takes the content of the protocol with the given type from CloudStub's state, keeping the
     * last one if several match; if none matches, expected stays null and the wait throws
     * NullPointerException.
     */
    private static void assertProtocolShown(Activity welcome, int link, int type, int title) {
        String content = null;
        for (JsonElement e : CloudStub.state().getAsJsonArray("protocols")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("type").getAsInt() == type) content = p.get("content").getAsString();
        }
        // A copy that is effectively final, so the lambda below can read it.
        String expected = content;
        welcome.findViewById(link).performClick();
        assertTrue(AppHost.waitFor(() -> {
            // Only the latest dialog counts, so an older dialog still showing cannot satisfy the
            // wait; the null check skips dialogs without a message view.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.base_tip_msg) != null
                    && expected.equals(((TextView) d.findViewById(R.id.base_tip_msg)).getText().toString());
        }));
        // The dialog that passed the wait must also carry this link's title resource.
        TextView shownTitle = ShadowDialog.getLatestDialog().findViewById(R.id.base_tip_title);
        assertEquals(welcome.getString(title), shownTitle.getText().toString());
    }

    /** With nobody signed in the welcome goes on without asking for the user, and main opens. */
    @Test
    public void startWithNobodySignedInOpensMain() {
        AppHost.startCloud();
        // No signIn here, so no user is stored when the welcome screen runs.
        AppHost.start(launcher());
        Activity main = AppHost.startNext();
        assertTrue(main instanceof MainActivity);
        // Gives the welcome screen time to send a request, so that the absence of the user request
        // below is meaningful.
        AppHost.settle();
        assertFalse(main.isFinishing());
        assertFalse(requested(USER_INFO));
    }

    /** The signed-in user is kept in its table and read again on the next start. */
    @Test
    public void signedInUserPersists() {
        AppHost.startCloud();
        AppHost.signIn();
        // Sign-in writes the user row; the first row's token must be CloudStub.TOKEN.
        assertEquals(CloudStub.TOKEN, DaoManager.getInstance().getDaoSession().getTBUserDao().loadAll().get(0).getToken());
        // Initialising the API again reads the user back from the table, as a fresh start would.
        TSmartApi.init(AppHost.app());
        assertEquals(CloudStub.TOKEN, TSmartApi.TSmartUser().loginUser().getToken());
        // every table the session names exists
        for (AbstractDao<?, ?> dao : DaoManager.getInstance().getDaoSession().getAllDaos()) {
            // count() queries every table, so a table the session names but the schema lacks makes
            // it throw; the comparison itself always holds.
            assertTrue(dao.count() >= 0);
        }
    }

    /** Stored choice first; the system locale maps by language, unknown ones to English. */
    @Test
    public void languageMapping() {
        Languages l = Languages.INSTANCE;
        RuntimeEnvironment.setQualifiers("fr-rCA");
        // With nothing stored, the system locale decides: fr-CA maps to French, zh-TW to CHINESE,
        // while only the explicit Hant script maps to CHINESE_HANT; Korean has no mapping and
        // falls back to English.
        assertEquals(l.getFRENCH(), AppLanguageUtils.getAppLanguage());
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals(l.getCHINESE(), AppLanguageUtils.getAppLanguage());
        RuntimeEnvironment.setQualifiers("b+zh+Hant+TW");
        assertEquals(l.getCHINESE_HANT(), AppLanguageUtils.getAppLanguage());
        RuntimeEnvironment.setQualifiers("ko");
        assertEquals(l.getENGLISH(), AppLanguageUtils.getAppLanguage());
        // A stored choice wins over the qualifiers, which are still Korean here.
        AppLanguageUtils.setSettingLanguage(l.getCHINESE_HANT());
        assertEquals(l.getCHINESE_HANT(), AppLanguageUtils.getAppLanguage());
        AppLanguageUtils.setSettingLanguage(l.getJAPANESE());
        assertEquals(l.getJAPANESE(), AppLanguageUtils.getAppLanguage());
        // An unknown stored language reads back as English.
        AppLanguageUtils.setSettingLanguage(new Locale("xx"));
        assertEquals(l.getENGLISH(), AppLanguageUtils.getSettingLanguage());
    }

    /** The chosen language reaches the app's resources and the requests' Accept-Language. */
    @Test
    public void chosenLanguageIsAppliedAndSent() {
        AppHost.startCloud();
        AppLanguageUtils.setSettingLanguage(Languages.INSTANCE.getGERMAN());
        AppLanguageUtils.changeAppLanguage(AppHost.app());
        assertEquals(Languages.INSTANCE.getGERMAN(), AppHost.app().getResources().getConfiguration().getLocales().get(0));
        AppLanguageUtils.setSettingLanguage(Languages.INSTANCE.getCHINESE_HANT());
        AppLanguageUtils.changeAppLanguage(AppHost.app());
        // For traditional Chinese, the applied locale list is exactly "zh-Hant", with no region.
        assertEquals("zh-Hant", AppHost.app().getResources().getConfiguration().getLocales().toLanguageTags());
        // The setting goes back to German without changeAppLanguage, yet the request carries "de"
        // even though resources were last set to zh-Hant.
        AppLanguageUtils.setSettingLanguage(Languages.INSTANCE.getGERMAN());
        TSmartApi.TSmartUser().getProtocolList(new HttpUICallback<List<ProtocolDetailEntity>>() {
        });
        // startCloud reset the recorded requests, so the first one is the protocol list request.
        assertTrue(AppHost.waitFor(() -> !CloudStub.requests().isEmpty()));
        assertEquals("de", CloudStub.requests().get(0).get("language").getAsString());
    }

    /** Routes start their activities with the bundle; finishSelf finishes the caller on arrival. */
    @Test
    public void routerStartsRoutedActivities() {
        // A bare Activity is enough as the caller, because its shadow records started intents
        // instead of launching them.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RouterRuler router = RouterRuler.getInstance();
        // The third argument becomes the "demo" extra; this call leaves the caller open.
        router.startMoreActivity(caller, "dev-1", true);
        Intent more = shadowOf(caller).getNextStartedActivity();
        assertEquals("com.velrivik.devicelist.ui.more.ActivityMore", more.getComponent().getClassName());
        assertEquals("dev-1", more.getStringExtra("deviceId"));
        assertTrue(more.getBooleanExtra("demo", false));
        assertFalse(caller.isFinishing());

        // The request code 7 must arrive in the shadow's started-for-result record; finishSelf is
        // false.
        router.startActivityForResult(caller, 7, RouterRuler.ROUTER_PATH_MORE_ACTIVITY, new Bundle(), false);
        assertEquals(7, shadowOf(caller).getNextStartedActivityForResult().requestCode);

        router.startAddDeviceActivity(caller, true);
        assertEquals("com.velrivik.setupnet.ui.ActivityNetAddDevice",
                shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        // finishSelf true finishes the caller once the routed activity is started.
        assertTrue(caller.isFinishing());
    }

    /** A lost route starts nothing and leaves the caller open; no fragment has a route. */
    @Test
    public void lostRoutesLeaveTheCallerOpen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This path leads to no activity here, so nothing starts, and finishSelf true does not
        // finish the caller.
        RouterRuler.getInstance().startActivity(caller, RouterRuler.ROUTER_PATH_ROOM_MANAGEMENT_ACTIVITY, new Bundle(), true);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertFalse(caller.isFinishing());
        // The fragment URL resolves to nothing, so null is returned instead of a fragment.
        assertNull(RouterRuler.getInstance().getFragmentByUrl("/smart/FragmentScene"));
    }
}
