/*
 * Router action that reads the check_url extra and returns the result of MainManager's white-list
 * check for it.
 */
package router;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.manager.MainManager;

public class CheckUrlAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        String url = intent.getStringExtra("check_url");
        return MainManager.isWhiteListedUrl(url);
    }
}
