/*
 * Pages over two parallel lists that the caller owns and edits. mFragments gives each page and the
 * count, and mRooms gives the tab title at the same index, so mRooms must have at least as many
 * entries as mFragments. Only the visible page is resumed; its neighbours stop at the started
 * state.
 */
package com.velrivik.devicelist.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;

import java.util.List;

/**
 * One page per room over lists the caller changes in place; every page is rebuilt on notifyDataSetChanged.
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments;
    private final List<FamilyRoomEntity> mRooms;

    public TabFragmentAdapter(List<Fragment> fragments, List<FamilyRoomEntity> rooms, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mRooms = rooms;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRooms.get(position).getRoomName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every old page as gone makes the pager ask getItem again after a change.
        // Without this, a fragment replaced at the same index would keep showing the old page.
        return POSITION_NONE;
    }
}
