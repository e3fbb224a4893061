/*
 * Declares four operations for moving a product between storehouse and sale, or removing it.
 */
package com.jalsalia.vswxk.store.manager;

public interface IProductOperate {
	public void addToStoreHouse();
	public void addToSell();
	public void removeToStoreHouse();
	public void remove();
}
