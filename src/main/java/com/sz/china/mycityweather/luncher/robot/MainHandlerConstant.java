/*
 * Integer codes grouped as constants; INIT_SUCCESS and UI_CHANGE_SYNTHES_TEXT_SELECTION both equal
 * 2.
 */
package com.sz.china.mycityweather.luncher.robot;

public interface MainHandlerConstant {
    int INIT_SUCCESS = 0x2;
    int PRINT = 0x0;
    int UI_CHANGE_INPUT_TEXT_SELECTION = 0x1;
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 0x2;
}
