package com.zaldezo.mobile.ui.clubs

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Reads and clicks the Compose cards through the semantics tree of the screen's ComposeView. */
fun composeNodes(view: View): List<SemanticsNode> {
    fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
    return when (view) {
        is RootForTest -> walk(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}

fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + children.flatMap { it.texts() }

/**
 * Measures the Compose roots again: Compose lays out (and so composes the visible list items) when
 * measured or drawn, and nothing draws under Robolectric.
 */
fun measured(a: MainActivity): View = a.window.decorView.also { root ->
    fun walk(v: View) {
        if (v is RootForTest && v.width > 0) {
            v.forceLayout()
            v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
            v.layout(v.left, v.top, v.right, v.bottom)
        } else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(root)
}

fun composeTexts(a: MainActivity) = composeNodes(measured(a)).flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } ?: emptyList() }

/** Clicks the first clickable node whose own subtree holds the text (null: holds no text at all). */
fun composeClick(a: MainActivity, text: String?) {
    val node = composeNodes(measured(a)).first {
        it.config.getOrNull(SemanticsActions.OnClick) != null && (if (text == null) it.texts().isEmpty() else text in it.texts())
    }
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

/**
 * Runs in its own sandbox (the extra instrumented package only sets it apart): Compose's frame
 * dispatcher keeps the first test's Choreographer, so recompositions stall in a sandbox where an
 * earlier test already showed a Compose screen.
 */
@Config(instrumentedPackages = ["com.zaldezo.mobile.clubs"])
class ClubsFragmentTest : SignedInAppTest() {

    @Test
    fun cardsShowClubsApplyCancelAndAddOpensNewClub() {
        launch().use { c ->
            val a = c.get()
            val email = signUp()
            nav(a).navigate(R.id.clubs)
            idleUntil("club cards") { "Dividend Keepers" in composeTexts(a) }
            val texts = composeTexts(a)
            val i = texts.indexOf("Aiko Brandt")
            assertEquals(listOf("Aiko Brandt", "Advisor", "APPLY FOR MEMBERSHIP", "Dividend Keepers"), texts.subList(i, i + 4))
            assertTrue(texts[i + 4], texts[i + 4].contains("2022"))
            assertEquals("Income investing with dividend growers.", texts[i + 5])

            composeClick(a, "APPLY FOR MEMBERSHIP")
            idleUntil("pending") { "APPROVAL PENDING" in composeTexts(a) }
            assertEquals(setOf(5), server.user(email).clubApplications())
            composeClick(a, "Cancel")
            idleUntil("withdrawn") { server.user(email).clubApplications().isEmpty() && "APPROVAL PENDING" !in composeTexts(a) }

            composeClick(a, null)
            idleUntil("new club") { nav(a).currentDestination?.id == R.id.new_club }
        }
    }

    @Test
    fun searchTheServerRefusesShowsItsError() {
        val vm = ClubsViewModel()
        idleUntil("clubs") { vm.state.value.clubs.items.isNotEmpty() }
        // Only members' own clubs, asked while signed out.
        vm.SearchTraderClubs(vm.allSearchTraderClubsRequest.copy(request = vm.allSearchTraderClubsRequest.request.copy(MyClubsOnly = true)))
        idleUntil("error") { vm.state.value.error.isNotEmpty() }
        assertEquals("HTTP 401 Unauthorized", vm.state.value.error)
    }
}
