/*
 * Callback reporting whether GIF parsing succeeded, with a frame index.
 */
package com.velroza.kkmy.widget;

public interface GifAction {
    /**
     *gif解析完成
     */
    void parseOk(boolean parseStatus, int frameIndex);
}
