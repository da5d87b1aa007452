package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.PostBreakSpotRepository;

import jg.a_2;

/**
 * Builds PostBreakSpotViewModel from one a_2 source, asked again on each get() call, so every call
 * returns a new instance.
 */
public final class PostBreakSpotViewModel_Factory implements a_2<PostBreakSpotViewModel> {
    private final a_2<PostBreakSpotRepository> repositoryProvider;

    public PostBreakSpotViewModel_Factory(a_2<PostBreakSpotRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PostBreakSpotViewModel get() {
        return newInstance(repositoryProvider.get());
    }

    public static PostBreakSpotViewModel_Factory create(
            a_2<PostBreakSpotRepository> repositoryProvider) {
        return new PostBreakSpotViewModel_Factory(repositoryProvider);
    }

    public static PostBreakSpotViewModel newInstance(PostBreakSpotRepository postBreakSpotRepository) {
        return new PostBreakSpotViewModel(postBreakSpotRepository);
    }
}
