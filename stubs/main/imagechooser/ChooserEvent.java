// Stand-in for the kbeanie image chooser (not served): a progress event of a chooser; the stand-in
// sends none.
package imagechooser;

public class ChooserEvent {
}
