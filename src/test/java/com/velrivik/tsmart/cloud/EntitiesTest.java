/*
 * Round-trips XgEvent and FirmwareUpdateTask through a Parcel and checks TBDevice behaviour. It
 * covers data point updates reaching the device's map and both kinds of observer, and which source
 * isOnline reads. The helper written serialises a value and rewinds the parcel so that CREATOR
 * reads it back from the start.
 */
package com.velrivik.tsmart.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateTask;
import com.velrivik.tsmart.cloud.entity.TBAttributeRec;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBDeviceFields;
import com.velrivik.tsmart.cloud.entity.TBObserver;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events and entities through a Parcel; TBDevice data points, observers and online state. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {

    private static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without rewinding, createFromParcel would start reading at the end of the written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void xgEventAndFirmwareTaskSurviveAParcel() {
        XgEvent event = new XgEvent();
        event.setAction("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE");
        event.setIntArg(7);
        event.setFloatArg(1.5f);
        event.setStrArg("s");
        Bundle arg = new Bundle();
        arg.putString("k", "v");
        event.setObjArg(arg);
        XgEvent back = XgEvent.CREATOR.createFromParcel(written(event));
        assertEquals(event.getAction(), back.getAction());
        assertEquals(7, back.getIntArg());
        assertEquals(1.5f, back.getFloatArg(), 0f);
        assertEquals("s", back.getStrArg());
        // The object argument must come back as a Bundle that still holds its entry.
        assertEquals("v", ((Bundle) back.getObjArg()).getString("k"));

        FirmwareUpdateTask task = new FirmwareUpdateTask();
        task.setId("t1");
        task.setStartVersion("1.0.2");
        task.setEndVersionNo(103);
        task.setProductId("p1");
        // A null status, and an upgrade type that was never set, must both come back null.
        task.setStatus(null);
        task.setRemark("r");
        FirmwareUpdateTask copy = FirmwareUpdateTask.CREATOR.createFromParcel(written(task));
        assertEquals("t1", copy.getId());
        assertEquals("1.0.2", copy.getStartVersion());
        assertEquals(Integer.valueOf(103), copy.getEndVersionNo());
        assertEquals("p1", copy.getProductId());
        assertNull(copy.getStatus());
        assertNull(copy.getUpgradeType());
        assertEquals("r", copy.getRemark());
    }

    @Test
    public void dataPointUpdateReachesMapAndBothKindsOfObserver() {
        TBDevice device = TBDevice.newTBDevice();
        device.setPointDataMap(new HashMap<>());
        // With an empty map, a data point that was never reported still comes back, with a null
        // value.
        assertNull(device.getDataPoint("1").getValue());

        final int[] told = {0};
        // The observer removes itself inside notifyObservers, so removal during notification must
        // be tolerated and it is told exactly once.
        TBObserver observer = new TBObserver() {
            @Override
            public void notifyObservers() {
                told[0]++;
                device.deleteTBObserver(this);
            }
        };
        device.addTBObserver(observer);
        final Object[] seen = new Object[1];
        // The java.util-style observer must receive the same map the TBObserver holds.
        device.addObserver((o, arg) -> seen[0] = arg);

        Map<String, TBAttribute> update = new HashMap<>();
        // Point "1" gets type 2 and value 45, which is read back as the string "45"; the null
        // value of point "2" becomes the string "null".
        update.put("1", new TBAttribute(1, 2, 45));
        update.put("2", new TBAttribute(2, 1, null));
        device.notifyDataPointUpdate(update);

        assertEquals("45", device.getDataPoint("1").getValue());
        assertEquals(2, device.getDataPoint("1").getType());
        assertEquals("null", device.getDataPoint("2").getValue());
        assertEquals(1, told[0]);
        assertEquals("45", observer.getTBAttribute().get("1").getValue());
        assertSame(observer.getTBAttribute(), seen[0]);

        device.deleteTBObserver(observer);
        // The observer is already removed, so a second update must leave the count at 1.
        device.notifyDataPointUpdate(update);
        assertEquals(1, told[0]);
    }

    @Test
    public void onlineStatePrefersDeviceFields() {
        TBDevice device = TBDevice.newTBDevice();
        // Without device fields, the device's own flag decides.
        assertFalse(device.isOnline());
        device.setOnline(true);
        assertTrue(device.isOnline());

        TBDeviceFields fields = new TBDeviceFields();
        device.setDeviceFields(fields);
        // Once fields are set, isOnline reads them: new fields say offline even though the flag
        // was true, setOnline(true) stores 1 in them, and setOnline(0) goes offline.
        assertFalse(device.isOnline());
        device.setOnline(true);
        assertEquals(1, fields.getOnline());
        assertTrue(device.isOnline());
        device.setOnline(0);
        assertFalse(device.isOnline());
    }
}
