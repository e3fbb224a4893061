/*
 * Shows the user's withdrawal bank cards in a list and lets them pick one, add a card, or
 * sometimes delete one. initBundle reads the card list, the preselected position and the account
 * status from the arguments, and initData then builds the inner adapter. A paymentType of 6 puts
 * the rows into the isGongMall display mode. Picking a row or closing writes selectBankPos back to
 * the fragment tagged "first" and swaps the visible fragments, while bank-manager mode sends a
 * local broadcast instead. The adapter reads the fragment's isGongMall, isBankManager,
 * selectBankPos and accountStatus on every bind, and it also writes selectBankPos.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.broadcast.BroadcastActions
import com.jalsalia.vswxk.main.constants.WithdrawBankIconConstant
import broadcast.LocalBroadcastHelper
import app.image.FrescoHelper
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.fragment.BaseFragment
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.MaxHeightRecycleView
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity
import com.jalsalia.vswxk.main.model.entity.BankCardEntity
import com.jalsalia.vswxk.main.model.entity.BankCardListEntity
import com.jalsalia.vswxk.main.model.requestandresponse.DeleteBankCardModel
import com.jalsalia.vswxk.main.model.requestandresponse.GongMallBankCardsModel
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController

/**
 * 提现银行卡列表
 */
class WithdrawBlankListFragment : BaseFragment(), View.OnClickListener {
    private var bankCardRv: MaxHeightRecycleView? = null
    private var close: ImageButton? = null
    private var addCard: TextView? = null
    private var title: TextView? = null
    /**
     * Source of bindcardUrl for the add-card click and of the adapter's first list; refreshData
     * replaces it.
     */
    private var bankCardListEntity: BankCardListEntity? = null
    /**
     * Filled from the "ACCOUNT_STATUS" argument; its thirdPlatform is sent with the delete request
     * and the follow-up list query.
     */
    var accountStatus: AccountStatusEntity? = null
    /**
     * Set in initData from the IncomeTaxController status, not from the argument status; a null
     * status or any paymentType other than 6 leaves it false.
     */
    var isGongMall = false
    /**
     * Row showing the selected icon. It starts from the "selectPos" argument (0 when absent),
     * changes on a row tap or after refreshList, and is passed to backRefresh.
     */
    private var selectBankPos: Int = 0
    /**
     * Set by the add-card click so that the next onResume runs exactly one reload, then cleared
     * there.
     */
    private var toBindCard = false
    /**
     * True only when the argument status has _isBankManager set. It changes the header texts and
     * the close behaviour, and it turns off row selection and the selected icon.
     */
    private var isBankManager = false
    /**
     * Stays null until initData finds a list; refreshData uses that null to choose between
     * swapping the data and building the adapter.
     */
    private var adapter: BankListAdapter? = null

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_withdraw_blank_list
    }

    override fun initView(view: View) {
        bankCardRv = view.findViewById(R.id.bank_card_rv)
        close = view.findViewById(R.id.close)
        addCard = view.findViewById(R.id.title_add_card)
        title = view.findViewById(R.id.title)
    }

    /**
     * initBundle must run first because initData builds the adapter from the bankCardListEntity it
     * reads.
     */
    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        initBundle()
        initData()
    }

    /**
     * Both views are dereferenced with !!, so initView must have found them before this runs.
     */
    override fun initListener() {
        close!!.setOnClickListener(this)
        addCard!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_add_card -> {
                // Set before either branch opens another screen, so coming back through onResume
                // asks for a fresh list.
                toBindCard = true
                if (isGongMall) {
                    gongMallAddBankCard()
                } else {
                    // Requires bankCardListEntity to be non-null; opens the list's bindcardUrl
                    // through the H5 builder with a fixed title.
                    MainController.CordovaH5ActivityBuilder(activity, bankCardListEntity!!.bindcardUrl).setTitle("绑定银行卡").startActivity()
                }

            }
            R.id.close -> backToWithDraw()
            else -> {
            }
        }
    }

    private fun initData() {
        // This local value shadows the accountStatus field and comes from the controller
        // singleton, not from the arguments.
        val accountStatus = IncomeTaxController.getInstance().accountStatus
        isGongMall = accountStatus?.paymentType == 6;
        // With no list, the RecyclerView gets no adapter, and refreshData can build one later.
        if (bankCardListEntity != null && bankCardListEntity!!.bankcardList != null) {
            adapter = BankListAdapter(fragmentActivity, bankCardListEntity!!.bankcardList)
            bankCardRv!!.setAdapter(adapter)
            bankCardRv!!.setLayoutManager(LinearLayoutManager(fragmentActivity))
        }
    }

    private fun gongMallAddBankCard() {
        startActivity(MainController.getGongMallAddBankIntent(fragmentActivity))
    }

    /**
     * With no arguments every default stays: no list, selectBankPos 0, not bank-manager mode.
     */
    private fun initBundle() {
        val arguments = arguments
        if (arguments != null) {
            bankCardListEntity = arguments.getSerializable("bankList") as BankCardListEntity?
            selectBankPos = arguments.getInt("selectPos")
            accountStatus = arguments.getSerializable("ACCOUNT_STATUS") as AccountStatusEntity?
            isBankManager = accountStatus != null && accountStatus!!._isBankManager
        }
        // Bank-manager mode swaps the close icon and the title and add-card texts; the ?. calls
        // skip any view that is still null.
        if (isBankManager) {
            close?.setBackgroundResource(R.drawable.ic_man_close)
            title?.text = "管理银行卡"
            addCard?.text = "添加提现用的储蓄卡"
        }
    }

    /**
     * A null entity, or one without bankcardList, still replaces the field but leaves the adapter
     * as it was. Otherwise the data is swapped into the existing adapter, or initData builds one
     * and recomputes isGongMall.
     */
    fun refreshData(bankCardListEntity: BankCardListEntity?) {
        this.bankCardListEntity = bankCardListEntity
        if (bankCardListEntity?.bankcardList != null) {
            if (adapter != null) {
                adapter!!.setListData(bankCardListEntity.bankcardList)
            } else {
                initData()
            }
        }
    }

    /**
     * Bank-manager mode only broadcasts the close action. Otherwise, if a fragment tagged "first"
     * exists, it is added hidden when not yet attached, or shown while this one is hidden, and in
     * both cases it receives selectBankPos. If no such fragment exists, nothing happens.
     */
    private fun backToWithDraw() {
        if (isBankManager) {
            LocalBroadcastHelper.sendAction(BroadcastActions.withdrawDialogCloseAction)
        } else {
            val fragmentManager = requireActivity().supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                    R.anim.right_in, R.anim.right_out)
            val firstF = fragmentManager.findFragmentByTag("first") as WithDrawFragment?
            if (firstF != null) {
                if (!firstF.isAdded) {
                    transaction.add(R.id.abs_container, firstF, "first").hide(firstF).commit()
                } else {
                    transaction.show(firstF).hide(this).commit()
                }
                firstF.backRefresh(selectBankPos)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // True only after the add-card click, so ordinary resumes do not trigger a reload.
        if (toBindCard) {
            toBindCard = false
            refreshBankList()
        }
    }

    /**
     * Does not touch this list itself; the rows change only when refreshData receives the new
     * data.
     */
    private fun refreshBankList() {
        val fragmentManager = requireActivity().supportFragmentManager
        val firstF = fragmentManager.findFragmentByTag("first") as WithDrawFragment?
        firstF?.refreshBankListData()
    }

    /**
     * Declared inner so that binding and deletion can read and update the fragment's mode flags
     * and selectBankPos directly.
     */
    private inner class BankListAdapter(context: Context?, private var bankcardList: MutableList<BankCardEntity>)
        : RecyclerView.Adapter<BankViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * Builds the row label. In isGongMall mode a card with a bean shows bankCardShowName (null
         * becomes ""). Otherwise bankcardNoP6s4 "622588,1234" splits into two parts, and "1234" is
         * formatted with bankName and the card-type label (cardType 2 is the credit label,
         * anything else the debit one). A value without a comma, or a null value, gives "".
         */
        private fun splicingBankName(bankCardEntity: BankCardEntity?): String {
            var result = ""
            if (bankCardEntity == null) return result
            if (isGongMall) {
                var gongMallBankCardBean = bankCardEntity.gongMallBankCardBean
                if (gongMallBankCardBean != null) {
                    return gongMallBankCardBean.bankCardShowName.orEmpty()
                }
            }
            val cardType = if (bankCardEntity.cardType == 2) "信用卡" else "储蓄卡"
            val split = bankCardEntity.bankcardNoP6s4?.split(",")
            if (split != null) {
                if (split.size > 1) {
                    val strRes = resources.getString(R.string.bank_name_card_type_last_four)
                    result = String.format(
                            strRes,
                            bankCardEntity.bankName,
                            cardType,
                            split[1])
                }
            }
            return result
        }

        /**
         * Replaces the list reference and redraws every row.
         */
        fun setListData(bankcardList: MutableList<BankCardEntity>) {
            this.bankcardList = bankcardList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
            val view = mInflater.inflate(R.layout.m_wt_item_bank_3, null)
            return BankViewHolder(view)
        }

        /**
         * Holders are recycled, so each branch sets the visibility and listeners of every view it
         * controls rather than relying on earlier state.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
            val bankCardEntity = bankcardList[position]
            if (isGongMall) {
                var gongMallBankCardBean = bankCardEntity.gongMallBankCardBean;
                if (gongMallBankCardBean != null) {
                    FrescoHelper.urlRequest(gongMallBankCardBean.bankLogo).into(holder.bankLogo)
                    val scrollView = holder.scrollView;
                    // Resets the horizontal offset, because a recycled row may still be scrolled
                    // to show its delete button.
                    scrollView.scrollTo(0, 0)
                    if ("1".equals(gongMallBankCardBean.canDelete)) {
                        // Bank-manager mode deletes through the visible delete area after a
                        // confirmation dialog; swiping is blocked by consuming every touch.
                        if (isBankManager) {
                            holder.deleteButton.setOnClickListener(null)
                            holder.deleteButton.setVisibility(View.GONE)
                            holder.scrollView.setOnTouchListener { v, event ->
                                true
                            }
                            holder.deleteArea.setVisibility(View.VISIBLE)
                            holder.deleteArea.setOnClickListener {
                                showDelBankCardDialog(position)
                            }
                        } else {
                            holder.deleteArea.setVisibility(View.GONE)
                            holder.deleteButton.setVisibility(View.VISIBLE)
                            holder.deleteButton.setOnClickListener {
                                doDeleteBankCard(position)
                            }
                            // Swiping left reveals the delete button, swiping right hides it again
                            holder.scrollView.setOnTouchListener(object : View.OnTouchListener {
                                // x is taken from the first MOVE event of a gesture, and flag
                                // makes sure only that first event is recorded.
                                private var x = 0f
                                // The delete button width is read on the first touch, after
                                // layout, and then kept for this listener.
                                private val dx by lazy {
                                    holder.itemView.findViewById<View>(R.id.ll_delete).width
                                }
                                private var flag = true
                                override fun onTouch(v: View, event: MotionEvent): Boolean {
                                    // canDelete is checked again on every touch, not only at bind
                                    // time.
                                    if ("1" == gongMallBankCardBean.canDelete) {
                                        when (event.action) {
                                            MotionEvent.ACTION_MOVE -> if (flag) {
                                                x = event.x
                                                flag = false
                                            }
                                            MotionEvent.ACTION_UP -> {
                                                // Example: first MOVE at x=300 and UP at x=120
                                                // scrolls right by dx to reveal the button; UP at
                                                // 400 scrolls back by dx; an UP at exactly 300 does
                                                // nothing.
                                                if (event.x < x) {
                                                    scrollView.smoothScrollBy(dx, 0)
                                                } else if (event.x > x) {
                                                    scrollView.smoothScrollBy(-dx, 0)
                                                }
                                                flag = true
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                    // Always consuming the event means the scroll view moves only
                                    // through these smoothScrollBy calls.
                                    return true
                                }
                            })
                        }
                    } else {
                        // A card that cannot be deleted hides both delete controls and blocks
                        // scrolling, so nothing can be revealed.
                        holder.deleteArea.setOnClickListener(null)
                        holder.deleteArea.setVisibility(View.GONE)
                        holder.deleteButton.setOnClickListener(null)
                        holder.deleteButton.setVisibility(View.GONE)
                        holder.scrollView.setOnTouchListener { v, event ->
                            true
                        }
                    }
                    // Anything other than available == 1, including null, marks the row
                    // unavailable. It shows the reason text (an empty or null reason shows "") and
                    // makes the row unclickable.
                    val available = gongMallBankCardBean.available;
                    if (available == null || available != 1) {
                        holder.unavailableMark.setVisibility(View.VISIBLE)
                        holder.reasonText.setVisibility(View.VISIBLE)
                        val reason = gongMallBankCardBean.reason;
                        holder.reasonText.text = if (!TextUtils.isEmpty(reason)) reason else ""
                        holder.itemLayout.setOnClickListener(null)
                        holder.itemLayout.setClickable(false)
                    } else {
                        holder.unavailableMark.setVisibility(View.INVISIBLE)
                        holder.reasonText.setVisibility(View.GONE)
                        holder.itemLayout.setOnClickListener {
                            // In bank-manager mode, tapping an available row does nothing.
                            if (isBankManager) {
                                return@setOnClickListener
                            }
                            // The position captured at bind time becomes the selection; the redraw
                            // moves the selected icon before control returns to the other
                            // fragment.
                            selectBankPos = position
                            notifyDataSetChanged()
                            backToWithDraw()
                        }
                        holder.itemLayout.setClickable(true)
                    }
                }
            } else {
                // The logo comes from a local drawable chosen by bankCode. cardType 2 is shown as
                // unavailable, and its reason text is made visible without being set here.
                holder.bankLogo.setBackgroundResource(WithdrawBankIconConstant.getDrawableByKey(bankCardEntity.bankCode))
                if (bankCardEntity.cardType == 2) {
                    holder.unavailableMark.setVisibility(View.VISIBLE)
                    holder.reasonText.setVisibility(View.VISIBLE)
                    holder.itemLayout.setOnClickListener(null)
                    holder.itemLayout.setClickable(false)
                } else {
                    holder.unavailableMark.setVisibility(View.INVISIBLE)
                    holder.reasonText.setVisibility(View.GONE)
                    holder.itemLayout.setOnClickListener {
                        selectBankPos = position
                        notifyDataSetChanged()
                        backToWithDraw()
                    }
                    holder.itemLayout.setClickable(true)
                }
            }
            holder.bankNameText.text = splicingBankName(bankCardEntity)
            // In bank-manager mode the selected icon's visibility is never set here, so it keeps
            // its layout or recycled state.
            if (!isBankManager) {
                if (selectBankPos == position) {
                    holder.selectedIcon.setVisibility(View.VISIBLE)
                } else {
                    holder.selectedIcon.setVisibility(View.INVISIBLE)
                }
            }
        }

        /**
         * Only cards carrying a bean can be deleted. getOrNull makes a position beyond the current
         * list return quietly, and the request runs through TaskUtils.
         */
        private fun doDeleteBankCard(position: Int) {
            val gongMallBankCardBean = bankcardList.getOrNull(position)?.gongMallBankCardBean
            if (gongMallBankCardBean == null) return
            val params = DeleteBankCardModel.Params()
            params.thirdPlatform = accountStatus?.thirdPlatform
            params.bankCardNo = gongMallBankCardBean.bankCardNo
            TaskUtils.execTaskWithDefaults {
                MainManager.deleteBankCard(params, object : BaseApiCallback() {
                    override fun onFailed(status: VipAPIStatus?) {
                        // A null status shows nothing; an empty message falls back to a generic
                        // network-error toast.
                        if (status == null) return
                        ToastUtils.showLongToast(if (status.message.isNullOrEmpty()) "网络异常，请稍后再试" else status.message)
                    }

                    override fun onNetWorkError(status: VipAPIStatus?) {
                        if (status == null) return
                        ToastUtils.showLongToast(if (status.message.isNullOrEmpty()) "网络异常，请稍后再试" else status.message)
                    }

                    override fun onSuccess(o: Any?, i: Int, s: String?) {
                        super.onSuccess(o, i, s)
                        // Only a result code of 1 counts as a deletion. The list is then queried
                        // again for the current mode, and the delete broadcast goes out at once,
                        // without waiting for that query.
                        if (i == 1) {
                            if (this@WithdrawBlankListFragment.isGongMall) {
                                var param = GongMallBankCardsModel.Param()
                                param.thirdPlatform = accountStatus?.thirdPlatform
                                IncomeTaxController.getInstance().queryGongMallBankCards(param, object : BaseApiCallback() {
                                    override fun onSuccess(data: Any) {
                                        if (data is GongMallBankCardsModel.Entity) {
                                            // Each returned bean is wrapped in a BankCardEntity
                                            // carrying its card number as innerAgreeNo, its bank
                                            // name and the bean itself. A null or empty result
                                            // still yields an empty list, which clears the rows.
                                            var bankCardListEntity = BankCardListEntity()
                                            var bankcardList = ArrayList<BankCardEntity>()
                                            val entity = data
                                            val beans = entity.bankCardList
                                            if (beans != null && beans.isNotEmpty()) {
                                                for (bean in beans) {
                                                    val bankCardEntity = BankCardEntity()
                                                    bankCardEntity.innerAgreeNo = bean.bankCardNo
                                                    bankCardEntity.bankName = bean.bankName
                                                    bankCardEntity.gongMallBankCardBean = bean
                                                    bankcardList.add(bankCardEntity)
                                                }
                                            }
                                            bankCardListEntity.bankcardList = bankcardList
                                            refreshList(bankCardListEntity)
                                        }
                                    }

                                    // Query failures are ignored, so the rows keep their old
                                    // content, including the deleted card.
                                    override fun onFailed(status: VipAPIStatus) {
                                    }

                                    override fun onNetWorkError(status: VipAPIStatus) {
                                    }
                                })
                            } else {
                                IncomeTaxController.getInstance().queryAccountAuth(object : BaseApiCallback() {
                                    override fun onFailed(status: VipAPIStatus) {
                                        super.onFailed(status)
                                    }

                                    override fun onNetWorkError(status: VipAPIStatus) {
                                        super.onNetWorkError(status)
                                    }

                                    override fun onSuccess(data: Any) {
                                        // On the other path, the response is cast straight to
                                        // BankCardListEntity.
                                        refreshList(data as BankCardListEntity)
                                    }
                                })
                            }
                            LocalBroadcastHelper.sendAction(BroadcastActions.withdrawBankDeleteAction)
                        }
                    }
                })
            }
        }

        /**
         * Clears and refills the existing list object in place, then selects the first selectable
         * card. In isGongMall mode that is a bean with available == 1; otherwise it is any
         * cardType other than 2. For example, types [2, 1, 1] give selectBankPos 1, and when none
         * qualifies selectBankPos keeps its previous value.
         */
        fun refreshList(bankCardListEntity: BankCardListEntity) {
            this.bankcardList.clear()
            this.bankcardList.addAll(bankCardListEntity.bankcardList)
            for (i in 0 until this.bankcardList.size) {
                val bankCardEntity = this.bankcardList[i]
                if (isGongMall) {
                    val gongMallBankCardBean = bankCardEntity.gongMallBankCardBean
                    if (gongMallBankCardBean != null && gongMallBankCardBean.available != null && gongMallBankCardBean.available == 1) {
                        selectBankPos = i
                        break
                    }
                } else if (bankCardEntity.cardType != 2) {
                    selectBankPos = i
                    break
                }
            }
            // Notifies through the fragment's adapter field, which is this instance when initData
            // created it.
            adapter?.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return bankcardList.size
        }

        /**
         * Only the right-hand confirm button deletes; the other buttons just close the dialog.
         */
        private fun showDelBankCardDialog(position: Int) {
            GeneralCommonDialog(context, "确定要解绑该银行卡吗？", "取消", "确认", object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(v: View) {}
                override fun onRightClick(v: View) {
                    doDeleteBankCard(position)
                }

                override fun onLeftClick(v: View) {}
            }).show()
        }

    }

    /**
     * Looks up every view a row uses once, when the holder is created.
     */
    private class BankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val unavailableMark: ImageView = itemView.findViewById(R.id.unavailable_mark)
        val bankLogo: VipImageView = itemView.findViewById(R.id.bank_logo)
        val bankNameText: TextView = itemView.findViewById(R.id.bank_name_text)
        val reasonText: TextView = itemView.findViewById(R.id.reason_text)
        val selectedIcon: ImageView = itemView.findViewById(R.id.selected_icon)
        val deleteButton: View = itemView.findViewById(R.id.ll_delete)
        val scrollView: HorizontalScrollView = itemView.findViewById(R.id.scrollView)
        val deleteArea: View = itemView.findViewById(R.id.bankCardDelete)
        /**
         * Sets the item layout's width to the screen width each time a holder is created,
         * regardless of the width in the inflated layout.
         */
        val itemLayout: View = itemView.findViewById<View>(R.id.item_layout)
            .apply {
                val params = layoutParams
                params.width = ScreenUtils.getScreenWidth()
                layoutParams = params
            }

    }

}
