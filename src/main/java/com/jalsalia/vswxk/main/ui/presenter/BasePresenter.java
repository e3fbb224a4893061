/*
 * Empty abstract base type for presenters, with no state or methods.
 */
package com.jalsalia.vswxk.main.ui.presenter;

public abstract class BasePresenter {

}
