/*
 * Queues dialogs by priority and shows them one at a time. Callers wrap an Android Dialog or a
 * DialogFragment in a DialogModule, and the add methods insert it into a shared LinkedList kept
 * sorted so lower dialogLevel values come first. startShowDialog pops the head and shows it, gated
 * by a cross-process boolean flag and by hasDialogShow, so at most one dialog from this queue is
 * on screen. For a plain Dialog, the dismiss listener clears that state and schedules the next
 * attempt; the advert fragment type is cleared through dismissCurDialog. clearGlobalDialog empties
 * the queue and resets the flag.
 */
package com.jalsalia.vswxk.main.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.ui.fragment.WxkAdvertDialogFragment;

import java.util.Collections;
import java.util.LinkedList;

import app.res3.SessionUtils;

/**
 * 弹框管理类
 */
public class DialogManagerController {

    /**
     * Eager singleton; all callers share the one queue and the show state held in the fields
     * below.
     */
    private final static DialogManagerController mController = new DialogManagerController();

    /**
     * Created lazily by whichever add method or getter runs first; methods that only read it check
     * for null.
     */
    private LinkedList<DialogModule> globalDialogList;

    /**
     * Set only after startShowDialog has shown a dialog, and cleared on dismiss of a plain Dialog
     * or in dismissCurDialog.
     */
    private DialogModule curDialog;  //当前弹框

    /**
     * Overwritten from the cross-process store on every startShowDialog call, so a value set
     * through setIsUpdateCallback does not decide whether a dialog is shown.
     */
    private boolean isUpdateCallback = false;

    /**
     * True while a dialog from this queue is shown; startShowDialog returns early while it is set,
     * which keeps display to one at a time.
     */
    private boolean hasDialogShow = false;

    public static DialogManagerController getInstance() {
        return mController;
    }

    @SuppressWarnings("unchecked")
    private void sortDialogList() {
        if (globalDialogList == null) {
            return;
        }
        // DialogModule.compareTo puts a higher dialogLevel first, and reverseOrder flips that, so
        // the list ends up ascending: levels 3, 1, 2 become 1, 2, 3. The sort is stable, so equal
        // levels keep their insertion order.
        Collections.sort(globalDialogList, Collections.reverseOrder());

    }

    /**
     * 添加dialog并弹出
     */
    public synchronized void addDialogAndShow(DialogFragment dialogFragment, int dialogLevel, DialogDismissListener dialogDismissListener) {
        DialogModule module = null;
        if (dialogFragment != null) {
            module = new DialogModule();
            module.dialogLevel = dialogLevel;
            module.ucode = SessionUtils.getUcode();
            module.dialogView = dialogFragment;
            if (dialogDismissListener != null) {
                module.dialogDismissListener = dialogDismissListener;
            }

        }

        if (module == null) {
            return;
        }

        // Delegates to the module overload, which enqueues, re-sorts and then tries to show.
        addDialogAndShow(module);
    }


    /**
     * 添加dialog并弹出
     */
    public synchronized void addDialogAndShow(Dialog dialogFragment, int dialogLevel, DialogDismissListener dialogDismissListener) {
        DialogModule module = null;
        if (dialogFragment != null) {
            module = new DialogModule();
            module.dialogLevel = dialogLevel;
            module.ucode = SessionUtils.getUcode();
            module.dialogView = dialogFragment;
            if (dialogDismissListener != null) {
                module.dialogDismissListener = dialogDismissListener;
            }

        }

        if (module == null) {
            return;
        }

        addDialogAndShow(module);

    }

    public void addDialogView(DialogFragment dialogFragment, int dialogLevel) {
        DialogModule module = null;
        if (dialogFragment != null) {
            module = new DialogModule();
            module.dialogLevel = dialogLevel;
            module.ucode = SessionUtils.getUcode();
            module.dialogView = dialogFragment;
        }

        if (module == null) {
            return;
        }

        // Only enqueues and sorts; nothing is shown until startShowDialog runs.
        addDialogView(module);
    }

    public void addDialogView(Dialog dialog, int dialogLevel) {
        DialogModule module = null;
        if (dialog != null) {
            // Unlike the other builders, ucode is not assigned here, so it stays null.
            module = new DialogModule();
            module.dialogLevel = dialogLevel;
            module.dialogView = dialog;
        }

        if (module == null) {
            return;
        }

        addDialogView(module);
    }

    /**
     * 添加到队列
     */
    public void addDialogView(DialogModule dialogViewModule) {
        if (globalDialogList == null) {
            globalDialogList = new LinkedList<>();
        }
        globalDialogList.add(dialogViewModule);
        sortDialogList();
    }


    /**
     * 添加到队列头部并尝试弹出
     */
    public void addDialogViewToFirst(Dialog dialogFragment, DialogDismissListener dialogDismissListener) {
        DialogModule module = null;
        if (dialogFragment != null) {
            module = new DialogModule();
            // Level 0 sorts ahead of any positive level once a later add re-sorts the list.
            module.dialogLevel = 0;//优先级最高
            module.ucode = SessionUtils.getUcode();
            module.dialogView = dialogFragment;
            if (dialogDismissListener != null) {
                module.dialogDismissListener = dialogDismissListener;
            }

        }

        if (module == null) {
            return;
        }
        addDialogViewToFirst(module);
    }

    /**
     * 添加到队列头部并尝试弹出
     */
    public void addDialogViewToFirst(DialogModule dialogViewModule) {
        if (globalDialogList == null) {
            globalDialogList = new LinkedList<>();
        }

        // Inserted at the head without sorting, so startShowDialog pops it next unless a dialog is
        // already showing.
        globalDialogList.add(0, dialogViewModule);
        startShowDialog();
    }


    /**
     * 添加到队列
     */
    public void addDialogView(int index, DialogModule dialogViewModule) {
        if (globalDialogList == null) {
            globalDialogList = new LinkedList<>();
        }
        globalDialogList.add(index, dialogViewModule);
        sortDialogList();
    }


    public synchronized void addDialogAndShow(DialogModule dialogViewModule) {
        addDialogView(dialogViewModule);
        startShowDialog();
    }


    public DialogModule getCurDialog() {
        return curDialog;
    }

    public DialogModule getDialog() {
        if (globalDialogList == null || globalDialogList.size() <= 0) {
            return null;
        }
        // pop removes the head, so the returned module leaves the queue whether or not it is later
        // shown.
        return globalDialogList.pop();
    }

    public LinkedList<DialogModule> getGlobalDialogList() {
        if (globalDialogList == null) {
            globalDialogList = new LinkedList<>();
        }
        // Returns the live list, so changes made by the caller bypass sorting.
        return globalDialogList;
    }

    public void setIsUpdateCallback(boolean result) {
        VSLog.debug("setIsUpdateCallback result:" + result);

        isUpdateCallback = result;
    }

    public synchronized void startShowDialog() {
        try {

            // The flag in the cross-process store must be true before anything is shown; while it
            // is false, added dialogs just wait in the queue.
            isUpdateCallback = KvStore.getCrossProcess().getBool("key_version_uddate_sign", false);

            if (!isUpdateCallback) {
                return;
            }

            if (hasDialogShow) {
                return;
            }

            DialogModule dialogModule = getDialog();

            if (dialogModule != null) {

                // Only a Dialog or a WxkAdvertDialogFragment is shown. Any other type has already
                // been popped, so it is dropped and the recursive call tries the next module
                // without touching curDialog or hasDialogShow.
                if (dialogModule.dialogView instanceof Dialog) {
                    Dialog dialog = (Dialog) dialogModule.dialogView;
                    dialog.setOnDismissListener(di -> {

                        // Reset before posting, so the delayed startShowDialog call finds no
                        // dialog showing.
                        hasDialogShow = false;

                        curDialog = null;

                        //延迟后检测下一个弹框
                        new Handler().postDelayed(this::startShowDialog, 500);

                        // The next attempt runs 500 ms later on the Handler of the thread that ran
                        // the dismiss; the caller's own listener is invoked right after posting.
                        if (dialogModule.dialogDismissListener != null) {
                            dialogModule.dialogDismissListener.onDialogDismiss(di);
                        }
                    });

                    dialog.show();
                } else if (dialogModule.dialogView instanceof WxkAdvertDialogFragment) {
                    ((WxkAdvertDialogFragment) dialogModule.dialogView).show();
                } else {
                    // Not showable here, so move on to the next queued dialog.
                    startShowDialog();
                    return;
                }

                // Reached only after show() returned, for either shown type.
                curDialog = dialogModule;

                hasDialogShow = true;
            }
        } catch (Exception e) {

        }
    }

    public void dismissCurDialog() {
        if (curDialog == null) {
            return;
        }
        // Only the advert fragment type is handled here; a plain Dialog resets this state in its
        // own dismiss listener. Nothing here calls startShowDialog, so the next queued dialog
        // waits for another call.
        if (curDialog.dialogView instanceof WxkAdvertDialogFragment) {
            ((WxkAdvertDialogFragment) curDialog.dialogView).dismiss();
            hasDialogShow = false;
            curDialog = null;
        }

    }


    public void clearGlobalDialog() {
        if (globalDialogList != null) {
            globalDialogList.clear();
        }

        isUpdateCallback = false;

        hasDialogShow = false;

        // Persisting false makes every later startShowDialog return early until the flag is set
        // true again in the store; curDialog is left as it is.
        KvStore.getCrossProcess().setBool("key_version_uddate_sign", false);
    }

    /**
     * Carries one queued dialog: its level, the session ucode at creation, the Dialog or fragment
     * to show, and an optional listener called after the controller's own dismiss handling.
     */
    public static class DialogModule<T> implements DialogDismissListener, Comparable<DialogModule> {
        public String ucode;
        public int dialogLevel;
        public T dialogView;
        public DialogDismissListener dialogDismissListener;

        /**
         * Left empty; the controller calls dialogDismissListener rather than this method.
         */
        @Override
        public void onDialogDismiss(DialogInterface dialog) {

        }

        @Override
        public int compareTo(DialogModule dialogModule) {
            // The arguments are swapped, so a higher dialogLevel compares as smaller;
            // sortDialogList then reverses this again.
            return Integer.compare(dialogModule.dialogLevel, this.dialogLevel);
        }
    }

    public interface DialogDismissListener {
        void onDialogDismiss(DialogInterface dialog);
    }


}
