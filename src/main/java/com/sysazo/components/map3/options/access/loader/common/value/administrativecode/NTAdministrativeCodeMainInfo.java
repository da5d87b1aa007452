package com.sysazo.components.map3.options.access.loader.common.value.administrativecode;

import java.util.List;

/**
 * Administrative codes of one mesh, in the order received.
 */
public class NTAdministrativeCodeMainInfo {
    private final List<String> mCodeList;

    public NTAdministrativeCodeMainInfo(List<String> codeList) {
        mCodeList = codeList;
    }

    public List<String> getCodeList() {
        return mCodeList;
    }
}
