package com.sysazo.components.map3.type;

/**
 * The source a note annotation label was made from; a click on the label reports it together with
 * the annotation's data. No file reads a member of it yet.
 */
public class AnnotationSource {
}
