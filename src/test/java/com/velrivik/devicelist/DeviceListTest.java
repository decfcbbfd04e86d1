/*
 * Robolectric tests of the device home: the family title and popup, room tabs with device pages,
 * pull to refresh, invitations, change events and a device's more screen. Before each test,
 * AppHost.startCloud sets up the cloud state. open then signs in and launches the app. The tests
 * drive views and check both the screen and the requests and state that CloudStub records. The
 * static helpers look up views in the located FragmentDevice, and AddDeviceTest reuses them.
 * Because loads finish asynchronously, checks wait with AppHost.waitFor.
 */
package com.velrivik.devicelist;

import static com.velrivik.tsmart.run.AppHost.texts;
import static com.velrivik.tsmart.run.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velrivik.devicelist.adapter.TabFragmentAdapter;
import com.velrivik.devicelist.ui.FragmentDevice;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.stub.cloud.CloudStub;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.run.AppHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceListTest.GeocoderShadow.class)
public class DeviceListTest {
    /** The device's location service: every reverse lookup answers results. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * A test assigns this before launching; otherwise lookups get the empty list.
         */
        static List<Address> results = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return results;
        }
    }

    /**
     * open sets this and every view helper reads it, so open must run before any of them.
     */
    private static FragmentDevice home;

    @Before
    public void start() {
        // Called before each test here and also by AddDeviceTest's own setup.
        AppHost.startCloud();
    }

    /** Signs in and launches; loaded: waits for the first load. */
    public static FragmentDevice open(boolean loaded) {
        AppHost.signIn();
        // The launched activity is cast to FragmentActivity, and FragmentDevice is searched for
        // among its fragments and their nested child managers.
        home = find(((FragmentActivity) AppHost.launch()).getSupportFragmentManager().getFragments());
        if (loaded) {
            // Loaded means at least one tab exists and the refresh spinner has stopped; if the
            // wait fails, the test fails.
            assertTrue(waitFor(() -> tabs().getTabCount() > 0 && !refresh().isRefreshing()));
        }
        return home;
    }

    private static FragmentDevice find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // Depth-first: a fragment that is not a FragmentDevice has its children searched
            // before the next sibling. The result is null when no FragmentDevice exists.
            FragmentDevice found = f instanceof FragmentDevice ? (FragmentDevice) f : find(f.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends View> T view(int id) {
        // The result is typed by the caller's target, so a wrong id or view type fails at the
        // cast.
        return home.requireView().findViewById(id);
    }

    public static TabLayout tabs() {
        return view(R.id.tabLayout_device_list);
    }

    static SwipeRefreshLayout refresh() {
        return view(R.id.refresh_fragment_container);
    }

    static String title() {
        return ((TextView) view(R.id.tv_title_left)).getText().toString();
    }

    static View pageView(int i) {
        // The page is reached through the adapter's getItem, so that page's fragment must already
        // have its view.
        return ((TabFragmentAdapter) ((ViewPager) view(R.id.view_pager_device)).getAdapter()).getItem(i).requireView();
    }

    static List<String> page(int i) {
        return texts(pageView(i));
    }

    static int requests(String path) {
        // A request counts when its path ends with the given suffix, so "/family/list" matches
        // whatever prefix comes before it.
        return (int) CloudStub.requests().stream().filter(r -> r.get("path").getAsString().endsWith(path)).count();
    }

    public static void post(String action) {
        XgEvent event = new XgEvent();
        // Receivers compare the full action, so tests pass only the tag after this prefix.
        event.setAction("com.velrivik.tsmart.base." + action);
        EventBus.getDefault().post(event);
    }

    /** Opens the title's family popup and taps the family at position i. */
    static void tapFamily(int i) {
        PopupWindow[] popup = new PopupWindow[1];
        // First waits until no popup is showing, so the wait after the click sees the new popup
        // and not an old one.
        assertTrue(waitFor(() -> (popup[0] = shadowOf(AppHost.app()).getLatestPopupWindow()) == null || !popup[0].isShowing()));
        view(R.id.tv_title_left).performClick();
        assertTrue(waitFor(() -> (popup[0] = shadowOf(AppHost.app()).getLatestPopupWindow()) != null && popup[0].isShowing()));
        // the host does not lay out popup windows
        View content = popup[0].getContentView();
        // The content is measured at 1080 wide and up to 1920 tall, then laid out at that size.
        // This binds the list's view holders, so the holder lookup below finds one.
        content.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        ((RecyclerView) content.findViewById(R.id.rv_device_list)).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    static EditText edit(View root) {
        // Children are searched first, depth-first, and the root is tested last; the result is
        // null when no EditText exists.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return root instanceof EditText ? (EditText) root : null;
    }

    @Test
    public void deviceHomeShowsFamilyRoomsAndDevicesAndFollowsChanges() throws Exception {
        open(true);
        // The first family shows by default, with three room tabs, the third named Kitchen.
        assertEquals("My Home", title());
        assertEquals(3, tabs().getTabCount());
        assertEquals("Kitchen", tabs().getTabAt(2).getText().toString());
        assertTrue(page(0).containsAll(List.of("Wall boiler", "Water heater")));
        assertEquals(List.of("Smart plug", "Offline"), page(2));

        // pull to refresh: the page's own listener, as the gesture calls it
        int familyLists = requests("/family/list");
        // The private mListener is read by reflection, because setRefreshing(true) alone does not
        // call the refresh listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh().setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh())).onRefresh();
        // One refresh fetches the family list once more and the room list a second time.
        assertTrue(waitFor(() -> !refresh().isRefreshing() && requests("/family/room/list") == 2));
        assertEquals(familyLists + 1, requests("/family/list"));

        // the invitation opens the dialog; accepted, the popup switches to it
        tapFamily(1);
        // base_tip_right accepts the invitation, and after that the second tapFamily opens the
        // accepted family.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_tip_right).performClick();
        // Accepting reloads both lists: two more family-list requests than at first, and three
        // room-list requests in all.
        assertTrue(waitFor(() -> requests("/family/list") == familyLists + 2 && requests("/family/room/list") == 3));
        // The invitation's flag in the cloud state now reads 1; FamilyManagementVM leaves out
        // families with flag 2.
        assertEquals(1, CloudStub.state().getAsJsonArray("families").get(1).getAsJsonObject().get("flag").getAsInt());
        tapFamily(1);
        assertTrue(waitFor(() -> "Grandma's House".equals(title()) && tabs().getTabCount() == 1));
        assertTrue(waitFor(() -> page(0).contains("Study thermostat")));

        // change actions reload: rooms, then the family list
        JsonObject room = new JsonObject();
        // The room is added straight to the cloud state, so only the event makes the page fetch
        // it.
        room.addProperty("id", "30005");
        room.addProperty("roomName", "Garage");
        room.addProperty("familyId", CloudStub.INVITE_FAMILY_ID);
        CloudStub.state().getAsJsonArray("rooms").add(room);
        post("TAG_FOR_ROOM_LIST_CHANGE");
        assertTrue(waitFor(() -> tabs().getTabCount() == 2 && "Garage".equals(tabs().getTabAt(1).getText().toString())));
        // The family is renamed in the cloud state, and the family-list event then brings the new
        // name into the title.
        CloudStub.state().getAsJsonArray("families").get(1).getAsJsonObject().addProperty("familyName", "Grandma");
        post("TAG_FOR_FAMILY_LIST_CHANGE");
        assertTrue(waitFor(() -> "Grandma".equals(title())));
    }

    @Test
    public void refusingAnInvitationSendsTwoAndDropsTheFamily() {
        open(true);
        tapFamily(1);
        // base_tip_left refuses the invitation: the accept request goes out with status 2, and the
        // family leaves the cloud list.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_tip_left).performClick();
        assertTrue(waitFor(() -> CloudStub.state().getAsJsonArray("families").size() == 1 && requests("/family/room/list") == 2));
        // findFirst().get() throws, failing the test, when no accept request was recorded.
        JsonObject sent = CloudStub.requests().stream().filter(r -> r.get("path").getAsString().endsWith("/invite/accept"))
                .findFirst().get().getAsJsonObject("body");
        assertEquals(CloudStub.INVITE_ID, sent.get("inviteId").getAsString());
        assertEquals(2, sent.get("status").getAsInt());
        assertEquals("My Home", title());
    }

    @Test
    public void onlyInvitationsLeaveThePageEmptyWithoutSpinner() {
        // With the first family removed, only the invitation remains, so there is no accepted
        // family to show.
        CloudStub.state().getAsJsonArray("families").remove(0);
        // This does not wait for loading, because no tab ever appears here.
        open(false);
        refresh().setRefreshing(true);
        post("TAG_FOR_FAMILY_LIST_CHANGE");
        assertTrue(waitFor(() -> !refresh().isRefreshing()));
        assertEquals(0, tabs().getTabCount());
        // After the reload the title is empty and there are no tabs, yet the spinner has still
        // stopped.
        assertEquals("", title());
    }

    @Test
    public void familyWithNoRoomsShowsItsTitleAndAddsDeviceWithoutARoom() {
        JsonObject grandma = CloudStub.state().getAsJsonArray("families").get(1).getAsJsonObject();
        // flag 1 makes the second family an accepted one, and userType 3 makes the user its owner.
        grandma.addProperty("flag", 1);
        grandma.addProperty("userType", 3);
        // Removing the fourth room leaves the second family with none; the index depends on the
        // order of rooms in the cloud state.
        CloudStub.state().getAsJsonArray("rooms").remove(3);
        open(true);
        view(R.id.tv_right1).performClick();
        // One add screen is opened and closed while the first family is current.
        AppHost.startNext().finish();
        tapFamily(1);
        assertTrue(waitFor(() -> "Grandma's House".equals(title()) && requests("/family/room/list") == 2 && !refresh().isRefreshing()));
        AppHost.settle();
        assertEquals(0, tabs().getTabCount());
        view(R.id.tv_right1).performClick();
        // With no room, the room view yields no text at all.
        assertEquals(List.of(), texts(AppHost.startNext().findViewById(R.id.text_add_device_room)));
    }

    @Test
    public void expiredSessionStopsTheRefreshAndKeepsTheRooms() throws Exception {
        open(true);
        // Changing the stored token makes the requests that follow fail as an expired session.
        CloudStub.state().getAsJsonObject("user").addProperty("token", "expired");
        // the chain from the device list: null room list
        refresh().setRefreshing(true);
        post("TAG_FOR_DEVICE_LIST_CHANGE");
        assertTrue(waitFor(() -> !refresh().isRefreshing()));
        // the chain from the family list: null family list
        refresh().setRefreshing(true);
        post("TAG_FOR_FAMILY_LIST_CHANGE");
        assertTrue(waitFor(() -> !refresh().isRefreshing()));
        // After both failed chains, the earlier tabs and title remain.
        assertEquals(3, tabs().getTabCount());
        assertEquals("My Home", title());
    }

    @Test
    public void scanAsksTheActivityForTheCamera() {
        open(true);
        view(R.id.tv_right2).performClick();
        // The permission request goes through the hosting activity, so that activity's shadow
        // records it.
        String[] asked = shadowOf(home.requireActivity()).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(asked));
    }

    @Test
    public void deviceMoreShowsRenamesChecksAndUnbinds() {
        // The geocoder returns this address for any location, and the more screen shows its first
        // line.
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "广州市天河区体育西路");
        GeocoderShadow.results = List.of(address);
        open(true);
        ((RecyclerView) pageView(0).findViewById(R.id.rv_room_devices)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity more = AppHost.startNext();
        TextView name = more.findViewById(R.id.text_more_name);
        TextView firmware = more.findViewById(R.id.text_more_firmware);
        // The screen needs exactly one detail request and shows the geocoder's address line.
        assertTrue(waitFor(() -> requests("/v2/detail") == 1
                && "广州市天河区体育西路".equals(((TextView) more.findViewById(R.id.text_more_address)).getText().toString())));
        assertEquals("Wall boiler", name.getText().toString());

        more.findViewById(R.id.layout_more_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is found by searching its decor view.
        edit(dialog.getWindow().getDecorView()).setText("Boiler");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new name shows both on the more screen and on the home page.
        assertTrue(waitFor(() -> "Boiler".equals(name.getText().toString()) && page(0).contains("Boiler")));

        more.findViewById(R.id.layout_more_firmware).performClick();
        assertTrue(waitFor(() -> "New version 1.0.3".equals(firmware.getText().toString())));

        more.findViewById(R.id.button_more_unbind).performClick();
        // Unbind closes the more screen and removes the device from the page, and the cloud state
        // then holds four devices.
        assertTrue(waitFor(() -> more.isFinishing() && !page(0).contains("Boiler")));
        assertEquals(4, CloudStub.state().getAsJsonArray("devices").size());
    }

    @Test
    public void moreFetchesADeviceThatTheListDoesNotHold() {
        open(true);
        // Device 40005 belongs to the invited family and is not in the current list, so the more
        // screen must fetch it.
        RouterRuler.getInstance().startMoreActivity(home.requireContext(), "40005", false);
        Activity more = AppHost.startNext();
        assertTrue(waitFor(() -> "Study thermostat".equals(((TextView) more.findViewById(R.id.text_more_name)).getText().toString())));
    }

    @Test
    public void demoMoreSendsNothingButTheLocation() {
        open(true);
        int before = CloudStub.requests().size();
        // true opens the screen in demo mode. There, rename, firmware and unbind send nothing.
        RouterRuler.getInstance().startMoreActivity(home.requireContext(), "40001", true);
        Activity more = AppHost.startNext();
        assertEquals("Wall boiler", ((TextView) more.findViewById(R.id.text_more_name)).getText().toString());
        more.findViewById(R.id.layout_more_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        more.findViewById(R.id.layout_more_firmware).performClick();
        more.findViewById(R.id.button_more_unbind).performClick();
        AppHost.settle();
        List<JsonObject> sent = CloudStub.requests().subList(before, CloudStub.requests().size());
        // Only the location request is sent, and unbind does not close the screen.
        assertEquals(1, sent.size());
        assertEquals("/device-web/api/app/device/location", sent.get(0).get("path").getAsString());
        assertFalse(more.isFinishing());
    }
}
