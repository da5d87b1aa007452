/*
 * Component-side hook that injects dependencies into a given AgreementActivity.
 */
package com.sysazo.local.navitimetruck.ui.activity;

public interface AgreementActivity_GeneratedInjector {
    void injectAgreementActivity(AgreementActivity activity);
}
