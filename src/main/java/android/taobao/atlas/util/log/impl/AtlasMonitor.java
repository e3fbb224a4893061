/*
 * Forwards failure traces to a monitor that the host registers at runtime, and defines the integer
 * type codes and message strings that callers pass as trace arguments. getInstance lazily creates
 * one shared AtlasMonitor, while setExternalMonitor stores the delegate in a static field. A
 * delegate set before or after getInstance therefore applies to every later trace call. Until a
 * delegate is set, traces are dropped.
 */
package android.taobao.atlas.util.log.impl;

import android.taobao.atlas.util.log.IMonitor;

public class AtlasMonitor implements IMonitor{
	private static AtlasMonitor singleton;
	/**
	 * Static delegate shared by all instances; null means tracing is off, and replacing it
	 * redirects later traces without touching the singleton.
	 */
	private static IMonitor externalMonitor;
    /**
     * Distinct numeric type codes 1 to 11, suited to the Integer overload of trace.
     */
    public static final int BUNDLE_INSTALL_FAIL = 1;
    public static final int DEXOPT_FAIL = 2;
    public static final int RESOURCES_FAIL = 3;
    public static final int DELETE_STORAGE_FAIL = 4;
    public static final int BUNDLE_MISMATCH = 5;
    public static final int PREVERIFY_FAIL = 6;
    public static final int AVAILABLE_DISKS = 7;
    public static final int BUNDLE_APPLICATION_FAIL = 8;
    public static final int KERNAL_RESOLVE_FAIL = 9;
    public static final int LOADEDAPK_MISSING = 10;
    public static final int TOO_LARGE_BUNDLE = 11;
    
    public static final String NEW_ACTIVITY_BUNDLE = "new activity bundle";
    
    public static final String FAILED_TO_FIND_LIB = "Failed to find the library";
    public static final String DEXOPT_FAIL_MSG = "Dexopt failed";
    public static final String UPDATE_META_FAILED_MSG = "Update metadata failed";
    public static final String ADD_RESOURCES_FAIL_MSG = "Add resource path failed";
    public static final String GET_RESOURCES_FAIL_MSG = "Get resources failed";
    public static final String PACKAGE_LITE_NULL_FROM_SYSTEM_METHOD = "Package lite null from system method";
    public static final String PACKAGE_LITE_NULL_FROM_BUNDLEINFOLIST = "Package lite null from bundleinfolist";
    public static final String GET_ORIG_PATHS_FAIL_MSG = "Get original asset paths failed";
    public static final String OSGI_ADD_PATH_FAILED_MSG = "Add asset path failed";
    public static final String BUNDLE_MISMATCH_MSG = "Bundle mismatch";
    public static final String PREVERIFY_FAIL_MSG = "Preverify error";
    public static final String DISK_SIZE_TOO_SMALL = "Disk size too small";
    public static final String KERNAL_RESOLVE_FAIL_MSG = "kernal bundle reslove failed!";
    public static final String INSTALL_BUNDLE_EXCEPTION_MSG = "Install bundle got exception";
    public static final String SECURITY_CHECK_FAILED = "Security check failed";
    public static final String DELETE_STORAGE_FAILED_MSG = "Delete storage failed";
    public static final String RESTORED_FAILED_MSG = "Restore bundle failed";
    public static final String UPDATE_FAILED_MSG = "Update bundle failed";
    public static final String OSGI_FAILED_MSG = "OSGI parse failed";
    
    public static AtlasMonitor getInstance(){
    	// Created on the first call; later calls return the same object.
    	if(singleton == null){
    		singleton = new AtlasMonitor();
    	}
    	return singleton;
    }
    
    public static void setExternalMonitor(IMonitor monitor){
    	externalMonitor = monitor;
    }
    
	@Override
	public void trace(String TypeID, String BundleName, String Detail,
			String remainedDisk) {
		// The null check makes trace a no-op when no delegate is registered, so callers never need
		// to check first.
		if(externalMonitor!=null){
			externalMonitor.trace(TypeID, BundleName, Detail, remainedDisk);
		}
	}

	@Override
	public void trace(Integer TypeID, String BundleName, String Detail,
			String remainedDisk) {
		if(externalMonitor!=null){
			externalMonitor.trace(TypeID, BundleName, Detail, remainedDisk);
		}
	}
	

}
