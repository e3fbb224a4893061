/*
 * Specializes BaseResult so that its payload is a list of NoticeListEntity.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.NoticeListEntity;

import java.util.List;

public class NoticeListResponse extends BaseResult<List<NoticeListEntity>> {
}
