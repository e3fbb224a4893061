package com.jalsalia.vswxk.main.ui.fragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹出的对话框Fragment的基类
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
