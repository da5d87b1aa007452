/*
 * Holds the Context given at construction and returns it either unchanged or resolved to its
 * Application by Hilt's Contexts helper.
 */
package app.di2;

import android.app.Application;
import android.content.Context;

import dagger.hilt.android.internal.Contexts;

/**
 * アプリケーションコンテキストを提供するためのクラス
 */
public final class AppContextModule {

	private final Context context;

	public AppContextModule(Context context) {
		this.context = context;
	}

	Application provideApplication() {
        return Contexts.getApplication(context);
	}

	Context provideContext() {
		return context;
	}
}
