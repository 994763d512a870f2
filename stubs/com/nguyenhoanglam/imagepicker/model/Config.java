/* Stand-in for the image-picker library's config (not served here): the fields BrowserChromeClient sets. */
package com.nguyenhoanglam.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Config implements Serializable {
    public String toolbarColor, statusBarColor, toolbarTextColor, toolbarIconColor, progressBarColor, backgroundColor;
    public boolean isCameraOnly, isMultipleMode, isFolderMode, isShowCamera;
    public int maxSize;
    public String doneTitle, folderTitle, imageTitle, limitMessage;
    public SavePath savePath;
    public boolean isAlwaysShowDoneButton, isKeepScreenOn;
    public int requestCode;
    public ArrayList<Object> selectedImages;
}
