/*
 * Declares a single injection hook for NaviApplication; SingletonComponentBase extends it.
 */
package com.sysazo.application;

public interface ApplicationInjector{
    void injectApplication(NaviApplication naviApplication);
}
