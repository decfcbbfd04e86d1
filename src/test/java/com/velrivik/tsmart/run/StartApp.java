/*
 * Runs the app under Robolectric with native graphics: it starts the CloudStub server, signs in
 * and launches the main activity. It then builds the expected texts from the server's live state
 * instead of fixed strings. It waits for the window to show all of them, prints every text found
 * and saves a PNG before the single assertion, so the dump and the image exist even when the check
 * fails.
 */
package com.velrivik.tsmart.run;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrivik.stub.cloud.CloudStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (mvn -q test -Pstart): the app against the cloud stand-in, up to its main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startCloud();
        AppHost.signIn();
        Activity main = AppHost.launch();
        View root = main.getWindow().getDecorView();
        // the home family as title and one tab per room, as the stand-in holds them
        List<String> expected = new ArrayList<>();
        for (JsonElement e : CloudStub.state().getAsJsonArray("families")) {
            if (CloudStub.HOME_FAMILY_ID.equals(e.getAsJsonObject().get("id").getAsString())) {
                expected.add(e.getAsJsonObject().get("familyName").getAsString());
            }
        }
        // Rooms of other families are skipped, so only the home family's rooms are expected; the
        // list keeps the state's order, but containsAll ignores order.
        for (JsonElement e : CloudStub.state().getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (CloudStub.HOME_FAMILY_ID.equals(room.get("familyId").getAsString())) {
                expected.add(room.get("roomName").getAsString());
            }
        }
        boolean shown = AppHost.waitFor(() -> AppHost.texts(root).containsAll(expected));
        for (String text : AppHost.texts(root)) {
            System.out.println("screen: " + text);
        }
        File png = AppHost.savePng(main, new File("target/main-screen.png"));
        System.out.println("saved: " + png.getAbsolutePath());
        // The message lists every expected text, so a failure shows the whole set, not just the
        // one that is missing.
        assertTrue("main screen lacks " + expected, shown);
    }
}
