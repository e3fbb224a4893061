package com.jalsalia.vswxk.store.model.entity;

import com.jalsalia.vswxk.main.model.entity.ShareInvitedCodeEntity;

/**
 * 邀请好友码实体
 */
public class InviteCodeEntity extends ShareInvitedCodeEntity {

}
