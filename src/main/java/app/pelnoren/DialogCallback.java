package app.pelnoren;

import app.modulestate.CacheCheckResult;

import com.ralvevo.jalsalia.commons.urlrouter.StringFilter;

/**
 * Tells the router whether a route's dynamic module is offered remotely but not installed yet.
 */
class DialogCallback implements StringFilter {

    @Override
    public boolean accept(String moduleName) {
        CacheCheckResult state = DynamicResManager.getInstance().getOrCreateModuleState(moduleName);
        return state.isEnabled() && !state.isReady();
    }
}
