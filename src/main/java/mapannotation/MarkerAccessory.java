package mapannotation;

/**
 * A note annotation of the map data, held in NTMapAnnotationObjects' note list.
 * No file reads a member of it yet.
 */
public class MarkerAccessory {
}
