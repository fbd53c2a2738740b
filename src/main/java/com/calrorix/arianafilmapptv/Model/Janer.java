/*
 * Pairs an image link with a label text, held in two public fields set by the constructor.
 */
package com.calrorix.arianafilmapptv.Model;

public class Janer {

    public String imageLink;
    public String txtjaner;

    public Janer(String imageLink, String txtjaner) {
        this.imageLink = imageLink;
        this.txtjaner = txtjaner;
    }
}
