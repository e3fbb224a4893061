/*
 * A class that cannot be instantiated, with only a private constructor and no members.
 */
package com.synerel.security.mobile.utils.light.dynaconf;

public final class DynaConfHolder {

    private DynaConfHolder() {

    }
}
