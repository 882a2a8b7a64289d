/*
 * Adds a login listener and notification-permission handling to the base activity. Permission
 * results and rationale checks all go through one permission controller that is built lazily.
 */
package com.mivario.shoecarnivalqa

import android.os.Bundle
import app.login.MainActivity as BaseActivity
import app.login.MainPresenter as BrowserManager
import app.webview4.LoginEventHandler as LoginListener
import app.setup.PermissionControllerBuilder

class MainActivity : BaseActivity() {

    /**
     * The builder is made and configured at construction, but build() runs only on the first read
     * of permissionManager.value.
     */
    private val permissionManager = PermissionControllerBuilder(this).apply {
        sessionsInterval = 3
    }.let { builder -> lazy { builder.build() } }
    private val controllerHolder = lazy { (this as BaseActivity).controller }
    val controller: BrowserManager
        get() = controllerHolder.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // controller is first read here, after super.onCreate.
        controller.setLoginListener(LoginListener(this))

        permissionManager.value.requestNotificationsIfEligible()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.value.handlePermissionResult(requestCode, grantResults)
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        // The base class's own answer is computed and passed in; the permission controller decides
        // the final result.
        return permissionManager.value.shouldShowRationale(permission, super.shouldShowRequestPermissionRationale(permission))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
