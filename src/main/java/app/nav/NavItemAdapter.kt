package app.nav

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.ConfigStyle
import app.core.IconLoadJob
import app.menu.MenuEntry
import app.webview.LoginController
import app.widgets.ClickHandler
import com.welsavel.shoecarnival.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The rows of a section's side menu (a drawer); a click opens the row's link through [callback].
 */
class NavItemAdapter(
    private val context: AppCompatActivity,
    @JvmField val callback: LoginController,
    private val items: List<MenuEntry>,
    private val style: ConfigStyle
) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MenuEntry = items[position]

    /**
     * The row id is the row's position.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val row = LayoutInflater.from(context).inflate(R.layout.navbar_menu_item, parent, false)
        row.findViewById<TextView>(R.id.menu_title)!!.apply {
            text = item.title
            // parseColor throws IllegalArgumentException for a color text it cannot read.
            setTextColor(Color.parseColor(style.sideMenuItemTextColor))
            // The size is taken in sp.
            textSize = style.sideMenuItemFontSize
        }
        // Each row's handler carries that row's entry, so a click opens the link of the clicked
        // row.
        row.setOnClickListener(ClickHandler(this, 2, item))
        if (item.icon != null) {
            // The icon loads on the main thread after the row is returned; rows without an icon
            // skip loading.
            MainScope().launch(Dispatchers.Main) { IconLoadJob(row, item, 2).runSuspended() }
        }
        return row
    }
}
