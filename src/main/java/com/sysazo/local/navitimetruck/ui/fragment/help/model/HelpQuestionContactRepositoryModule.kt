/*
 * Hilt module that binds HelpQuestionContactRepository to HelpQuestionContactRepositoryImpl in the
 * ViewModel component.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.model

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
class HelpQuestionContactRepositoryModule {

    /**
     * Unscoped, so each injection asks Hilt for the implementation again.
     */
    @Provides
    fun provideHelpQuestionContactRepository(
        helpQuestionContactRepositoryImpl: HelpQuestionContactRepositoryImpl
    ): HelpQuestionContactRepository {
        return helpQuestionContactRepositoryImpl
    }
}
