package com.sysazo.uuid;

/**
 * UUIDを発行するサービス. {@link UuidProvider#setServiceProvider(ServiceProvider)} で登録する.
 */
public enum ServiceProvider {
    Sysazo
}
