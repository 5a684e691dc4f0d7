package com.quabelor.core.utils.widgets;

/**
 * Three states: both buttons hidden, left shown or right shown.
 */
enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
