package com.sysazo.contents.data.gson.other;

import java.io.Serializable;

/**
 * JSONを利用するGSONデータのクラスのインターフェース定義.
 *
 */
public interface JsonImpl extends Serializable {

}
