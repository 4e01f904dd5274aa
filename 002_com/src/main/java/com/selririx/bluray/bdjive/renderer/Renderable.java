package com.selririx.bluray.bdjive.renderer;

/**
 * Marker interface without members.
 */
interface Renderable {

}
