/*
 * Question entries of the help contact screen, each with a title and description string resource;
 * the repository maps each entry to the contents URL it fetches.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

enum class HelpQuestionItemType(@StringRes val titleResId: Int, @StringRes val descriptionResId: Int) {
    QUESTION_AND_CONTACT(
        R.string.help_question_and_contact_title,
        R.string.help_question_and_contact_sub_text,
    ),
    FAQ_SUPPORT_NUMBER(
        R.string.help_faq_support_number_title,
        R.string.help_faq_support_number_sub_text,
    ),
}
