/*
 * Base for a resource module processor. It holds a module name and resource names, creates its
 * checker, validator, transformer and installer lazily, and acts as its own result callback,
 * passing each outcome on to registered listeners. Subclasses can replace the installer through
 * the protected field or hook callOnSuccess and callOnFail, which run before the listeners are
 * told. Changes to the listener list and all notifications are synchronized on the processor, and
 * a final outcome empties the list.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.processor.ModuleResultCallback;

/***
 * 资源型处理器的基本流程控制
 */
@Keep
public abstract class BaseResProcessor implements app.processor.ResModuleProcessor, ModuleResultCallback {

    private final String moduleName;
    private final String[] resList;//资源名称

    /**
     * Each part is created by its getter on first request and reused afterwards.
     */
    private app.processor.DownloadChecker downloadCheck = null;
    private app.processor.ModuleValidator validator = null;
    private app.processor.ModuleTransformer transformer = null;
    /**
     * A subclass can set this before getInstaller is first called; otherwise a DefaultInstaller is
     * used, whose install reports success without touching any files.
     */
    protected app.processor.ModuleInstaller installer = null;
    private List<ModuleResultCallback> callbackList = new ArrayList<>();

    public BaseResProcessor(String module, String[] resList) {
        this.moduleName = module;
        this.resList = resList;
    }

    @Override
    public synchronized void addResultCallback(ModuleResultCallback callback) {
        // A callback that is already present, by equals, is not added again, so it is notified
        // once per event.
        if (callback != null && !callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    @Override
    public app.processor.DownloadChecker getDownloadChecker() {
        if (downloadCheck == null) {
            downloadCheck = new DownloadChecker();
        }
        return downloadCheck;
    }

    @Override
    public app.processor.ModuleInstaller getInstaller() {
        if (installer == null) {
            installer = new DefaultInstaller();
        }
        return installer;
    }

    public final String[] getResList() {
        return resList;
    }

    @Override
    public ModuleResultCallback getResultCallback() {
        // Returning this routes every result through the methods below, so subclass hooks and
        // listeners all see it.
        return this;
    }

    @Override
    public app.processor.ModuleTransformer getTransformer() {
        if (transformer == null) {
            transformer = new ResTransformer();
        }
        return transformer;
    }

    @Override
    public app.processor.ModuleValidator getValidator() {
        if (validator == null) {
            validator = new ResValidator();
        }
        return validator;
    }

    public String matchModule() {
        return moduleName;
    }

    /**
     * Does nothing here; subclasses may override it to act on the given map.
     */
    public void registerSoModule(Map<String, String> soLibPathMap) {
    }

    @Override
    public final synchronized void onFail(String module, String errMsg) {
        // The subclass hook runs first. An exception from any listener is printed and does not
        // stop the listeners after it.
        callOnFail(module, errMsg);
        for (ModuleResultCallback callback : callbackList) {
            try {
                callback.onFail(module, errMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing after a final outcome means each registration hears one success or failure;
        // listeners must register again for the next run.
        callbackList.clear();
    }

    @Override
    public final synchronized void onSuccess(String module) {
        callOnSuccess(module);
        for (ModuleResultCallback callback : callbackList) {
            try {
                callback.onSuccess(module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbackList.clear();
    }

    @Override
    public final synchronized void onSuccessWaitingNext(String module) {
        // Intermediate notifications catch no listener exceptions and do not clear the list, so a
        // throwing listener stops later ones from hearing this event.
        for (ModuleResultCallback callback : callbackList) {
            callback.onSuccessWaitingNext(module);
        }
    }

    @Override
    public synchronized void progress(long progress, long max) {
        for (ModuleResultCallback callback : callbackList) {
            callback.progress(progress, max);
        }
    }

    @Override
    public synchronized void removeResultCallback(ModuleResultCallback callback) {
        if (callback != null && callbackList.contains(callback)) {
            callbackList.remove(callback);
        }
    }

    /**
     * 子类可在此处理结果回调逻辑
     *
     * @param module
     * @param errMsg
     */
    protected void callOnFail(String module, String errMsg) {

    }

    /**
     * 子类可在此处理结果回调逻辑
     *
     * @param module
     */
    protected void callOnSuccess(String module) {

    }
}
