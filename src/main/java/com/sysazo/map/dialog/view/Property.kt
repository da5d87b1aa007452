/*
 * Pairs a ConstraintLayout scope with a constrained reference so both can be passed as one value.
 */
package com.sysazo.map.dialog.view

import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

data class Property(
    val scope: ConstraintLayoutScope,
    val ref: ConstrainedLayoutReference
)
