/*
 * Robolectric tests of the add-device entry on the device home, reusing DeviceListTest's cloud
 * setup and view helpers. The first test checks the sticky room event, which activity opens, the
 * order of its categories and its room label. The second checks that the add button follows the
 * user's role in the current family.
 */
package com.velrivik.setupnet;

import static com.velrivik.devicelist.DeviceListTest.open;
import static com.velrivik.devicelist.DeviceListTest.view;
import static com.velrivik.tsmart.run.AppHost.texts;
import static com.velrivik.tsmart.run.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.velrivik.base.bean.FamilyRoomEvent;
import com.velrivik.devicelist.DeviceListTest;
import com.velrivik.setupnet.ui.ActivityNetAddDevice;
import com.velrivik.stub.cloud.CloudStub;
import com.velrivik.tsmart.run.AppHost;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * The instance is kept only for its start method; the other helpers used here are static.
     */
    private final DeviceListTest host = new DeviceListTest();

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void addButtonOpensAddDeviceWithTheRoomAndBoilerFirst() {
        open(true);
        view(R.id.tv_right1).performClick();
        // The sticky event carries the current room, which the add screen shows below as its room
        // label.
        assertEquals("Living room", EventBus.getDefault().getStickyEvent(FamilyRoomEvent.class).getFamilyRoomEntity().getRoomName());
        Activity add = AppHost.startNext();
        assertTrue(add instanceof ActivityNetAddDevice);
        View list = add.findViewById(R.id.rv_add_device_category);
        assertTrue(waitFor(() -> texts(list).size() == 4));
        assertEquals(List.of("壁挂炉", "温控器", "插座", "热水器"), texts(list));
        // The room label's first text line joins the prefix and the room name.
        assertEquals("Room: Living room", texts(add.findViewById(R.id.text_add_device_room)).get(0));
    }

    @Test
    public void addButtonOnlyForOwnerOrAdmin() {
        JsonObject home = CloudStub.state().getAsJsonArray("families").get(0).getAsJsonObject();
        // userType 1 hides the add button; 0 shows it once the family list reloads.
        home.addProperty("userType", 1);
        open(true);
        assertEquals(View.GONE, view(R.id.tv_right1).getVisibility());
        home.addProperty("userType", 0);
        // The role change takes effect only after this event reloads the family list.
        DeviceListTest.post("TAG_FOR_FAMILY_LIST_CHANGE");
        assertTrue(waitFor(() -> view(R.id.tv_right1).getVisibility() == View.VISIBLE));
    }
}
