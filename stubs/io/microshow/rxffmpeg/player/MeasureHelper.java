/** Stand-in for RxFFmpeg's player MeasureHelper (not served): holds the fit model the player view is given. */
package io.microshow.rxffmpeg.player;

public final class MeasureHelper {

    private MeasureHelper() {
    }

    public enum FitModel {
        FM_DEFAULT
    }
}
