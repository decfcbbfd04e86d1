/*
 * Shows the current family's devices as one pager tab per room, with a title-bar drop-down for
 * switching family and for answering pending family invitations. Data loads as a chain of
 * view-model calls: the family list, then the current family's devices, then its rooms. Each
 * arriving room list rebuilds the room pages and stops the pull-to-refresh spinner.
 * Pull-to-refresh, accepted or refused invitations and EventBus change broadcasts all re-enter
 * this chain at the family-list or device-list step. The selected family is published as a sticky
 * FamilyEvent, and the selected room as a sticky FamilyRoomEvent before the add-device screen
 * opens; both are removed when the fragment is destroyed.
 */
package com.velrivik.devicelist.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velrivik.base.BaseFragment;
import com.velrivik.base.RequestPermission;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.bean.FamilyEvent;
import com.velrivik.base.bean.FamilyRoomEvent;
import com.velrivik.base.utils.DensityUtil;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.TextViewUtils;
import com.velrivik.base.view.CommonPopupWindow;
import com.velrivik.base.view.DialogCommonEntity;
import com.velrivik.base.view.MaxHeightRecyclerView;
import com.velrivik.devicelist.adapter.FamilyListAdapter;
import com.velrivik.devicelist.adapter.TabFragmentAdapter;
import com.velrivik.devicelist.vm.DeviceListVM;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.lib.rn.utils.RouterRuler;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 设备列表
 */
public class FragmentDevice extends BaseFragment<DeviceListVM> {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SmartRefreshLayout mRefreshView;
    private List<FamilyEntity> mFamilyList = new ArrayList<>();
    private MaxHeightRecyclerView mRvFamilyList;
    private FamilyListAdapter mFamilyListAdapter;
    private CommonPopupWindow mPopupFamilyList;
    private TextView mTextFamilyManagement;
    private List<FamilyRoomEntity> mFamilyRoomList = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private ImageView mImageRoomManagement;
    private AppBarLayout mAppBarLayout;
    private FamilyEvent mFamilyEvent=null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initUi() {
        setTitleBarBg(R.color.color_pb_bg_f2f2f2);
        setRight2Drawable(R.drawable.selector_scan_icon);
        setRight1Drawable(R.drawable.selector_add_device_icon);
        setLeftDrawable(0);
        //初始化我的家列表
        mPopupFamilyList = new CommonPopupWindow.Builder(getContext())
                .view(R.layout.device_list_popup_family_list)
                .isFocusable(true)
                .isTouchable(true)
                .cancelTouchable(true)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inAnimation(TextViewUtils.getTranslateAnimation(-1, 0, 300, new AccelerateDecelerateInterpolator()))
                .outAnimation(TextViewUtils.getTranslateAnimation(0, -1, 300, new AccelerateDecelerateInterpolator()))
                .animationDuration(300)
                .build();
        // The popup's child views are looked up once here; the click handlers in onClick compare
        // against these same instances.
        mTextFamilyManagement = (TextView) mPopupFamilyList.getChildView(R.id.text_family_management);
        mRvFamilyList = (MaxHeightRecyclerView) mPopupFamilyList.getChildView(R.id.rv_device_list);
        mRvFamilyList.setLayoutManager(new LinearLayoutManager(getContext()));
        // mFamilyList is handed to the adapter here and is later cleared and refilled in place by
        // the family-list observer, never reassigned.
        mFamilyListAdapter = new FamilyListAdapter(getContext(), mFamilyList);
        mRvFamilyList.setAdapter(mFamilyListAdapter);
        mFamilyListAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup is dismissed before the position is checked, so even an out-of-range
                // click closes it.
                mPopupFamilyList.dismiss();
                if (position > -1 && position < mFamilyList.size()) {
                    // Entries whose flag is 2 do not switch family; they open the accept/refuse
                    // dialog in waitJoin. Every other entry becomes the current family, and its
                    // devices and then its rooms are reloaded.
                    if(mFamilyList.get(position).getFlag() != 2){
                        vm.setCurrentFamily(mFamilyList.get(position).getId());
                        updateFamilyUI();
                        vm.getDeviceList(vm.getCurrentFamily().getId());
                    }else{
                        waitJoin(mFamilyList.get(position));
                    }


                }
            }
        });

        mTabLayout = rootView.findViewById(R.id.tabLayout_device_list);
        mViewPager = rootView.findViewById(R.id.view_pager_device);
        mRefreshView = rootView.findViewById(R.id.refresh_fragment_container);
        mAppBarLayout = rootView.findViewById(R.id.appBarLayout);
        mImageRoomManagement = rootView.findViewById(R.id.image_room_management);

        mImageRoomManagement.setVisibility(View.GONE);

        // The adapter is built on mFragments and mFamilyRoomList; the room observer clears and
        // refills these same lists, never reassigning them, so that page index i always matches
        // room i.
        mViewPager.setAdapter(new TabFragmentAdapter(mFragments, mFamilyRoomList, getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                vm.getFamilyList();
            }
        });
        // Only pull-down refresh is used; it restarts the whole chain from the family list.
        mRefreshView.setEnableLoadMore(false);
    }

    private void banAppBarScroll(boolean isShowTab) {
        View childView = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) childView.getLayoutParams();
        if (isShowTab) {
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);//全部伸展
            childView.setLayoutParams(lp);
        } else {
            lp.setScrollFlags(0);//不伸展,全部伸出
        }
    }
    private void waitJoin(FamilyEntity entity) {
        DialogCommonEntity dialogCommonEntity = new DialogCommonEntity();
        dialogCommonEntity.title = getString(R.string.user_invite_to_family);
        dialogCommonEntity.titleSize = 18;
        dialogCommonEntity.titleColor = ContextCompat.getColor(getContext(), R.color.color_text_normal);
        // A user type of 1 picks the first hint text and any other type picks the second; both are
        // formatted with the sender and the family name.
        if(entity.getUserType() == 1){
            dialogCommonEntity.msg = String.format(getString(R.string.user_invite_to_family_hint),entity.getSender(),entity.getFamilyName());
        }else{
            dialogCommonEntity.msg = String.format(getString(R.string.user_invite_to_family_hint2),entity.getSender(),entity.getFamilyName());
        }
        dialogCommonEntity.msgColor = ContextCompat.getColor(getContext(), R.color.color_text_hint);
        dialogCommonEntity.msgGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        dialogCommonEntity.msgSize = 14;
        // Touching outside does not close the dialog, so it ends only through one of its two
        // buttons.
        dialogCommonEntity.canceledOnTouchOutside = false;
        dialogCommonEntity.leftBtnText = getString(R.string.user_refused_join);
        dialogCommonEntity.leftTextColorRes = R.color.color_text_hint;
        dialogCommonEntity.leftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing sends 2 and accepting sends 1; the server's reply arrives in the
                // invite-accept observer, which reloads the family list.
                vm.familyInviteAccept(entity.getInviteId(),2);
                DialogUtil.dismissDialog();
            }
        };

        dialogCommonEntity.rightBtnText = getString(R.string.user_accept_invite);
        dialogCommonEntity.rightTextColorRes = R.color.color_text_garnet;
        dialogCommonEntity.rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.familyInviteAccept(entity.getInviteId(),1);
                DialogUtil.dismissDialog();
            }
        };
        DialogUtil.showCommonTipDialog(getContext(), dialogCommonEntity);
    }
    @Override
    protected void initData() {
        // Registration here is paired with unregister in onDestroy; refreshData only receives
        // broadcasts while registered.
        EventBus.getDefault().register(this);
        vm.getFamilyList();
    }

    @Override
    protected void initListener() {
        mTextFamilyManagement.setOnClickListener(this);
        mImageRoomManagement.setOnClickListener(this);
        onTitleRight1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current pager index is used directly as a room index, which holds because
                // pages are built one per room in list order. With no rooms, no FamilyRoomEvent is
                // posted, but the add-device screen still opens.
                if (!mFamilyRoomList.isEmpty()) {
                    FamilyRoomEvent familyRoomEvent = new FamilyRoomEvent();
                    familyRoomEvent.setFamilyRoomEntity(mFamilyRoomList.get(mViewPager.getCurrentItem()));
                    EventBus.getDefault().postSticky(familyRoomEvent);
                }
                RouterRuler.getInstance().startAddDeviceActivity(getContext(), false);
            }
        });

        onTitleRight2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the host activity does not implement RequestPermission.
                if (getActivity() instanceof RequestPermission) {
                    ((RequestPermission) getActivity()).onRequestCameraPermission();
                }
            }
        });
    }

    @Override
    protected void initLiveData() {
        vm.getFamilyListLiveData().observe(this, new Observer<List<FamilyEntity>>() {
            @Override
            public void onChanged(List<FamilyEntity> familyEntities) {
                // A null list stops only the spinner; devices and rooms are not requested, and the
                // previous family data stays on screen.
                if (familyEntities != null) {
                    mFamilyList.clear();
                    mFamilyList.addAll(familyEntities);
                    updateFamilyUI();
                    // The current family is read after updateFamilyUI, so the device request uses
                    // the family the view model now reports.
                    vm.getDeviceList(vm.getCurrentFamily().getId());
                } else {
                    mRefreshView.finishRefresh();
                }
            }
        });

        vm.getDeviceListLiveData().observe(this, new Observer<List<TBDevice>>() {
            @Override
            public void onChanged(List<TBDevice> tbDevices) {
                // The device list itself is ignored here; its arrival only triggers the room
                // request, so rooms always load after devices.
                vm.getFamilyRoomList(getContext(), vm.getCurrentFamily().getId());
            }
        });

        vm.getFamilyRoomLiveData().observe(this, new Observer<List<FamilyRoomEntity>>() {
            @Override
            public void onChanged(List<FamilyRoomEntity> familyRoomEntities) {
                if (familyRoomEntities != null) {
                    mFamilyRoomList.clear();
                    mFamilyRoomList.addAll(familyRoomEntities);
                    // All room pages are rebuilt on each emission, even if the rooms did not
                    // change. An empty room list leaves the pager with no pages.
                    mFragments.clear();
                    for (int i = 0; i < mFamilyRoomList.size(); i++) {
                        mFragments.add(FragmentRoomDeviceList.newInstance(vm.getCurrentFamily(), mFamilyRoomList.get(i)));
                    }
                    mViewPager.getAdapter().notifyDataSetChanged();
                    // Keeping as many offscreen pages as there are rooms keeps every room page
                    // alive instead of letting the pager recreate them while swiping. With 0
                    // rooms, ViewPager raises the limit to its minimum of 1.
                    mViewPager.setOffscreenPageLimit(mFragments.size());
                    // The tab is selected after layout, because setupWithViewPager recreates the
                    // tabs when the adapter changes. Selecting immediately could target tabs that
                    // are about to be replaced. A family with no rooms has no tab to select.
                    mTabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            TabLayout.Tab tab = mTabLayout.getTabAt(mViewPager.getCurrentItem());
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    });
                }
                // The spinner stops here even when the room list is null, since this is the last
                // step of the refresh chain.
                mRefreshView.finishRefresh();
            }
        });

        vm.getFamilyInviteAcceptLiveData().observe(this,new Observer<JsonObject>(){
            @Override
            public void onChanged(JsonObject data) {
                if (data != null) {
                    // A null reply causes no reload.
                    vm.getFamilyList();
                }
            }
        });
    }

    private void updateFamilyUI() {
        //设置家庭标题
        titleLeft.setText(vm.getCurrentFamily().getFamilyName());
        titleLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_normal));
        titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleLeft.setSingleLine();
        titleLeft.setEllipsize(TextUtils.TruncateAt.END);
        // The title may be as wide as the screen minus the dp132 dimension. For example, a 1080px
        // screen and a 396px dimension give 684px, after which the name is cut with an ellipsis.
        titleLeft.setMaxWidth(DensityUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.dp132));
        titleLeft.setGravity(Gravity.CENTER_VERTICAL);
        // The title opens the family popup only when at least one family is loaded. Otherwise its
        // click listener and drop-down icon are both removed.
        if (mFamilyList.size() > 0) {
            titleLeft.setOnClickListener(this);
            Drawable dropdownDrawable = getResources().getDrawable(R.drawable.home_family_dropdown);
            // The last argument is twice the drop-down icon's intrinsic width; a 20px icon gives
            // 40.
            TextViewUtils.setTextViewDrawableWithPadding(getContext(),
                    titleLeft, 0, 0, R.drawable.home_family_dropdown, 0,
                    dropdownDrawable.getIntrinsicWidth() * 2);
        } else {
            titleLeft.setOnClickListener(null);
            TextViewUtils.setTextViewDrawable(getContext(),
                    titleLeft, 0, 0, 0, 0);
        }

        mFamilyListAdapter.setCurrentFamilyId(vm.getCurrentFamily().getId());
        //当前家庭为房主/管理员 才能添加设备
        setRight1Drawable(vm.getCurrentFamily().getUserType() == 0 || vm.getCurrentFamily().getUserType() == 3 ?
                R.drawable.selector_add_device_icon : -1);
        // The previous sticky FamilyEvent is cleared before the new one is posted, so subscribers
        // registering later receive only the family chosen here.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);

        //粘性事件传递当前选择的家庭
        FamilyEvent event = new FamilyEvent();
        event.setFamilyEntity(vm.getCurrentFamily());

        EventBus.getDefault().postSticky(event);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title toggles the popup: a second tap while it is showing closes it.
        if (v.getId() == titleLeft.getId()) {
            if (!mPopupFamilyList.isShowing()) {
                // Showing is posted to the title bar so its measured height is known. The popup is
                // then shifted up by that height so it starts at the bar's top edge.
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mPopupFamilyList.showAsDropDown(titleBar, 0, -titleBar.getMeasuredHeight(), Gravity.BOTTOM);
                    }
                });
            } else {
                mPopupFamilyList.dismiss();
            }
        }else if(v.getId() == mTextFamilyManagement.getId()){
            mPopupFamilyList.dismiss();
            RouterRuler.getInstance().startFamilyManagementActivity(getContext());
        }else if(v.getId() == mImageRoomManagement.getId()){
            // Without a current family, the room-management screen is not opened.
            if(vm.getCurrentFamily()==null) return;
            RouterRuler.getInstance().startRoomManagementActivity(getContext(), vm.getCurrentFamily());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(XgEvent xgEvent){
        // The constant is the receiver of equals, so an event with a null action matches no branch
        // instead of throwing. Device-list and room-list changes both restart from the device
        // step, which reloads rooms too; family-list changes restart from the top.
        if ("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE".equals(xgEvent.getAction())){
            vm.getDeviceList(vm.getCurrentFamily().getId());
        } else if ("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE".equals(xgEvent.getAction())){
            vm.getFamilyList();
        } else if ("com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE".equals(xgEvent.getAction())){
            vm.getDeviceList(vm.getCurrentFamily().getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both sticky events are removed so that screens opened after this fragment is gone do not
        // receive a stale family or room.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
        EventBus.getDefault().removeStickyEvent(FamilyRoomEvent.class);
        EventBus.getDefault().unregister(this);
    }
}
