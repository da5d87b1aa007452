package com.lanretix.android.lanvitix;

/**
 * モジュールへの動作要求 (Klop2Manager.requestAction の引数)。要求の中身は各モジュールが定義する。
 */
public class KLoP2Intent {
}
