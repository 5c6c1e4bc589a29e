package com.ixtelix.app.ui.theme

/**
 * Represents the application's theme mode.
 */
enum class ThemeMode {
    LIGHT,
    DARK,
    /**
     * Follows the system dark-mode setting instead of a fixed scheme.
     */
    AUTO
}
