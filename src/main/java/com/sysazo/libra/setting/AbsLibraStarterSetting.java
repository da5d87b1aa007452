/*
 * Base type for starter settings. It mirrors the dynamic base, but commit routes the instance to
 * setStarterSetting on the accessor. Package-private constructors keep subclassing inside this
 * package, and toString prints the runtime subclass's declared fields by reflection.
 */
package com.sysazo.libra.setting;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * LIBRAのスターター設定のベースクラス.<br/>
 * 外部からの生成、継承を許可しない.
 */
public abstract class AbsLibraStarterSetting implements Serializable {

    // 外部からのインスタンス生成子を許可しない
    AbsLibraStarterSetting() {
    }

    /**
     * 設定を実行する.
     *
     * @param accessor 設定用アクセサ
     */
    public void commit(final LibraSettingAccessor accessor) {
        // Nothing happens when the accessor is null.
        if (accessor != null) {
            accessor.setStarterSetting(this);
        }
    }

    // 外部からのインスタンスコピー生成子を許可しない
    AbsLibraStarterSetting(AbsLibraStarterSetting source) {
        // nop.
    }

    @Keep
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Class: " + this.getClass().getCanonicalName() + "\n");
        builder.append("Settings:" + "\n");
        // Each field declared on the concrete class is listed, including static serialVersionUID;
        // inherited fields are not.
        for (final Field field: this.getClass().getDeclaredFields()) {
            try {
                if (!field.isSynthetic()) {
                    // Makes private subclass fields readable.
                    field.setAccessible(true);
                    builder.append(field.getName() + " = " + field.get(this) + "\n");
                }
            } catch (final IllegalAccessException exception) {
                // The field is shown as "access denied" instead of ending the dump.
                builder.append(field.getName() + " = access denied" + "\n");
            }
        }
        return builder.toString();
    }

}
