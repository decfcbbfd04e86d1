/*
 * Lists the devices of one room. newInstance puts the room into the arguments. onCreateView builds
 * an adapter over mDevices. onStart refills mDevices from the app's full device list, keeping the
 * devices whose room id matches, then refreshes the adapter and the empty label. Tapping a row
 * asks RouterRuler to open the More page for that device's id.
 */
package com.velrivik.devicelist.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.ArrayList;
import java.util.List;

/**
 * One room's devices, read from the device cache each time the page starts; a device opens its More page.
 */
public class FragmentRoomDeviceList extends Fragment {
    private static final String ARG_ROOM = "room";
    /**
     * The adapter is built over this exact list, so onStart clears and refills it in place rather
     * than assigning a new one.
     */
    private final List<TBDevice> mDevices = new ArrayList<>();
    private BaseRvAdapter<TBDevice> mAdapter;
    private TextView mTextEmpty;

    /**
     * Only the room goes into the arguments. The system keeps the arguments when it recreates the
     * fragment, so onStart can always read the room back.
     */
    public static FragmentRoomDeviceList newInstance(FamilyEntity family, FamilyRoomEntity room) {
        FragmentRoomDeviceList fragment = new FragmentRoomDeviceList();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_fragment_room, container, false);
        mTextEmpty = view.findViewById(R.id.text_room_empty);
        RecyclerView rv = view.findViewById(R.id.rv_room_devices);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseRvAdapter<TBDevice>(getContext(), mDevices) {
            @Override
            protected int getLayoutViewId(int viewType) {
                return R.layout.device_list_item_device;
            }

            @Override
            protected void convert(BaseRvHolder holder, TBDevice device, int position) {
                ((TextView) holder.getView(R.id.text_device_name)).setText(device.getDeviceName());
                TextView state = holder.getView(R.id.text_device_state);
                state.setText(device.isOnline() ? R.string.device_list_online : R.string.device_list_offline);
                state.setTextColor(ContextCompat.getColor(context, device.isOnline() ? R.color.device_list_online : R.color.color_text_hint));
            }
        };
        // The check drops a click whose position is -1 or past the end of mDevices, so a stale
        // position cannot throw.
        mAdapter.setOnRvItemClickListener((v, position) -> {
            if (position > -1 && position < mDevices.size()) {
                RouterRuler.getInstance().startMoreActivity(getContext(), mDevices.get(position).getDeviceId(), false);
            }
        });
        rv.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireArguments throws if the fragment was not created through newInstance.
        String roomId = ((FamilyRoomEntity) requireArguments().getSerializable(ARG_ROOM)).getId();
        // Refilling on each start picks up devices added, moved or removed while the page was
        // stopped. With a null room id no device matches and the list ends empty.
        mDevices.clear();
        for (TBDevice device : TSmartApi.TSmartDevice().getDeviceList()) {
            if (roomId != null && roomId.equals(device.getRoomId())) {
                mDevices.add(device);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty label is visible exactly when no cached device has this room's id.
        mTextEmpty.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
