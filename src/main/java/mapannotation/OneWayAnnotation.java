package mapannotation;

/**
 * A one-way arrow annotation of the map data, held in NTMapAnnotationObjects' one-way list.
 * No file reads a member of it yet.
 */
public class OneWayAnnotation {
}
