package com.jalsalia.vswxk.promotion.ui.fragment

import com.jalsalia.vswxk.main.presenter.MixStreamPresenter

/**
 * Builds a new MixStreamPresenter with both constructor arguments null on each call.
 */
private val MixStreamPresenterFactory: () -> MixStreamPresenter = { MixStreamPresenter(null, null) }
