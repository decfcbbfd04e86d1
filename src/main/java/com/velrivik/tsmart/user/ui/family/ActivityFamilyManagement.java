/*
 * Lists the families the view model loads, and opens a family's settings screen when the user taps
 * one. The activity owns mFamilies and hands that same list to the adapter. Each LiveData update
 * refills the list in place and notifies the adapter, without building a new adapter. The list
 * loads in initData and again in onRestart, so changes made on the settings screen show on return.
 */
package com.velrivik.tsmart.user.ui.family;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrivik.base.BaseActivity;
import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.user.R;
import com.velrivik.tsmart.user.vm.family.FamilyManagementVM;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's families; a family opens its settings.
 */
@Route(path = RouterRuler.ROUTER_PATH_FAMILY_MANAGEMENT_ACTIVITY)
public class ActivityFamilyManagement extends BaseActivity<FamilyManagementVM> {
    /**
     * The adapter holds this same list by reference, so assigning a new list here would leave the
     * adapter showing the old one.
     */
    private final List<FamilyEntity> mFamilies = new ArrayList<>();
    private BaseRvAdapter<FamilyEntity> mAdapter;

    @Override
    protected int getCenterLayoutId() {
        return R.layout.user_activity_family_management;
    }

    @Override
    protected void initUi() {
        mTitleBar.setTitleText(getString(R.string.user_family_management));
        RecyclerView list = findViewById(R.id.rv_family_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseRvAdapter<FamilyEntity>(this, mFamilies) {
            @Override
            protected int getLayoutViewId(int viewType) {
                return R.layout.user_item_family;
            }

            @Override
            protected void convert(BaseRvHolder holder, FamilyEntity family, int position) {
                ((TextView) holder.itemView).setText(family.getFamilyName());
            }
        };
        mAdapter.setOnRvItemClickListener((view, position) -> {
            // Any position outside the current list is ignored, so a stale index cannot reach get.
            if (position >= 0 && position < mFamilies.size()) {
                Intent intent = new Intent(this, ActivityFamilySetting.class);
                // ActivityFamilySetting reads this extra with getSerializableExtra under the same
                // key, so the two keys must match.
                intent.putExtra("family", mFamilies.get(position));
                startActivity(intent);
            }
        });
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initLiveData() {
        vm.getListData().observe(this, families -> {
            // A null value leaves the current list on screen.
            if (families != null) {
                mFamilies.clear();
                mFamilies.addAll(families);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // The index goes only to the base class; the family request itself takes no page.
        vm.loadListData(0);
    }

    /** Back from a family's settings, where it may have been renamed or left. */
    @Override
    protected void onRestart() {
        super.onRestart();
        vm.loadListData(0);
    }
}
