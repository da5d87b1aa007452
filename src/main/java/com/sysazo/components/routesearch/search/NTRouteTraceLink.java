package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * ルートトレースで通過方向を指定するリンクです（車の探索条件に付けて渡すだけの値です）。
 */
public class NTRouteTraceLink implements Serializable {
}
