package com.sysazo.map.dialog.view

import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.c_2

/**
 * Bundles a ConstraintLayoutScope with the ref passed alongside it.
 */
data class Property(
    val scope: ConstraintLayoutScope,
    val ref: c_2
)
