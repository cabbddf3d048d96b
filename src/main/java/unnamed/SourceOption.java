/*
 * A single-method callback that receives the chosen row's tag as a string.
 */
package unnamed;

/**
 * The attach sheet's callback: select(tag) runs the row with that tag ("camera", "video", "gallery",
 * "files" or "place"). Implemented by the file chooser.
 */
public interface SourceOption {
    void select(String tag);
}
