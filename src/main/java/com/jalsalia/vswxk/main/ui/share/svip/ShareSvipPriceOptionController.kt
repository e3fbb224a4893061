/*
 * Tracks whether an SVIP price option is shown and selected for a share entity, and picks the
 * price text to display. `bindEntity` must run first: it keeps the entity, decides visibility from
 * the SVIP price and the switch value, and restores the selection. The selection comes from the
 * cross-process key-value store under a per-user key, and falls back to the entity's switch when
 * no record exists. Only user-originated selection changes are persisted and reported through
 * `onSelectionChanged`.
 */
package com.jalsalia.vswxk.main.ui.share.svip

import android.text.TextUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import app.res3.SessionUtils

class ShareSvipPriceOptionController {

    var selected: Boolean = false
        private set

    var optionVisible: Boolean = false
        private set

    private var lastEntity: ShareInfoNewEntity? = null

    var onSelectionChanged: ((Boolean) -> Unit)? = null

    val showSvipPrice: Boolean
        get() = optionVisible && selected

    fun bindEntity(entity: ShareInfoNewEntity?) {
        lastEntity = entity
        val svipEmpty = TextUtils.isEmpty(entity?.svipPrice)
        // For example, a non-empty price with switch 1 is visible, switch 3 hides it, and an empty
        // price hides it whatever the switch.
        optionVisible = !svipEmpty && isSwitchShowable(entity)
        selected = if (optionVisible) {
            resolveInitialSelected(entity)
        } else {
            false
        }
    }

    /**
     * Calls made while the option is hidden are ignored entirely.
     */
    fun setSelected(value: Boolean, fromUser: Boolean) {
        if (!optionVisible) {
            return
        }
        val changed = selected != value
        selected = value
        // Programmatic calls update the state without writing the store or invoking the callback.
        if (fromUser) {
            if (changed) {
                persistSelected(value)
            }
            // The callback fires on every user call, even when the value did not change, while
            // persistence happens only on a change.
            onSelectionChanged?.let { it(value) }
        }
    }

    /**
     * The SVIP description replaces the original text only while `showSvipPrice` holds and the
     * trimmed description is non-blank; otherwise the trimmed original is used, and null becomes
     * "".
     */
    fun effectivePriceText(originalPriceText: String?): String {
        val desc = lastEntity?.svipPriceShareDesc?.trim() ?: ""
        val showDesc = showSvipPrice && desc.isNotEmpty()
        return if (showDesc) {
            desc
        } else {
            originalPriceText?.trim() ?: ""
        }
    }

    /**
     * A null switch, 1 or 2 allows the option; any other value hides it.
     */
    private fun isSwitchShowable(entity: ShareInfoNewEntity?): Boolean {
        val switch = entity?.svipPriceSwitch
        if (switch == null) {
            return true
        }
        if (switch == 1) {
            return true
        }
        if (switch == 2) {
            return true
        }
        return false
    }

    /**
     * A stored user choice overrides the entity default; with no record, only switch value 2
     * starts selected.
     */
    private fun resolveInitialSelected(entity: ShareInfoNewEntity?): Boolean {
        val key = preferenceKey()
        val hasUserRecord = KvStore.getCrossProcess().contains(key)
        if (hasUserRecord) {
            return KvStore.getCrossProcess().getBool(key, false)
        }
        val initialSwitch = entity?.svipPriceSwitch
        return initialSwitch == 2
    }

    private fun persistSelected(value: Boolean) {
        KvStore.getCrossProcess().setBool(preferenceKey(), value)
    }

    // The selection is stored per user; without a user code a shared anonymous key is used.
    private fun preferenceKey(): String {
        val ucode = SessionUtils.getCurrentUser()?.ucode
        val safeUcode = if (TextUtils.isEmpty(ucode)) {
            PREFIX_ANONYMOUS
        } else {
            ucode
        }
        // For example, ucode "u1" yields "key_share_svip_price_selected_u1".
        return KEY_PREFIX_SELECTED + safeUcode
    }

    companion object {
        private const val PREFIX_ANONYMOUS = "anonymous"

        private const val KEY_PREFIX_SELECTED = "key_share_svip_price_selected_"
    }
}
