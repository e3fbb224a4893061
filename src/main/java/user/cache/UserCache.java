/*
 * A lazily created singleton that stores the menu list and the user info as JSON strings in the
 * cross-process KvStore, each under a fixed key. The save methods ignore empty or null input, so a
 * previously stored value stays. The getters return null when nothing is stored or the value
 * cannot be read back.
 */
package user.cache;

import android.text.TextUtils;

import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.fragment.UserFragment;

import java.util.List;

import org.json.JSONException;

public final class UserCache {

    private static UserCache instance;

    /**
     * Synchronized, so that concurrent first calls create only one instance.
     */
    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public void saveMenus(List<ModuleMenuEntity> menuEntityList) {
        // A null or empty list writes nothing, so earlier menus are kept.
        if (!CollectionUtils.isEmpty(menuEntityList)) {
            KvStore.getCrossProcess().setString("USER_CENTER_MENUS", JsonUtils.toJson(menuEntityList));
        }
    }
    public List<ModuleMenuEntity> getMenus() {
        String menusStr = KvStore.getCrossProcess().getString("USER_CENTER_MENUS");
        if (!TextUtils.isEmpty(menusStr)) {
            try {
                List<ModuleMenuEntity> menuEntityList =  JsonUtils.jsonArrayToList(menusStr, ModuleMenuEntity.class);
                return menuEntityList;
            } catch (Exception e) {
                AppLog.error(UserFragment.class, e.getMessage());
            }
        }
        return null;
    }


    public void saveUserInfo(UserInfoEntity userInfo) {
        if (userInfo != null) {
            KvStore.getCrossProcess().setString("USER_INFO_FILE", JsonUtils.toJson(userInfo));
        }
    }
    public UserInfoEntity getUserInfo() {
        String userInfo = KvStore.getCrossProcess().getString("USER_INFO_FILE");
        if (!TextUtils.isEmpty(userInfo)) {
            Object object = JsonUtils.fromJson(userInfo, UserInfoEntity.class);
            // The instanceof check also turns a null parse result into a null return.
            if (object instanceof UserInfoEntity) {
                return (UserInfoEntity) object;
            }
        }
        return null;
    }
}
