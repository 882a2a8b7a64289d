package config

import app.config.ConfigFeature

/**
 * A section feature: the section's tab shows the cart count as a badge; [showZero] says whether a
 * count of zero shows too.
 */
class CartBadgeFeature(@JvmField val showZero: Boolean?) : ConfigFeature()
