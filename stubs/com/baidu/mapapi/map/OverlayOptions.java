/* Plain stand-in for the Baidu map SDK (a map renderer, not rebuilt). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
