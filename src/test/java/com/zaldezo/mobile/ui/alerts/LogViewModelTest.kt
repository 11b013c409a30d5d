/*
 * Checks LogViewModel's paging of notifications against the server, using the server's own list,
 * fetched directly through Repository, as the reference. Each GetNotifications call requests the
 * next page. On success, the page is appended to alertsHeap and offset advances by 21. A failed
 * page must leave offset and heap unchanged, so the same page is requested again.
 */
package com.zaldezo.mobile.ui.alerts

import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.alert.AlertRemoveRequest
import com.zaldezo.mobile.datamodels.alert.AlertsRequest
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LogViewModelTest : SignedInAppTest() {
    private fun serverIds() = runBlocking { Repository().GetNotifications(AlertsRequest(0, 100)) }.body()!!.map { it.Id }

    @Test
    fun notificationsPageBy21AndRemoveDeletesOnServer() {
        signUp()
        val vm = LogViewModel()
        vm.GetNotifications()
        // The first page moves offset from 0 to 21.
        idleUntil("first page") { vm.offset == 21 }
        assertEquals(serverIds().take(21), vm.alertsHeap!!.map { it.Id })
        vm.GetNotifications()
        // Offset reaches 42 even though only 30 notifications exist: it grows by 21 per page,
        // while the second page adds only 9 to the heap.
        idleUntil("second page") { vm.offset == 42 }
        assertEquals(serverIds(), (vm.alertsResults.value as Resource.Success).data!!.map { it.Id })
        val first = vm.alertsHeap!!.first().Id
        val job = vm.RemoveNotification(AlertRemoveRequest(first))
        idleUntil("removed") { job.isCompleted }
        assertFalse(first in serverIds())
        // 30 notifications minus the removed one leaves 29.
        assertEquals(29, serverIds().size)
    }

    @Test
    fun failedPageKeepsOffsetAndHeapAndIsAskedAgain() {
        signUp()
        val vm = LogViewModel()
        vm.GetNotifications()
        idleUntil("first page") { vm.offset == 21 }
        val heap = vm.alertsHeap!!.toList()
        val token = TokenInstance.accessToken
        // With no token the next page request is refused with 401.
        TokenInstance.accessToken = null
        vm.GetNotifications()
        idleUntil("error") { vm.alertsResults.value is Resource.Error }
        assertEquals(401, vm.alertsResults.value!!.code)
        assertEquals(21, vm.offset)
        assertEquals(heap, vm.alertsHeap!!.toList())
        TokenInstance.accessToken = token
        vm.GetNotifications()
        idleUntil("second page") { vm.offset == 42 }
        // The retry asks for the second page again, so the first 21 stay as they were and the heap
        // reaches 30.
        assertEquals(heap, vm.alertsHeap!!.take(21))
        assertEquals(30, vm.alertsHeap!!.size)
    }
}
