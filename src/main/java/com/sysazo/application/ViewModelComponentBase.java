package com.sysazo.application;

/**
 * Base type of ViewModelCImpl; it declares nothing beyond its interfaces.
 */
public abstract class ViewModelComponentBase implements nf.d_2, rf.d_2.b_2, uf.a_2 {

}
