package com.mivario.shoecarnivalqa

import android.Manifest
import app.auth.LoginStateManager
import app.setup.PermissionController
import app.setup.PermissionControllerBuilder
import app.webview4.LoginEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.ProgramStart

/** The jobs of com.mivario.shoecarnivalqa.MainActivity, from the program's start. */
@RunWith(RobolectricTestRunner::class)
class MainActivityJobsTest {
    @Test
    fun theLoginListenerHearsTheAppsLoginState() {
        val activity = ProgramStart.start().get()
        val loginState = activity.controller.dataManager as LoginStateManager
        // The handler must hold this activity, not one from an earlier start.
        assertTrue(loginState.listeners.any { it is LoginEventHandler && it.activity === activity })
    }

    @Test
    fun notificationPermissionIsAskedInTheFirstSessionAndEveryThirdAfterIt() {
        // Each start is a new session. The activity is torn down fully so the next start counts as
        // another one.
        val asked = (1..5).map { session ->
            val controller = ProgramStart.start()
            val request = shadowOf(controller.get()).lastRequestedPermission
            controller.pause().stop().destroy()
            request?.requestedPermissions?.toList() == listOf(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Sessions 1 and 4 ask: the first session, then every third one after it.
        assertEquals(listOf(true, false, false, true, false), asked)
    }

    @Test
    fun anAnswerEndsTheWaitAndOnlyItsOwnRequestCodeCounts() {
        val activity = ProgramStart.start().get()
        val controller: PermissionController = PermissionControllerBuilder(activity).build()
        controller.requestNotificationsIfEligible()
        assertTrue(controller.awaitingAnswer)
        // A result under another request code leaves the wait on.
        controller.handlePermissionResult(PermissionController.REQUEST_CODE + 1, intArrayOf(-1))
        assertTrue(controller.awaitingAnswer)
        controller.handlePermissionResult(PermissionController.REQUEST_CODE, intArrayOf(-1))
        assertFalse(controller.awaitingAnswer)
        // A sessionsInterval of 0 yields no controller, whether build() throws or returns null.
        assertNull(runCatching { PermissionControllerBuilder(activity).apply { sessionsInterval = 0 }.build() }.getOrNull())
    }
}
