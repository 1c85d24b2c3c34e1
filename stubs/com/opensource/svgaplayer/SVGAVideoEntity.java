// Stand-in for SVGAPlayer's decoded animation (com.opensource.svgaplayer.SVGAVideoEntity). No SVGA decoder is part
// of this build, so an entity is blank: it holds nothing to play.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private boolean cleared;

    public void clear() {
        cleared = true;
    }

}
