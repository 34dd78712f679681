package com.imageeraser;

/**
 * Marker that selects the eraser in the editors' launchEditorFor; BgEraserActivity is the screen.
 */
public class BgEraserTarget {
}
