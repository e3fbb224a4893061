package app.processor;

import android.content.Context;

import com.jalsalia.vswxk.commons.model.ResGroupModel;

/** Turns a downloaded resource group into what its installer takes (for example unzipped files). */
public interface ModuleTransformer {

    Object transform(Context context, ResGroupModel groupInfo);
}
