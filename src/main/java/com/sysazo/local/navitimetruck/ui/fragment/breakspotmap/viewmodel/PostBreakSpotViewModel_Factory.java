/*
 * Supplies PostBreakSpotViewModel for injection: create() or the constructor stores a Provider of
 * PostBreakSpotRepository, and get() fetches a repository from it and passes it to newInstance,
 * which runs the ViewModel constructor.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel;

import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.PostBreakSpotRepository;

import javax.inject.Provider;

/**
 * Builds PostBreakSpotViewModel from one Provider source, asked again on each get() call, so every call
 * returns a new instance.
 */
public final class PostBreakSpotViewModel_Factory implements Provider<PostBreakSpotViewModel> {
    private final Provider<PostBreakSpotRepository> repositoryProvider;

    public PostBreakSpotViewModel_Factory(Provider<PostBreakSpotRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PostBreakSpotViewModel get() {
        // The repository is fetched from repositoryProvider at this point, so it may be a
        // different object on each call, depending on that provider.
        return newInstance(repositoryProvider.get());
    }

    public static PostBreakSpotViewModel_Factory create(
            Provider<PostBreakSpotRepository> repositoryProvider) {
        return new PostBreakSpotViewModel_Factory(repositoryProvider);
    }

    public static PostBreakSpotViewModel newInstance(PostBreakSpotRepository postBreakSpotRepository) {
        return new PostBreakSpotViewModel(postBreakSpotRepository);
    }
}
