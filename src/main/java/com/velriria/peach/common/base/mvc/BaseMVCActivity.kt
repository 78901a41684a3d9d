/*
 * Base screen that binds ButterKnife views and runs a fixed setup order for subclasses, with a
 * lazy progress HUD and Intent shortcuts. onCreate first lets the superclass inflate the layout
 * given to the constructor, then binds views, then calls initView before initData, so subclasses
 * can use bound views in both. The HUD and the unbinder are released together in onDestroy.
 */
package com.velriria.peach.common.base.mvc

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife
import butterknife.Unbinder

import com.blankj.utilcode.util.BarUtils
import com.kaopiz.kprogresshud.KProgressHUD
import com.velriria.peach.R

abstract class BaseMVCActivity : AppCompatActivity, View.OnClickListener {

    /**
     * The superclass inflates this layout inside super.onCreate, which is why binding runs after
     * that call and not before.
     */
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    private var mUnbinder: Unbinder? = null

    val thisActivity by lazy {
        this
    }

    /**
     * Built on first access with the loading label, a spinning style and a half-dim background;
     * cancellable means the user can close it with back.
     */
    val vHud by lazy {
        KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(resources.getString(R.string.loading))
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseView()
        initBaseData(savedInstanceState)
        initView()
        initData(savedInstanceState)
    }

    private fun initBaseView() {
        // The returned Unbinder is kept so onDestroy can release the bound view references.
        mUnbinder = ButterKnife.bind(this)
    }

    private fun initBaseData(savedInstanceState: Bundle?) {

    }

    protected abstract fun initView()

    protected abstract fun initData(saveInstanceState: Bundle?)

    protected fun transparentStatusBar() {
        BarUtils.transparentStatusBar(thisActivity)
    }

    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    protected fun startActivity(cls: Class<*>, bundle: Bundle) {
        startActivity(Intent(this, cls).putExtras(bundle))
    }

    protected fun startActivity(action: String) {
        startActivity(Intent(action))
    }

    protected fun startActivity(action: String, bundle: Bundle) {
        startActivity(Intent(action).putExtras(bundle))
    }

    protected fun startActivityForResult(cls: Class<*>, reqCode: Int) {
        startActivityForResult(Intent(this, cls), reqCode)
    }

    protected fun startActivityForResult(cls: Class<*>, bundle: Bundle, reqCode: Int) {
        startActivityForResult(Intent(this, cls).putExtras(bundle), reqCode)
    }

    override fun onDestroy() {
        // Reading vHud here builds the HUD if it was never shown; any showing dialog is dismissed
        // before the activity is torn down.
        vHud.dismiss()
        mUnbinder?.unbind()
        super.onDestroy()
    }

}
