/*
 * Tests the cloud device API from TSmartApi.TSmartDevice against CloudStub, which setUp resets
 * before each test. Asynchronous callbacks become blocking checks: Answer records one success or
 * failure, Page records one page of devices, and both wait by running the main looper through
 * AppHost.waitFor. The tests cover the headers each request carries, how family and room lists
 * update the device cache, how a detail merges into the cached object, and, by reflection, how the
 * product category parser treats various bodies.
 */
package com.velrivik.tsmart.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.stub.cloud.CloudStub;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.ITSmartDevice;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.run.AppHost;
import com.velrivik.tsmart.utils.AppLanguageUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud device API against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceTest {
    /**
     * Fetched in setUp, after CloudStub has been reset.
     */
    private ITSmartDevice device;

    /** Records one answer of a callback. */
    static class Answer<T> implements HttpFormatCallback<T> {
        T result;
        Integer failure;
        boolean done;

        @Override
        public void onSuccess(IHttpBaseTask task, T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(IHttpBaseTask task, int code, String msg) {
            failure = code;
            done = true;
        }

        /**
         * Fails the test if no answer arrives within waitFor's 10 s; returns itself so the fields
         * can be read right after.
         */
        Answer<T> await() {
            assertTrue(AppHost.waitFor(() -> done));
            return this;
        }
    }

    /**
     * onFailure records nothing, so a failed page makes await time out; await only waits for a
     * non-null result.
     */
    static class Page implements HttpPageDataCallback<TBDevice> {
        List<TBDevice> result;

        @Override
        public void onSuccess(IHttpBaseTask task, int total, List<TBDevice> result) {
            this.result = result;
        }

        @Override
        public void onFailure(IHttpBaseTask task, int code, String msg) {
        }

        void await() {
            assertTrue(AppHost.waitFor(() -> result != null));
        }
    }

    @Before
    public void setUp() {
        AppHost.startCloud();
        device = TSmartApi.TSmartDevice();
    }

    @Test
    public void requestsCarryProjectLanguageAndTokenOnceSignedIn() {
        Answer<List<TBProductCategory>> before = new Answer<>();
        device.getProductList(before);
        before.await();
        // The first recorded request is this product list call, because CloudStub was reset in
        // setUp.
        JsonObject first = CloudStub.requests().get(0);
        assertEquals("tsmart-project", first.get("projectId").getAsString());
        assertEquals(AppLanguageUtils.getAppLanguage().toString(), first.get("language").getAsString());
        // Before sign-in there is no token, so the recorded authorization is JSON null.
        assertTrue(first.get("authorization").isJsonNull());

        AppHost.signIn();
        Answer<List<TBProductCategory>> after = new Answer<>();
        device.getProductList(after);
        after.await();
        // The last recorded request is the one just answered; after sign-in it carries the token.
        assertEquals(CloudStub.TOKEN, CloudStub.requests().get(CloudStub.requests().size() - 1).get("authorization").getAsString());
        assertEquals(4, after.result.size());

        Answer<JsonObject> plain = new Answer<>();
        ((BaseApi) device).doJsonPost(TSmartEnvironment.getDeviceURL() + "/device/app_product_category/list", null, plain);
        plain.await();
        assertEquals(CloudStub.TOKEN, CloudStub.requests().get(CloudStub.requests().size() - 1).get("authorization").getAsString());
    }

    @Test
    public void wholeFamilyListReplacesTheCacheAndARoomListMerges() {
        AppHost.signIn();
        Page family = new Page();
        // A null room id asks for the whole family, and its 4 devices replace the cache.
        device.getFamilyDeviceList(CloudStub.HOME_FAMILY_ID, null, true, family);
        family.await();
        assertEquals(4, device.getDeviceList().size());
        TBDevice cached = device.getDeviceByDeviceId("40001");

        Page room = new Page();
        // A room list of 1 device merges instead of replacing: the cache keeps 4 entries and the
        // same instance for 40001.
        device.getFamilyDeviceList(CloudStub.HOME_FAMILY_ID, "30002", true, room);
        room.await();
        assertEquals(1, room.result.size());
        assertEquals(4, device.getDeviceList().size());
        assertSame(cached, device.getDeviceByDeviceId("40001"));

        Answer<List<TBDevice>> mine = new Answer<>();
        // findMyDevices replaces the cache with its result, so 40002 is gone; an empty id finds
        // nothing.
        device.findMyDevices("p-boiler", mine);
        mine.await();
        assertEquals(mine.result.size(), device.getDeviceList().size());
        assertNull(device.getDeviceByDeviceId("40002"));
        assertNull(device.getDeviceByDeviceId(""));
        // MAC lookup is scoped to a family, so the same MAC in the invite family finds nothing.
        assertSame(device.getDeviceByDeviceId("40001"), device.getDeviceByDeviceMac(CloudStub.HOME_FAMILY_ID, "A4C1380F0001"));
        assertNull(device.getDeviceByDeviceMac(CloudStub.INVITE_FAMILY_ID, "A4C1380F0001"));
    }

    @Test
    public void detailMergesIntoTheCachedDeviceAndRenameFollows() {
        AppHost.signIn();
        Page family = new Page();
        device.getFamilyDeviceList(CloudStub.HOME_FAMILY_ID, null, true, family);
        family.await();
        TBDevice cached = device.getDeviceByDeviceId("40001");
        // Marks the cached copy so the merge below becomes visible.
        cached.setVersion("old");

        Answer<TBDevice> detail = new Answer<>();
        device.getDeviceInfo("40001", detail);
        detail.await();
        // The detail answer is the cached instance itself, with its version updated from "old" to
        // "1.0.2".
        assertSame(cached, detail.result);
        assertEquals("1.0.2", cached.getVersion());

        Answer<JsonObject> rename = new Answer<>();
        device.modifyDeviceName(CloudStub.HOME_FAMILY_ID, "40001", "Boiler 2", rename);
        rename.await();
        assertNull(rename.failure);
        // After a successful rename, the cached device carries the new name.
        assertEquals("Boiler 2", device.getDeviceByDeviceId("40001").getDeviceName());

        Answer<Integer> status = new Answer<>();
        device.msgStatus(System.currentTimeMillis(), 1, status);
        status.await();
        assertEquals(Integer.valueOf(1), status.result);
        JsonObject sent = CloudStub.requests().get(CloudStub.requests().size() - 1);
        // The status request's body must include a requestTime field.
        assertTrue(sent.get("body").toString().contains("requestTime"));
    }

    @Test
    public void productCategoryParserNeedsStatusZeroAndReadsDataList() throws Exception {
        // getProductCategoryCallback is private, so it is reached by reflection; it wraps the
        // answer in an HttpCallback whose onFormatData parses a raw body.
        Method factory = TSmartDevice.class.getDeclaredMethod("getProductCategoryCallback", HttpFormatCallback.class);
        factory.setAccessible(true);
        String[] bodies = {
                "{\"status\":0,\"data\":{\"list\":[{\"id\":\"1\",\"typeName\":\"壁挂炉\"}]}}",
                "{\"status\":0,\"data\":{\"list\":null}}",
                "{\"status\":0}",
                "{\"data\":{}}",
                "{\"status\":0,\"data\":[]}",
                "not json",
                "{\"status\":5,\"data\":{}}"};
        // Each value is checked as the list size when the answer succeeded and as the failure code
        // otherwise; a missing status gives -1, which cannot be a size, and status 5 expects 5.
        Object[] expected = {1, 0, 0, -1, 1, 1, 5};
        for (int i = 0; i < bodies.length; i++) {
            Answer<List<TBProductCategory>> answer = new Answer<>();
            ((HttpCallback) factory.invoke(device, answer)).onFormatData(null, bodies[i]);
            if (answer.failure == null) {
                assertEquals(bodies[i], expected[i], answer.result.size());
            } else {
                assertEquals(bodies[i], expected[i], answer.failure);
                // The first three bodies, all with status 0 and a list that is present, null or
                // missing, must succeed.
                assertFalse(bodies[i], i < 3);
            }
        }
    }
}
