/*
 * Binds each FamilyEntity to a device_list_item_family row. The row whose id equals
 * mCurrentFamilyId gets the garnet name colour and a visible check mark, and rows with flag 2 show
 * the invited badge. setCurrentFamilyId redraws the whole list, so the previous row loses its
 * mark.
 */
package com.velrivik.devicelist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.devicelist.R;

import java.util.List;

/**
 * The families in the title popup: the current one is checked, an invitation (flag 2) is marked.
 */
public class FamilyListAdapter extends BaseRvAdapter<FamilyEntity> {
    private String mCurrentFamilyId;

    public FamilyListAdapter(Context context, List<FamilyEntity> list) {
        super(context, list);
    }

    /**
     * Every row is rebound, not just the old and new current rows, because the adapter does not
     * remember which position was marked.
     */
    public void setCurrentFamilyId(String id) {
        mCurrentFamilyId = id;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutViewId(int viewType) {
        return R.layout.device_list_item_family;
    }

    @Override
    protected void convert(BaseRvHolder holder, FamilyEntity family, int position) {
        // A family with a null id is never treated as current, even when mCurrentFamilyId is also
        // null.
        boolean current = family.getId() != null && family.getId().equals(mCurrentFamilyId);
        TextView name = holder.getView(R.id.text_family_name);
        name.setText(family.getFamilyName());
        name.setTextColor(ContextCompat.getColor(context, current ? R.color.color_text_garnet : R.color.color_text_normal));
        holder.getView(R.id.text_family_check).setVisibility(current ? View.VISIBLE : View.GONE);
        holder.getView(R.id.text_family_invited).setVisibility(family.getFlag() == 2 ? View.VISIBLE : View.GONE);
    }
}
