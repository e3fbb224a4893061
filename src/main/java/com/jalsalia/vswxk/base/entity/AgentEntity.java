/*
 * Request entity carrying the client platform (default "android"), a web form value and the app
 * version.
 */
package com.jalsalia.vswxk.base.entity;

/**
 * 代理 实体
 */
public class AgentEntity extends BaseEntity {
    public String platform = "android";
    public String webTForm;
    public String appversion;
}
