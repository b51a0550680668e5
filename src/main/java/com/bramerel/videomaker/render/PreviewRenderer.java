package com.bramerel.videomaker.render;

/**
 * The renderer of the editor's preview: the frames the player asks for are shown in the view.
 */
public class PreviewRenderer extends SlideRenderer {
    private final GLTextureView view;

    public PreviewRenderer(GLTextureView view) {
        this.view = view;
        view.setRenderer(this);
    }

    @Override
    public void requestFrame(int timeMs) {
        view.requestRender(timeMs);
    }
}
