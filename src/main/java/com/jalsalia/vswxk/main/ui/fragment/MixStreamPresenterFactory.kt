/*
 * Each invoke builds a fresh MixStreamPresenter with both arguments null and miniDetailScene set
 * to "21".
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.presenter.MixStreamPresenter

object MixStreamPresenterFactory : () -> MixStreamPresenter {
    override fun invoke(): MixStreamPresenter {
        return MixStreamPresenter(null, null).apply {
            miniDetailScene = "21"
        }
    }
}
