/*
 * Fragment counterpart of the base activity: once the view exists it binds ButterKnife to that
 * view, then calls initView with it and initData with the saved state. Binding is per view rather
 * than per fragment, so the unbinder and HUD are released in onDestroyView, which can run while
 * the fragment instance lives on. Intent shortcuts build from the fragment's context.
 */
package com.velriria.peach.common.base.mvc

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.kaopiz.kprogresshud.KProgressHUD
import com.velriria.peach.R

abstract class BaseMVCFragment : Fragment, View.OnClickListener {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    private var mUnbinder: Unbinder? = null

    protected val thisFragment by lazy {
        this
    }

    /**
     * Cast on first access and then cached; the host activity must be a BaseMVCActivity or this
     * cast throws.
     */
    val thisActivity by lazy {
        activity as BaseMVCActivity
    }

    protected val vHud by lazy {
        // Built from context on first access, so its first use must come while the fragment is
        // attached.
        KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(resources.getString(R.string.loading))
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBaseView(view)
        initBaseData(savedInstanceState)
        initView(view)
        initData(savedInstanceState)
    }

    private fun initBaseView(contentView: View) {
        // Binding to contentView limits lookups to this fragment's own layout instead of the whole
        // activity.
        mUnbinder = ButterKnife.bind(this, contentView)
    }

    private fun initBaseData(savedInstanceState: Bundle?) {

    }

    protected abstract fun initView(contentView: View)

    protected abstract fun initData(saveInstanceState: Bundle?)

    protected fun startActivity(cls: Class<*>) {
        startActivity(Intent(context, cls))
    }

    protected fun startActivity(cls: Class<*>, bundle: Bundle) {
        startActivity(Intent(context, cls).putExtras(bundle))
    }

    protected fun startActivity(action: String) {
        startActivity(Intent(action))
    }

    protected fun startActivity(action: String, bundle: Bundle) {
        startActivity(Intent(action).putExtras(bundle))
    }

    protected fun startActivityForResult(cls: Class<*>, reqCode: Int) {
        startActivityForResult(Intent(context, cls), reqCode)
    }

    protected fun startActivityForResult(cls: Class<*>, bundle: Bundle, reqCode: Int) {
        startActivityForResult(Intent(context, cls).putExtras(bundle), reqCode)
    }

    override fun onDestroyView() {
        // Releasing here rather than in onDestroy matches the view lifecycle, since a new view
        // gets a fresh binding in onViewCreated.
        vHud.dismiss()
        mUnbinder?.unbind()
        super.onDestroyView()
    }

}
