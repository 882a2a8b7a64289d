package login

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.auth.LoginSection
import app.browser.TaggedPair
import app.login.SectionPopulator

/**
 * The login section of a config that shows no login page: loading it completes it at once, so
 * the tabs follow. [kind] is the screen state it stands for.
 */
class EmptyLoginSection(private val context: AppCompatActivity, @JvmField val kind: Int) : LoginSection {
    private var view: View? = null
    private var onComplete: Runnable? = null
    private var populator: SectionPopulator? = null

    override fun setListener(listener: TaggedPair) {}

    override fun createView(): View = View(context).apply { visibility = View.GONE }.also { view = it }

    override fun content(): View? = view

    override fun show() {}

    override fun hide() {}

    override fun clear() {
        view = null
    }

    override fun load() {
        onComplete?.run()
    }

    override fun setOnCompleteListener(listener: Runnable) {
        onComplete = listener
    }

    override fun handleBackPressed(): Boolean = false

    override fun refresh() {}

    override fun attach(populator: SectionPopulator) {
        this.populator = populator
    }
}
