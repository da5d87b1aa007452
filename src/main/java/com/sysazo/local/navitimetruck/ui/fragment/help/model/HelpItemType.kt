/*
 * Lists the entries of the help menu, each with a string resource for its label and a flag,
 * isHiddenForFixedType, marking entries hidden for the fixed type.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

/**
 * The flag defaults to false, so only QUESTION_CONTACT, OPINION and
 * HELP_SPECIFIED_COMMERCIAL_TRANSACTIONS_LAW set it to true; a new entry gets false unless it
 * passes true.
 */
enum class HelpItemType(@StringRes val stringResId: Int, val isHiddenForFixedType: Boolean = false) {
    QUESTION_CONTACT(R.string.help_question_contact, true),
    OPINION(R.string.help_opinion, true),
    TERMS(R.string.help_terms),
    PROVIDE_INFORMATION(R.string.help_provide_information),
    PERSONAL_INFORMATION(R.string.help_personal_information),
    HELP_SPECIFIED_COMMERCIAL_TRANSACTIONS_LAW(R.string.help_specified_commercial_transactions_law, true),
    TRADEMARK(R.string.help_trademark),
    DISCLAIMER(R.string.help_disclaimer),
    OPEN_SOURCE_LICENSE(R.string.help_open_source_license),
    ABOUT_APP(R.string.help_about_app),
}
