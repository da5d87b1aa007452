package com.sysazo.components.map3.net;

/**
 * Kind of map request a dispatcher serves: MAIN (data of the meshes on screen) or META (the data
 * versions).
 */
public enum NTMapRequestFuncType {
    MAIN,
    META
}
