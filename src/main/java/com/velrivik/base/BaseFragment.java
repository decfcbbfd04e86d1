/*
 * Turns a subclass layout into a fragment screen, in the same way as BaseActivity. onCreateView
 * wraps the layout in the shared title-bar container. onViewCreated then creates the view model,
 * whose class is found with BaseActivity.viewModelClass, and ties its loading LiveData to the
 * loading dialog. It then runs the four init hooks. The title-bar helpers only work once
 * onCreateView has set titleBar.
 */
package com.velrivik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.view.TitleBar;

/**
 * Fragment with a title bar above the layout of getLayoutId(). After the view is created: initUi,
 * initLiveData, initData, initListener.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected VM vm;
    protected TitleBar titleBar;
    protected TextView titleLeft;

    protected abstract int getLayoutId();

    protected abstract void initUi();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initLiveData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.base_layout_title_container, container, false);
        titleBar = rootView.findViewById(R.id.base_title_bar);
        titleLeft = titleBar.tv_left;
        // The subclass layout goes under the title bar in base_content.
        inflater.inflate(getLayoutId(), (ViewGroup) rootView.findViewById(R.id.base_content), true);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, and BaseFragment is passed as the base so the
        // type argument is read from the class that extends it.
        vm = new ViewModelProvider(this).get(BaseActivity.<VM>viewModelClass(getClass(), BaseFragment.class));
        // The view lifecycle owner removes this observer when the view is destroyed, so a fragment
        // whose view is recreated does not stack observers.
        vm.getLoadingLiveData().observe(getViewLifecycleOwner(), show -> {
            if (Boolean.TRUE.equals(show)) {
                DialogUtil.showLoading(requireContext());
            } else {
                DialogUtil.dismissLoading();
            }
        });
        // Listeners are attached last, after the data load has started.
        initUi();
        initLiveData();
        initData();
        initListener();
    }

    protected void setTitleBarBg(int colorRes) {
        titleBar.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes));
    }

    protected void setLeftDrawable(int res) {
        titleBar.setLeftDrawable(res);
    }

    protected void setRight1Drawable(int res) {
        titleBar.setRight1Drawable(res);
    }

    protected void setRight2Drawable(int res) {
        titleBar.setRight2Drawable(res);
    }

    /**
     * These replace the listener on the right buttons; the fragment's own onClick is not attached
     * to the title bar.
     */
    protected void onTitleRight1Click(View.OnClickListener listener) {
        titleBar.tv_right1.setOnClickListener(listener);
    }

    protected void onTitleRight2Click(View.OnClickListener listener) {
        titleBar.tv_right2.setOnClickListener(listener);
    }

    /**
     * Subclasses handle their own clicks; the base has none.
     */
    @Override
    public void onClick(View v) {
    }
}
