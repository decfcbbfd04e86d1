/*
 * Lists the product categories for adding a device. initUi takes the FamilyRoomEvent sticky event
 * off the default EventBus, shows its room name when there is one, and binds the adapter to
 * mCategories. initData initialises vm and requests the product list. Each LiveData result then
 * replaces the contents of mCategories.
 */
package com.velrivik.setupnet.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrivik.base.BaseActivity;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.bean.FamilyRoomEvent;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.setupnet.R;
import com.velrivik.setupnet.vm.NetAddDeviceVM;
import com.velrivik.tsmart.cloud.entity.TBProductCategory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Add device: the product categories to choose from, and the room the device page preselected.
 */
@Route(path = RouterRuler.ROUTER_PATH_ADD_DEVICE_ACTIVITY)
public class ActivityNetAddDevice extends BaseActivity<NetAddDeviceVM> {
    private final List<TBProductCategory> mCategories = new ArrayList<>();
    private BaseRvAdapter<TBProductCategory> mAdapter;

    @Override
    protected int getCenterLayoutId() {
        return R.layout.setupnet_activity_add_device;
    }

    @Override
    protected void initUi() {
        mTitleBar.setTitleText(getString(R.string.setupnet_add_device_title));
        // removeStickyEvent both reads and clears the event, so the room is shown once. A later
        // opening without a new post finds null and leaves the room text as laid out.
        FamilyRoomEvent roomEvent = EventBus.getDefault().removeStickyEvent(FamilyRoomEvent.class);
        TextView room = findViewById(R.id.text_add_device_room);
        if (roomEvent != null && roomEvent.getFamilyRoomEntity() != null) {
            room.setText(getString(R.string.setupnet_add_device_room, roomEvent.getFamilyRoomEntity().getRoomName()));
        }
        RecyclerView rv = findViewById(R.id.rv_add_device_category);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseRvAdapter<TBProductCategory>(this, mCategories) {
            @Override
            protected int getLayoutViewId(int viewType) {
                return R.layout.setupnet_item_category;
            }

            @Override
            protected void convert(BaseRvHolder holder, TBProductCategory category, int position) {
                ((TextView) holder.getView(R.id.text_category_name)).setText(category.getTypeName());
            }
        };
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initLiveData() {
        vm.getProductListResult().observe(this, categories -> {
            // A null result empties the list instead of keeping the old categories. The list is
            // changed in place because the adapter holds this same object.
            mCategories.clear();
            if (categories != null) {
                mCategories.addAll(categories);
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
        vm.init(this);
        vm.getProductList();
    }
}
