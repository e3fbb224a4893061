/*
 * Carries an image URL, a rect string, a category, optional sort fields, a filter flag and an ad
 * code as one Serializable value.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.model.Category
import com.jalsalia.vswxk.main.model.entity.SortField
import java.io.Serializable

data class CameraProductParams(val imageUrl : String,val rect : String,val category : Category,val sortFieldList : List<SortField>?,val showFilter: Int,val adCode: String) :
    Serializable
