/*
 * Shows adverts in a RecyclerView with a GridLayoutManager. refreshView stores the advert groups,
 * mergeList flattens the rows of the first group into advertList, and refreshViewByData hands that
 * list to GridFragmentAdapter. Max count and show mode are read from and written to the adapter.
 * Because initView reads getMaxCount as the span count, setMaxCount has to run before the view is
 * built to change the columns.
 */
package com.jalsalia.vswxk.rebate.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.rebate.ui.adapter.GridFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created with the field, so setMaxCount and the mode setters work before initView runs.
     */
    private GridFragmentAdapter mAdapter = new GridFragmentAdapter();
    private List<AdPositionData.AdvertGroup> advertGroupList;
    private List<AdPositionData.AdGroupRow> adGroupRowList = new ArrayList<>();
    /**
     * Starts empty, so a refresh before any refreshView binds nothing.
     */
    private List<Advert> advertList = new ArrayList<>();

    public GridFragment() {
    }

    /**
     * Does nothing when there is no activity or it is finishing. An empty advertList is not passed
     * on, so the adapter keeps its previous data: a refreshView whose rows hold no adverts leaves
     * the old adverts on screen.
     */
    private void refreshViewByData() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        if (mAdapter != null) {
            if (advertList != null && advertList.size() > 0) {
                mAdapter.setData(advertList);
            }
        }

    }

    /**
     * initView uses this value as the grid's span count.
     */
    public int getMaxCount() {
        return mAdapter.getMaxCount();
    }

    public void setMaxCount(int show_max_count) {
        mAdapter.setMaxCount(show_max_count);
    }

    public boolean isShowGridMode() {
        return mAdapter.isGridMode();
    }

    // show mode 2 is the grid mode, 1 the snap mode
    public void setShowGridMode(boolean isGridMode) {
        if (isGridMode) {
            mAdapter.setShowMode(2);
        } else {
            mAdapter.setShowMode(1);
        }
    }

    /**
     * Mirror of setShowGridMode: setShowSnapMode(true) and setShowGridMode(false) both set mode 1.
     */
    public void setShowSnapMode(boolean isSnapMode) {
        if (isSnapMode) {
            mAdapter.setShowMode(1);
        } else {
            mAdapter.setShowMode(2);
        }
    }

    /**
     * Reads only group 0 and skips rows whose advert list is null or empty. advertList is
     * replaced on each call, so it holds only the adverts of the latest refreshView.
     */
    private void mergeList() {
        advertList = new ArrayList<>();
        if (advertGroupList != null && advertGroupList.size() > 0) {
            AdPositionData.AdvertGroup advertGroup = advertGroupList.get(0);
            List<AdPositionData.AdGroupRow> myList = advertGroup.adGroupRowList;
            // Rows are joined in order; rows holding 2, 0 and 3 adverts give 5 adverts, the empty
            // row adding nothing.
            for (int i = 0; i < myList.size(); i++) {
                List<Advert> ads = myList.get(i).advertList;
                if (ads != null && ads.size() > 0) {
                    advertList.addAll(ads);
                }
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The span count is fixed when initView runs; a later setMaxCount reaches only the
        // adapter, not this layout manager.
        mLayoutManager = new GridLayoutManager(getActivity(), getMaxCount());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter.setOnItemClickListener(new GridFragmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Advert advert, int position) {
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_mobile_site;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the adverts already held again; new adverts come through refreshView.
     */
    public void refresh() {
        refreshViewByData();
    }

    /**
     * A null or empty groupList empties advertList, which refreshViewByData then skips, so the
     * adapter keeps its earlier data.
     */
    public void refreshView(List<AdPositionData.AdvertGroup> groupList) {
        advertGroupList = groupList;
        mergeList();
        refreshViewByData();
    }
}
