package com.zaldezo.mobile.ui.reportproblem

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.ui.MainActivity
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Stands in for the system's document provider: answers a picked file's name and size. */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            // One row: the display name is the URI's last path segment, and the size is 4 plus its
            // length. For ASCII names that equals the byte count of the "IMG:"-prefixed content
            // that pick registers. A URI with no path segment throws.
            addRow(arrayOf<Any>(uri.lastPathSegment!!, 4 + uri.lastPathSegment!!.length))
        }
    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

class ReportProblemFragmentTest : SignedInAppTest() {

    private fun pick(a: MainActivity, name: String) {
        a.findViewById<View>(R.id.btnUpload).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val picker = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        val uri = Uri.parse("content://picked.files/$name")
        // The stream is registered before the result is delivered, so the content is there
        // whenever the screen reads the URI.
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream("IMG:$name".toByteArray()) }
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri))
        idleUntil("picked $name") { a.findViewById<View>(R.id.fileUploadLayout).visibility == View.VISIBLE }
    }

    private fun open(a: MainActivity) {
        // Registering PickedFiles under the picked.files authority lets the screen's name and size
        // queries for picked URIs resolve, so it must come before any pick.
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
        nav(a).navigate(R.id.report_problem)
        idleUntil("report screen") { a.findViewById<View>(R.id.btnReport) != null }
    }

    @Test
    fun reportsProblemWithProfileSubjectAndAttachment() {
        launch().use { c ->
            val a = c.get()
            val email = signIn(a, "Ann", "Lee")
            open(a)
            assertEquals("Ann Lee", a.findViewById<EditText>(R.id.etName).text.toString())
            assertEquals(email, a.findViewById<EditText>(R.id.etEmail).text.toString())
            val subject = a.findViewById<AutoCompleteTextView>(R.id.macSelectProblem)
            assertEquals(5, subject.adapter.count)
            // Passing false to setText fills the subject without filtering, so no dropdown opens;
            // item 0 is what the server later receives as "Can't log in".
            subject.setText(subject.adapter.getItem(0).toString(), false)
            a.findViewById<EditText>(R.id.etDescription).setText("The login button does nothing.")
            pick(a, "screenshot_of_the_login_error.png")
            // Names longer than 25 characters keep their first 21 and get "...": the 33-character
            // name here becomes "screenshot_of_the_log...".
            assertEquals("screenshot_of_the_log...", a.findViewById<EditText>(R.id.etFile).text.toString())

            a.findViewById<View>(R.id.btnReport).performClick()
            idleUntil("Problem reported") { toast() == "Problem reported" }
            val parts = server.reportedProblems().last()
            assertEquals("Ann Lee", parts["name"]!!.text())
            assertEquals(email, parts["email"]!!.text())
            assertEquals("Can't log in", parts["subject"]!!.text())
            assertEquals("The login button does nothing.", parts["message"]!!.text())
            // The upload keeps the shortened name as the attachment's filename, while the body is
            // the full registered content.
            assertEquals("screenshot_of_the_log...", parts["attachment"]!!.filename())
            assertEquals("IMG:screenshot_of_the_login_error.png", parts["attachment"]!!.text())
        }
    }

    @Test
    fun namesPast25CharactersAreShortenedAndCloseDropsTheAttachment() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            open(a)
            val file = a.findViewById<EditText>(R.id.etFile)
            pick(a, "exactly_twenty_five_c.png")
            // At exactly 25 characters the name is shown unchanged; the 26-character name picked
            // next is cut to 21 characters plus "...".
            assertEquals("exactly_twenty_five_c.png", file.text.toString())
            a.findViewById<View>(R.id.imgClose).performClick()
            assertEquals(View.GONE, a.findViewById<View>(R.id.fileUploadLayout).visibility)
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btnUpload).visibility)
            pick(a, "twenty_six_characters_.png")
            assertEquals("twenty_six_characters...", file.text.toString())
            // Closing after the second pick removes that attachment too, so the report sent next
            // has no attachment part.
            a.findViewById<View>(R.id.imgClose).performClick()
            a.findViewById<View>(R.id.btnReport).performClick()
            idleUntil("Problem reported") { toast() == "Problem reported" }
            assertTrue("attachment" !in server.reportedProblems().last())
        }
    }
}
