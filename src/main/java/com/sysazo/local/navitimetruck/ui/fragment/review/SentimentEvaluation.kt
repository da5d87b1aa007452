/*
 * Three satisfaction states, each paired with a lowercase string value.
 */
package com.sysazo.local.navitimetruck.ui.fragment.review

enum class SentimentEvaluation(val value: String) {
    NONE("none"),
    UNSATISFIED("unsatisfied"),
    SATISFIED("satisfied")
}
