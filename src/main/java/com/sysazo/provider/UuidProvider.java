/*
 * When this class loads, the static block sets the UUID library to use ServiceProvider.Sysazo.
 */
package com.sysazo.provider;

import com.sysazo.uuid.AbstractSysazoUuidProvider;
import com.sysazo.uuid.ServiceProvider;

public class UuidProvider extends AbstractSysazoUuidProvider {

    static {
        com.sysazo.uuid.UuidProvider.setServiceProvider(ServiceProvider.Sysazo);
    }
}
