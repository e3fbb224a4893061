// Stand-in for a renamed Huawei AGConnect options interface (SDK not served): reads one value of the app's AGConnect configuration.
package com.huawei.agconnect;

public interface e_2 {
    String getString(String path);
}
