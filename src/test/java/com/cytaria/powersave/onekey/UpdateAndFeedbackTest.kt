/*
 * Robolectric tests for the update check and for feedback, run against the local server that the
 * Harness starts. The version helper builds a config body with a version id, notes and a download
 * link derived from the id. The update tests launch the home screen and count the dialogs shown;
 * isUpdata is also checked directly. Feedback goes through the Koin-provided FeedbackRepository,
 * before and after the server stops.
 */
package com.cytaria.powersave.onekey

import android.content.DialogInterface.*
import com.cytaria.powersave.onekey.bean.YJFeedbackBean
import com.cytaria.powersave.onekey.bean.base.YJResultData
import com.cytaria.powersave.onekey.repository.FeedbackRepository
import com.cytaria.powersave.onekey.util.YJAppSizeUtils.isUpdata
import com.cytaria.powersave.onekey.vm.YJMainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowDialog.getShownDialogs

class UpdateAndFeedbackTest : Harness() {

    /**
     * The link embeds the id, so the started intent's data shows which version's link was opened.
     */
    private fun version(id: String) = """{"version_message_info": {"versionId": "$id", "versionBody": "notes", "downloadUrl": "u:$id"}}"""

    @Test
    fun startShowsNewerVersionOnBothHomeScreens() {
        startServer(version("1.0.10"))
        val activity = launch()
        // Two dialogs are expected because each of the two home fragments runs its own check.
        waitFor { getShownDialogs().size == 2 }
        val dialog = getLatestAlertDialog()
        assertEquals(listOf(2, "发现新版本 1.0.10", "notes", true),
            listOf(getShownDialogs().size, shadowOf(dialog).title, shadowOf(dialog).message, shadowOf(dialog).isCancelable))
        dialog.getButton(BUTTON_POSITIVE).performClick()
        assertEquals("u:1.0.10", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noDialogWithoutNewerVersion() {
        startServer()
        // Cases: an equal version, a lower one ("0.10.0" vs "1.0.0", lower by number), a missing
        // key and a null value.
        for (json in listOf(version("1.0.0"), version("0.10.0"), "{}", """{"version_message_info": null}""")) {
            configs.writeText(json)
            val home = launch().supportFragmentManager.findFragmentById(R.id.fragment_home_new)!!
            // Waiting for a version result means a missing dialog cannot come from a reply that
            // has not arrived yet.
            waitFor { home.getViewModel(clazz = YJMainViewModel::class).versionInfo.value != null }
            idle()
            // The json is the assertion message, so a failure names its case.
            assertEquals(json, 0, getShownDialogs().size)
        }
        // With the server down the check fails, and still no dialog may appear.
        stopServer()
        launch()
        waitFor()
        assertEquals(0, getShownDialogs().size)
    }

    @Test
    fun versionsCompareByNumber() = assertTrue(isUpdata("1.0.9", "1.0.10") && !isUpdata("1.10", "1.9.9") && !isUpdata("1.0.0", "1.0"))

    @Test
    fun feedbackReachesServer() = runBlocking {
        val server = startServer()
        val repository = GlobalContext.get().get<FeedbackRepository>()
        assertEquals(YJResultData.Success("收到反馈：太耗电"), repository.submitFeedback(YJFeedbackBean("太耗电")))
        assertEquals(listOf("太耗电"), server.feedbacks)
        stopServer()
        // Once the server is stopped, the failure comes back as Error instead of a thrown
        // exception.
        assertTrue(repository.submitFeedback(YJFeedbackBean("again")) is YJResultData.Error)
    }
}
