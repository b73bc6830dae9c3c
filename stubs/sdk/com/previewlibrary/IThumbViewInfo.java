// Stand-in for the GPreview image-preview library (com.previewlibrary), which no registry serves:
// what a picture handed to GPreviewBuilder.setData must offer.
package com.previewlibrary;

/**
 * One picture of the preview: the address the preview screen loads.
 */
public interface IThumbViewInfo {

    String getUrl();
}
