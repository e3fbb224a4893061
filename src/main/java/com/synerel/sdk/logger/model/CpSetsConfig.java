/*
 * Serializable holder pairing a version string with a list of CpSetsRule entries.
 */
package com.synerel.sdk.logger.model;

import java.io.Serializable;
import java.util.List;

public class CpSetsConfig  implements Serializable {
    public String version;
    public List<CpSetsRule> rules;
}
