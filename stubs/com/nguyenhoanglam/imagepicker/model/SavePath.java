/* Stand-in for the image-picker library's save path (not served here): a folder name and whether it is public. */
package com.nguyenhoanglam.imagepicker.model;

import java.io.Serializable;

public class SavePath implements Serializable {
    public static final SavePath DEFAULT = new SavePath("Camera", true);

    /**
     * Drops both arguments; the library's class keeps them.
     */
    public SavePath(String folder, boolean isPublic) {
    }
}
