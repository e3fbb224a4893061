package com.jalsalia.vswxk.base.entity;

import java.io.Serializable;

/**
 * Base of the app's data entities. Entities travel in intents and bundles as Serializable
 * (for example the push message entity).
 */
public class BaseEntity implements Serializable {
}
