/*
 * Anchor points for placing a badge: view edges, content edges, centers, and edge-center variants.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM,

    CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM,

    CENTER_X, CENTER_Y,

    LEFT_EDGE_CENTER_X, TOP_EDGE_CENTER_Y, RIGHT_EDGE_CENTER_X, BOTTOM_EDGE_CENTER_Y
}
