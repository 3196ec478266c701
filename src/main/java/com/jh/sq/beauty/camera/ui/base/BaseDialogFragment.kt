/*
 * Loading dialog used by BaseActivity. show stores the message resource and cancelable flag, then
 * adds the fragment under a fixed tag with a state-loss-tolerant transaction, and onViewCreated
 * writes the message into tvMessage. The isShown flag is guarded by DIALOG_LOCK in both show and
 * dismiss. It turns repeated show calls into no-ops until a dismiss succeeds.
 */
package com.jh.sq.beauty.camera.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jh.sq.beauty.camera.R

class BaseDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): BaseDialogFragment {
            return BaseDialogFragment()
        }
    }

    /**
     * Stays null until show runs; onViewCreated then falls back to R.string.loading.
     */
    private var messageResId: Int? = null
    /**
     * Set once show adds the fragment. It goes back to false only after a successful dismiss or a
     * failed add.
     */
    private var isShown = false
    private val DIALOG_LOCK = Any()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage: TextView = requireView().findViewById(R.id.tvMessage)
        tvMessage.text = getString(messageResId ?: R.string.loading)
    }

    fun show(manager: FragmentManager, messageResId: Int, isCancelable: Boolean = false) {
        this.messageResId = messageResId
        this.isCancelable = isCancelable
        synchronized(DIALOG_LOCK) {
            if (!isShown) {
                // Removes this fragment from the manager before it is added again.
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val ft = manager.beginTransaction()
                        ft.add(this, "progressDialogFragment")
                        ft.commitAllowingStateLoss()
                        isShown = true
                    }
                } catch (ex: Exception) {
                    // A failed add leaves isShown false, so the next show tries again.
                    isShown = false
                }
            }
        }
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                // The state-loss-tolerant call lets dismissal run after the activity has saved its
                // state. If it throws, isShown stays true.
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (ignored: Exception) {
                isShown = true
            }
        }
    }

}
