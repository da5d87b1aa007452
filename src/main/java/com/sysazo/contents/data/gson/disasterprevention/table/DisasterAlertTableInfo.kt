/*
 * Sealed base shared by the coded and measured alert entry classes.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import java.io.Serializable

sealed class DisasterAlertTableInfo : Serializable
