// Stand-in for the kbeanie image chooser (not served): the image a chooser hands back, by its file.
package imagechooser;

public class ChosenImage {
    private final String filePath;

    public ChosenImage(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
