package com.velrivik.base.view.addressselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseRvHolder;
import com.velrivik.base.R;
import com.velrivik.base.adapter.BaseRvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses one entry on each of deep levels: a tab per loaded level and the list of the level shown.
 * Choosing an entry loads the next level from the DataProvider; choosing on the last level, or a level
 * coming back empty, reports the chosen entries to the SelectedListener.
 */
public class Selector {
    private final int deep;
    private final View mView;
    private final LinearLayout mTabs;
    private final List<ISelectAble> mItems = new ArrayList<>();
    private final BaseRvAdapter<ISelectAble> mAdapter;
    private final List<List<ISelectAble>> mLevels = new ArrayList<>();
    /**
     * Holds the entry chosen on each level from the top. Choosing on a level drops the entries
     * below it.
     */
    private final ArrayList<ISelectAble> mChosen = new ArrayList<>();
    private List<String> mRestoreIds;
    private int mShown;
    /**
     * Counts load calls. Only the answer to the newest one is used.
     */
    private int mRequest;
    private DataProvider mDataProvider;
    private SelectedListener mSelectedListener;

    public Selector(Context context, int deep) {
        this.deep = deep;
        mView = LayoutInflater.from(context).inflate(R.layout.base_address_selector, null);
        mTabs = mView.findViewById(R.id.base_selector_tabs);
        RecyclerView list = mView.findViewById(R.id.base_selector_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseRvAdapter<ISelectAble>(context, mItems) {
            @Override
            protected int getLayoutViewId(int viewType) {
                return R.layout.base_item_address_selector;
            }

            @Override
            protected void convert(BaseRvHolder holder, ISelectAble item, int position) {
                TextView text = (TextView) holder.itemView;
                text.setText(item.getName());
                // The highlight uses identity: only the object actually chosen is highlighted, not
                // an equal entry from a reloaded list.
                text.setSelected(mShown < mChosen.size() && mChosen.get(mShown) == item);
            }
        };
        mAdapter.setOnRvItemClickListener((view, position) -> {
            // During layout changes the position can be NO_POSITION, hence the range check.
            if (position >= 0 && position < mItems.size()) {
                select(mShown, mItems.get(position));
            }
        });
        list.setAdapter(mAdapter);
    }

    public View getView() {
        return mView;
    }

    /**
     * Ids to select again level by level (an empty id stops there); the result is reported once.
     */
    public void setSelectedIndex(List<String> ids) {
        // The ids are copied, so later changes to the caller's list have no effect. ids must not
        // be null.
        mRestoreIds = new ArrayList<>(ids);
    }

    /**
     * Starts loading the first level.
     */
    public void setDataProvider(DataProvider provider) {
        mDataProvider = provider;
        // Set the listener and restore ids before this call: the provider may answer at once and
        // trigger a report.
        load(0, 0);
    }

    public void setSelectedListener(SelectedListener listener) {
        mSelectedListener = listener;
    }

    private void load(int level, int preId) {
        int request = ++mRequest;
        mDataProvider.provideData(level, preId, data -> {
            // an answer to a request that a newer one replaced is dropped
            if (request == mRequest) {
                onData(level, data == null ? new ArrayList<>() : data);
            }
        });
    }

    private void onData(int level, List<ISelectAble> data) {
        // This level and those below are dropped, so after adding, mLevels.size() is level + 1.
        while (mLevels.size() > level) {
            mLevels.remove(mLevels.size() - 1);
        }
        // The level above stays shown, and what has been chosen so far is reported.
        if (data.isEmpty()) {
            if (level > 0) {
                show(level - 1);
            }
            report();
            return;
        }
        mLevels.add(data);
        show(level);
        if (mRestoreIds != null) {
            // Past the end of the ids, id is null and nothing matches, so the chosen entries are
            // reported.
            String id = level < mRestoreIds.size() ? mRestoreIds.get(level) : null;
            for (ISelectAble item : data) {
                // Ids are compared as decimal strings, e.g. id 110000 matches "110000".
                if (String.valueOf(item.getId()).equals(id)) {
                    select(level, item);
                    return;
                }
            }
            report();
        }
    }

    private void select(int level, ISelectAble item) {
        while (mChosen.size() > level) {
            mChosen.remove(mChosen.size() - 1);
        }
        mChosen.add(item);
        // Choosing on the last level reports at once. Otherwise the next level loads with this id
        // as its preId.
        if (level + 1 >= deep) {
            show(level);
            report();
        } else {
            load(level + 1, item.getId());
        }
    }

    private void report() {
        // Restore ids apply only until the first report.
        mRestoreIds = null;
        if (mSelectedListener != null) {
            // The listener gets a copy, so later choices do not change the list it holds.
            mSelectedListener.onAddressSelected(new ArrayList<>(mChosen));
        }
    }

    /**
     * Shows the list of a level and rebuilds the tabs: the chosen name, or a prompt, for each loaded level.
     */
    private void show(int level) {
        // level must already be loaded in mLevels, as every caller ensures.
        mShown = level;
        mItems.clear();
        mItems.addAll(mLevels.get(level));
        mAdapter.notifyDataSetChanged();
        mTabs.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mView.getContext());
        for (int i = 0; i < mLevels.size(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.base_item_address_selector, mTabs, false);
            // The list row layout is reused for tabs, so its width is reset to wrap its text.
            tab.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tab.setText(i < mChosen.size() ? mChosen.get(i).getName() : mView.getContext().getString(R.string.base_selector_choose));
            tab.setSelected(i == level);
            int index = i;
            // Tapping a tab only shows that level's list again. Choices stay until a new entry is
            // picked.
            tab.setOnClickListener(v -> show(index));
            mTabs.addView(tab);
        }
    }
}
