/*
 * Turns a subclass layout into a full activity screen. onCreate wraps the layout in a shared
 * container with a title bar and creates the view model, whose class comes from the generic
 * superclass by reflection. It ties the view model's loading LiveData to the shared loading
 * dialog, then calls initUi, initLiveData and initData in that order. The static viewModelClass is
 * reused by BaseFragment.
 */
package com.velrivik.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.base.view.TitleBar;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity with a title bar (left button goes back) above the layout of getCenterLayoutId().
 * The view model class is the type argument given to BaseActivity.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity implements View.OnClickListener {
    public VM vm;
    protected TitleBar mTitleBar;

    protected abstract int getCenterLayoutId();

    protected abstract void initUi();

    protected abstract void initLiveData();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_title_container);
        mTitleBar = findViewById(R.id.base_title_bar);
        mTitleBar.setLeftDrawable(R.drawable.base_title_back);
        // The activity is the left button's listener, so its onClick decides what the back button
        // does.
        mTitleBar.tv_left.setOnClickListener(this);
        // attachToRoot is true, so the subclass layout is added straight into base_content under
        // the title bar.
        getLayoutInflater().inflate(getCenterLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        vm = new ViewModelProvider(this).get(BaseActivity.<VM>viewModelClass(getClass(), BaseActivity.class));
        // True shows the loading dialog for this activity; false or null dismisses it.
        vm.getLoadingLiveData().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) {
                DialogUtil.showLoading(this);
            } else {
                DialogUtil.dismissLoading();
            }
        });
        // Views are set up before observers, and observers before data loads, so early results
        // find their views ready.
        initUi();
        initLiveData();
        initData();
    }

    protected void playToast(int resId) {
        SingleToast.show(this, getString(resId));
    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick keeps this back behaviour only if it calls super.
        if (v.getId() == R.id.tv_title_left) {
            finish();
        }
    }

    /**
     * The first type argument of the generic superclass that extends base; BaseViewModel if it is not a class.
     */
    @SuppressWarnings("unchecked")
    static <T> Class<T> viewModelClass(Class<?> cls, Class<?> base) {
        // cls must descend from base; this climbs to the class that extends base directly.
        while (cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // For LoginActivity extends BaseActivity<LoginViewModel> this gives LoginViewModel;
            // for A<VM> extends BaseActivity<VM> it is a type variable, so the fallback below is
            // used.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
        }
        return (Class<T>) BaseViewModel.class;
    }
}
