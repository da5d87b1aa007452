// Stand-in for the kbeanie image chooser (not served): what a chooser reports to.
package imagechooser;

public interface ChooserListener {
    void onEvent(ChooserEvent event);

    void onError(String reason);

    void onImageChosen(ChosenImage image);
}
