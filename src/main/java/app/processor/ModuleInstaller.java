package app.processor;

import android.content.Context;

import com.jalsalia.vswxk.commons.model.ResGroupModel;

/** Puts a resource group in use: after its download, or from the copy a check found in place. */
public interface ModuleInstaller {

    boolean install(Context context, ResGroupModel groupInfo);

    boolean installFromCheck(Context context, ResGroupModel groupInfo);
}
