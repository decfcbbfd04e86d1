/*
 * Drives the smart tab of the main screen under Robolectric, after CloudStub is started and a user
 * is signed in. It locates the FragmentSmart view and checks the two-page pager, the tab selection
 * and the indicator's start margin during clicks and a fake drag. It then records the XgEvent
 * actions sent by the add button through EventBus and toggles the button's visibility with sticky
 * FamilyEvents. Last, it checks that a recreated activity still shows the add button.
 */
package com.velrivik.smartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrivik.base.bean.FamilyEvent;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.smartlib.ui.FragmentSmart;
import com.velrivik.tsmart.app.ui.MainActivity;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.run.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The smart page in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartPageTest {
    /**
     * Actions of the XgEvents received while the test is registered, kept in arrival order because
     * the assertion compares whole lists.
     */
    private final List<String> actions = new ArrayList<>();

    @Subscribe
    public void onXgEvent(XgEvent event) {
        actions.add(event.getAction());
    }

    @Test
    public void tabsIndicatorAddAndPermission() {
        AppHost.startCloud();
        AppHost.signIn();
        Activity main = AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        main.findViewById(R.id.app_tab_smart).performClick();
        View page = null;
        // If several FragmentSmart instances exist, the last one wins; if there is none, page
        // stays null and the next line throws.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSmart) page = f.requireView();
        }
        TextView scene = page.findViewById(R.id.tv_scene), linkage = page.findViewById(R.id.tv_linkage);
        ViewPager pager = page.findViewById(R.id.view_pager);
        View indicator = page.findViewById(R.id.indicator), add = page.findViewById(R.id.image_add);
        // Lefts and widths are zero until layout has run, so the distance and drag checks below
        // depend on this wait.
        assertTrue(AppHost.waitFor(() -> linkage.isShown() && pager.getWidth() > 0));
        // Two pages, scene at index 0 and linkage at index 1, with scene selected at the start.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(scene.isSelected());

        linkage.performClick();
        // How far the indicator moves from the scene tab to the linkage tab; once linkage is
        // selected, the start margin must equal it exactly.
        int distance = linkage.getLeft() - scene.getLeft();
        assertTrue(pager.getCurrentItem() == 1 && linkage.isSelected() && !scene.isSelected());
        assertEquals(distance, marginStart(indicator));
        pager.beginFakeDrag();
        // A drag of a quarter page width leaves the pager between pages, so the margin must fall
        // strictly inside the range; with a distance of 300, for example, it must be between 1 and
        // 299.
        pager.fakeDragBy(pager.getWidth() / 4f);
        assertTrue(marginStart(indicator) > 0 && marginStart(indicator) < distance);
        pager.endFakeDrag();

        EventBus.getDefault().register(this);
        // Each add click follows a tab click, so the expected order is the linkage add action and
        // then the scene add action.
        linkage.performClick();
        add.performClick();
        scene.performClick();
        add.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(List.of("com.velrivik.tsmart.base.TAG_FOR_SMART_LINKAGE_ADD",
                "com.velrivik.smartlib.TAG_FOR_SMART_SCENE_ADD"), actions);

        // Family user type 1 hides the add button and type 0 shows it again; because the events
        // are sticky, the last one also reaches subscribers that register later.
        EventBus.getDefault().postSticky(family(1));
        assertEquals(View.GONE, add.getVisibility());
        EventBus.getDefault().postSticky(family(0));
        assertEquals(View.VISIBLE, add.getVisibility());

        // a recreated screen restores its pages, and they still reach the add button
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        again.get().findViewById(R.id.app_tab_smart).performClick();
        AppHost.settle();
        // recreate rebuilds the activity and its fragments, so the page view must be looked up
        // again from the new fragment manager.
        again.recreate();
        for (Fragment f : again.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSmart) page = f.requireView();
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_add).getVisibility());
        again.pause().stop().destroy();
        // Removes the sticky family(0) so that later registrations do not receive it.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
    }

    /**
     * Throws ClassCastException if the view's layout params are not ConstraintLayout params.
     */
    private static int marginStart(View view) {
        return ((ConstraintLayout.LayoutParams) view.getLayoutParams()).getMarginStart();
    }

    /**
     * Only the family's user type is set, because that is all the add button's visibility is
     * checked against.
     */
    private static FamilyEvent family(int userType) {
        FamilyEntity family = new FamilyEntity();
        family.setUserType(userType);
        FamilyEvent event = new FamilyEvent();
        event.setFamilyEntity(family);
        return event;
    }
}
