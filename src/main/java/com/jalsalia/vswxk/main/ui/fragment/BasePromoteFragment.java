/*
 * Abstract base for promote-history tab fragments: each subclass supplies its result model and
 * refreshes from a search string. The public isInit flag starts false, and nothing here ever sets
 * it.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel;
import com.jalsalia.vswxk.main.ui.activity.PromoteHistoryActivity;

public abstract class BasePromoteFragment extends BaseCommonFragment implements PromoteHistoryActivity.TabRefreshable {
    public boolean isInit = false;

    public abstract PromoteListResultModel getPromoteListResultModel();

    @Override
    public abstract void refresh(String searchStr);
}
