/*
 * Renders one entry of a lazy plans list as a composable function object taking the item scope and
 * an index. The index picks a plan from the list captured at construction. That plan is drawn by
 * SubscriptionPlanItem with the shared view model and theme flag, followed by a fixed gap.
 */
package com.ixtelix.app.ui.screens.subscription

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixtelix.app.data.models.SubscriptionPlan

/** Row of the plans list: the plan card followed by a spacer. */
class PlanRow(
    private val items: List<SubscriptionPlan>,
    private val viewModel: SubscriptionPlansViewModel,
    private val isDarkTheme: Boolean,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or an IndexOutOfBoundsException is thrown.
        val plan = items[index]
        SubscriptionPlanItem(plan = plan, viewModel = viewModel, isDark = isDarkTheme)
        // A 10 dp gap follows every card, including the last one.
        Spacer(Modifier.height(10.dp))
    }
}
