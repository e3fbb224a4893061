package app.processor;

import android.content.Context;

import com.jalsalia.vswxk.commons.model.ResGroupModel;

/** Checks a downloaded resource group before it is used. */
public interface ModuleValidator {

    boolean validate(Context context, ResGroupModel groupInfo);
}
