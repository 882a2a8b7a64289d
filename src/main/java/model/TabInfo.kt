package model

import image.ImageSource
import tabbar.BadgeMode

/** What a tab of the tab bar shows: its icon, the icon while selected, its badge and its title. */
class TabInfo(
    @JvmField val icon: ImageSource?,
    @JvmField val selectedIcon: ImageSource?,
    @JvmField val badge: BadgeMode,
    @JvmField val title: String,
)
