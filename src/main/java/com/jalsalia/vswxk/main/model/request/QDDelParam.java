/*
 * Deletion request input naming one list by its long id, 0 by default.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class QDDelParam extends BaseApiParam {
    public long listId;

}
