package com.sysazo.contents.data.gson.disasterprevention

import java.io.Serializable

/**
 * 防災情報の各項目の基底クラス
 */
sealed class DisasterPreventionIssue : Serializable
