/*
 * Mutable holder for one snowflake's x, y and per-frame fall speed, with package-visible fields
 * that can be changed in place.
 */
package com.dravavel.apphypnotist.main.view;

/**
 * One flake of SnowView: its position and how far it falls per frame.
 */
class SnowFlake {
    int x;
    int y;
    int speed;

    SnowFlake(int x, int y, int speed) {
        this.x = x;
        this.y = y;
        this.speed = speed;
    }
}
