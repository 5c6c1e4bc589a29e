package com.ixtelix.app.manager

/**
 * Sets TestAndSelectServer's strategy: stop at the first pass, or keep the lowest score.
 */
enum class TestMode {
    FIRST,
    BEST
}
