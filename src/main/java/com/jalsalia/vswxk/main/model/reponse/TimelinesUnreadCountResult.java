/*
 * Response class that fixes BaseResult's type parameter to TimelinesUnreadCount and adds nothing.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.TimelinesUnreadCount;

public class TimelinesUnreadCountResult extends BaseResult<TimelinesUnreadCount> {
}
