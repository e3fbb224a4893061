/*
 * Contract for loading resource groups and checking whether a module is listed.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.logic;

import java.util.List;

public interface ResGroupFilter {

    boolean isListed(String module);

    boolean isUnlisted(String module);

    List loadGroups();

}
