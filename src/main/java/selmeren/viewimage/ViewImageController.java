package selmeren.viewimage;

/**
 * Controller of the viewer's overlay; ViewImageAty keeps it in a field that nothing reads.
 */
public class ViewImageController {
    ViewImageController(ViewImageAty activity) {
    }
}
