/*
 * Serializable holder of two nullable Advert lists and a day interval; only this class can set
 * them.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.entity.Advert
import java.io.Serializable

class IncomePageMultiAdModel : Serializable{
    var commApplyAd: List<Advert>? = null
        private set
    var incomePageAd: List<Advert>? = null
        private set
    var intervalDays: Int? = null
        private set
}
