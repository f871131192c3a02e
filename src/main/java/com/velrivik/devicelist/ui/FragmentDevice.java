/*
 * Shows the current family's devices as one tab per room and lets the user switch families from a
 * popup list under the title. Data loads in a chain of ViewModel LiveData: the family list
 * refreshes the title and requests devices for the current family, each device result requests the
 * rooms, and the room result rebuilds the tab pages and ends pull-to-refresh. EventBus drives it
 * in both directions: XgEvent broadcasts restart part of the chain, and sticky FamilyEvent and
 * FamilyRoomEvent carry the current family and room to other screens. Accepting or refusing a
 * family invitation also reloads the family list.
 */
package com.velrivik.devicelist.ui;

import android.graphics.Typeface;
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
import com.velrivik.base.utils.RouterRuler;
import com.velrivik.base.utils.TextViewUtils;
import com.velrivik.base.view.CommonPopupWindow;
import com.velrivik.base.view.DialogCommonEntity;
import com.velrivik.base.view.MaxHeightRecyclerView;
import com.velrivik.devicelist.adapter.FamilyListAdapter;
import com.velrivik.devicelist.adapter.TabFragmentAdapter;
import com.velrivik.devicelist.vm.DeviceListVM;
import com.velrivik.lib.rn.been.XgEvent;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.devicelist.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentDevice extends BaseFragment<DeviceListVM> {
    private SmartRefreshLayout mRefreshView;
    /**
     * This list instance is handed to FamilyListAdapter, so it is only ever changed in place,
     * never replaced.
     */
    private List<FamilyEntity> mFamilyList;
    private CommonPopupWindow mPopupFamilyList;
    private MaxHeightRecyclerView mRvFamilyList;
    private TextView mTextFamilyManagement;
    private FamilyListAdapter mFamilyListAdapter;
    /**
     * Handed to TabFragmentAdapter together with mFragments; the two stay index-aligned, one
     * fragment per room in the same order.
     */
    private List<FamilyRoomEntity> mFamilyRoomList;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mImageRoomManagement;
    private FamilyEvent mFamilyEvent;
    private List<Fragment> mFragments = null;
    private AppBarLayout mAppBarLayout;

    {
        // The lists are created before initUi passes them to the adapters, and they are never
        // reassigned, so the adapters keep seeing the live contents.
        mFamilyList = new ArrayList<>();
        mFamilyRoomList = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initUi() {
        setTitleBarBg(R.color.color_pb_bg_f2f2f2);
        setRight2Drawable(R.drawable.selector_scan_icon);
        setTitleRight2(getString(R.string.device_list_scan));
        setRight1Drawable(R.drawable.selector_add_device_icon);
        setTitleRight1(getString(R.string.device_list_add));
        setLeftDrawable(0);
        // The popup is built once and reused, and its family list and management link are looked
        // up from it right after.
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
        mTextFamilyManagement = (TextView) mPopupFamilyList.getChildView(R.id.text_family_management);
        mRvFamilyList = (MaxHeightRecyclerView) mPopupFamilyList.getChildView(R.id.rv_device_list);
        mRvFamilyList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFamilyListAdapter = new FamilyListAdapter(getContext(), mFamilyList);
        mRvFamilyList.setAdapter(mFamilyListAdapter);
        mFamilyListAdapter.setOnRvItemClickListener(new BaseRvAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup is dismissed first, and the bounds check then drops clicks on
                // positions that no longer exist in the list.
                mPopupFamilyList.dismiss();
                if (position > -1 && position < mFamilyList.size()) {
                    // A flag of 2 routes the entry to the invitation dialog instead of switching
                    // family. Any other entry becomes the current family, updates the title and
                    // reloads its devices.
                    if (mFamilyList.get(position).getFlag() != 2) {
                        vm.setCurrentFamily(mFamilyList.get(position).getId());
                        updateFamilyUI();
                        vm.getDeviceList(vm.getCurrentFamily().getId());
                    } else {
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
        // Hidden here and never shown again in this class, although onClick still handles it.
        mImageRoomManagement.setVisibility(View.GONE);
        TabFragmentAdapter mTabAdapter = new TabFragmentAdapter(mFragments, mFamilyRoomList, getChildFragmentManager());
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Pull-to-refresh restarts the whole chain at the family list. The spinner stops only when
        // the family observer gets null or when the room observer runs.
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                vm.getFamilyList();
            }
        });
        mRefreshView.setEnableLoadMore(false);

    }


    /**
     * When enabled, the first child scrolls away with the content until it reaches its collapsed
     * height.
     */
    private void setAppBarScrollEnabled(boolean enabled) {
        View firstChild = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) firstChild.getLayoutParams();
        if (enabled) {
            //打开滑动
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            //设置属性
            firstChild.setLayoutParams(layoutParams);
        } else {
            //关闭滑动
            layoutParams.setScrollFlags(0);
        }
    }

    private void waitJoin(final FamilyEntity entity) {
        DialogCommonEntity mDialogCommonEntity = new DialogCommonEntity();
        mDialogCommonEntity.title = getString(R.string.user_invite_to_family);
        mDialogCommonEntity.titleSize = 18;
        mDialogCommonEntity.titleColor = ContextCompat.getColor(getContext(), R.color.color_text_normal);
        // A user type of 1 picks the first hint text, any other type the second; both are
        // formatted with the sender and the family name.
        if (entity.getUserType() == 1) {
            mDialogCommonEntity.msg = String.format(getString(R.string.user_invite_to_family_hint), entity.getSender(), entity.getFamilyName());
        } else {
            mDialogCommonEntity.msg = String.format(getString(R.string.user_invite_to_family_hint2), entity.getSender(), entity.getFamilyName());
        }
        mDialogCommonEntity.msgColor = ContextCompat.getColor(getContext(), R.color.color_text_hint);
        mDialogCommonEntity.msgGravity = Gravity.CENTER;
        mDialogCommonEntity.msgSize = 14;
        // Touching outside does not close the dialog, so one of the two buttons must be pressed.
        mDialogCommonEntity.canceledOnTouchOutside = false;
        mDialogCommonEntity.leftBtnText = getString(R.string.user_refused_join);
        mDialogCommonEntity.leftTextColorRes = R.color.color_text_hint;
        mDialogCommonEntity.leftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing sends status 2 and accepting sends status 1. The reply reaches the
                // invite-accept observer, which reloads the family list.
                vm.familyInviteAccept(entity.getInviteId(), 2);
                DialogUtil.dismissDialog();
            }
        };
        mDialogCommonEntity.rightBtnText = getString(R.string.user_accept_invite);
        mDialogCommonEntity.rightTextColorRes = R.color.color_text_garnet;
        mDialogCommonEntity.rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.familyInviteAccept(entity.getInviteId(), 1);
                DialogUtil.dismissDialog();
            }
        };
        DialogUtil.showCommonTipDialog(getContext(), mDialogCommonEntity);
    }

    @Override
    protected void initData() {
        // Registration comes before the first load so that XgEvent broadcasts are not missed;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        vm.getFamilyList();
    }

    @Override
    protected void initListener() {
        // The fragment itself is the click listener, and onClick dispatches by view id.
        mTextFamilyManagement.setOnClickListener(this);
        mImageRoomManagement.setOnClickListener(this);
        onTitleRight1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When rooms are loaded, the room under the selected tab is posted as a sticky
                // event so the add-device screen can read it after it starts. With no rooms
                // nothing is posted, but the screen still opens.
                if (!mFamilyRoomList.isEmpty()) {
                    FamilyRoomEvent mFamilyRoomEvent = new FamilyRoomEvent();
                    mFamilyRoomEvent.setFamilyRoomEntity(mFamilyRoomList.get(mViewPager.getCurrentItem()));
                    EventBus.getDefault().postSticky(mFamilyRoomEvent);
                }
                RouterRuler.getInstance().startAddDeviceActivity(getContext(), false);
            }
        });
        onTitleRight2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission request is delegated to the host activity, and nothing
                // happens when that activity does not implement RequestPermission.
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
                // Null is handled as a failed load and only stops the refresh spinner. Otherwise
                // the shared list is refilled in place before updateFamilyUI reads its size.
                if (familyEntities != null) {
                    mFamilyList.clear();
                    mFamilyList.addAll(familyEntities);
                    updateFamilyUI();
                    vm.getDeviceList(vm.getCurrentFamily().getId());
                } else {
                    mRefreshView.finishRefresh();
                }
            }
        });
        vm.getDeviceListLiveData().observe(this, new Observer<List<TBDevice>>() {
            @Override
            public void onChanged(List<TBDevice> tbDevices) {
                // The device list itself is not used here; each result only triggers loading the
                // rooms of the current family.
                vm.getFamilyRoomList(getContext(), vm.getCurrentFamily().getId());
            }
        });
        vm.getFamilyRoomLiveData().observe(this, new Observer<List<FamilyRoomEntity>>() {
            @Override
            public void onChanged(List<FamilyRoomEntity> familyRoomEntities) {
                if (familyRoomEntities != null) {
                    mFamilyRoomList.clear();
                    mFamilyRoomList.addAll(familyRoomEntities);
                    mFragments.clear();
                    // One page per room, built in room order so that tab index i matches
                    // mFamilyRoomList index i.
                    for (int i = 0; i < mFamilyRoomList.size(); i++) {
                        mFragments.add(FragmentRoomDeviceList.newInstance(vm.getCurrentFamily(), mFamilyRoomList.get(i)));
                    }
                    mViewPager.getAdapter().notifyDataSetChanged();
                    // The offscreen limit equals the page count, which keeps every room page
                    // alive; for 4 rooms all 4 fragments stay attached.
                    mViewPager.setOffscreenPageLimit(mFragments.size());
                    // Posted so the selection runs after TabLayout has rebuilt its tabs from the
                    // changed adapter.
                    mTabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mTabLayout.getTabAt(mViewPager.getCurrentItem()).select();
                        }
                    });
                }
                // Called even when the room list is null, so the refresh spinner always ends at
                // this step.
                mRefreshView.finishRefresh();
            }
        });
        vm.getFamilyInviteAcceptLiveData().observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // Reloads families so the list reflects the invitation answer; a null reply
                    // leaves everything as it is.
                    vm.getFamilyList();
                }
            }
        });
    }

    private void updateFamilyUI() {
        titleLeft.setText(vm.getCurrentFamily().getFamilyName());
        titleLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_normal));
        titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleLeft.setSingleLine();
        titleLeft.setEllipsize(TextUtils.TruncateAt.END);
        // Maximum width is the screen width minus the dp132 dimension. For example, a 1080 px
        // screen with that dimension at 396 px leaves 684 px, and longer names are cut with an
        // ellipsis.
        titleLeft.setMaxWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.dp132));
        titleLeft.setGravity(Gravity.CENTER_VERTICAL);
        // The dropdown arrow and the click that opens the popup are added only when at least one
        // family is loaded.
        if (mFamilyList.size() > 0) {
            titleLeft.setOnClickListener(this);
            TextViewUtils.setTextViewDrawable(getContext(), titleLeft, 0, 0, R.drawable.home_family_dropdown, 0);
            // The gap between text and arrow is twice the arrow's intrinsic width; a 24 px arrow
            // gets 48 px of padding.
            titleLeft.setCompoundDrawablePadding(getResources().getDrawable(R.drawable.home_family_dropdown).getIntrinsicWidth() * 2);
        } else {
            titleLeft.setOnClickListener(null);
            TextViewUtils.setTextViewDrawable(getContext(), titleLeft, 0, 0, 0, 0);
        }
        mFamilyListAdapter.setCurrentFamilyId(vm.getCurrentFamily().getId());
        // Only user types 0 and 3 see the add-device button. For the others it is cleared with
        // drawable -1 and empty text.
        if (vm.getCurrentFamily().getUserType() == 0 || vm.getCurrentFamily().getUserType() == 3) {
            setRight1Drawable(R.drawable.selector_add_device_icon);
            setTitleRight1(getString(R.string.device_list_add));
        } else {
            setRight1Drawable(-1);
            setTitleRight1("");
        }
        // The old sticky event is removed before the new one is posted, so later subscribers
        // receive only the current family.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
        mFamilyEvent = new FamilyEvent();
        mFamilyEvent.setFamilyEntity(vm.getCurrentFamily());
        EventBus.getDefault().postSticky(mFamilyEvent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the id checks below then act on this fragment's
        // own views.
        super.onClick(v);
        if (v.getId() == titleLeft.getId()) {
            if (!mPopupFamilyList.isShowing()) {
                // Showing is posted so that titleBar has been measured. The negative y offset of
                // its measured height lifts the popup up so it starts at the bar's top instead of
                // below it.
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mPopupFamilyList.showAsDropDown(titleBar, 0, -titleBar.getMeasuredHeight(), Gravity.BOTTOM);
                    }
                });
            } else {
                mPopupFamilyList.dismiss();
            }
        } else if (v.getId() == mTextFamilyManagement.getId()) {
            mPopupFamilyList.dismiss();
            RouterRuler.getInstance().startFamilyManagementActivity(getContext());
        } else if (v.getId() == mImageRoomManagement.getId()) {
            // Room management opens only when a current family exists.
            if (vm.getCurrentFamily() != null) {
                RouterRuler.getInstance().startRoomManagementActivity(getContext(), vm.getCurrentFamily());
            }
        }
    }

    /**
     * Runs on the main thread. Device and room changes reload only the device list, which in turn
     * reloads the rooms; a family change restarts the whole chain. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(XgEvent xgEvent) {
        if ("com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE".equals(xgEvent.getAction())) {
            vm.getDeviceList(vm.getCurrentFamily().getId());
        } else if ("com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE".equals(xgEvent.getAction())) {
            vm.getFamilyList();
        } else if ("com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE".equals(xgEvent.getAction())) {
            vm.getDeviceList(vm.getCurrentFamily().getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the sticky family and room events this fragment posted, so later subscribers do
        // not receive a stale selection, then stops receiving XgEvent broadcasts.
        EventBus.getDefault().removeStickyEvent(FamilyEvent.class);
        EventBus.getDefault().removeStickyEvent(FamilyRoomEvent.class);
        EventBus.getDefault().unregister(this);
    }
}
