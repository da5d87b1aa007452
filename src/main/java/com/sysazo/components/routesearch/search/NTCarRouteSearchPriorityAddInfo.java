package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * 車の経路探索条件ごとに付ける付加情報です（探索条件をキーに車の区間が保持するだけの値です）。
 */
public class NTCarRouteSearchPriorityAddInfo implements Serializable {
}
