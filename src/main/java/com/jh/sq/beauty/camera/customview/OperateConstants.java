/*
 * Integer codes 1 to 4 name the four corners, going clockwise from the left top.
 */
package com.jh.sq.beauty.camera.customview;

public class OperateConstants {


    public static final int LEFTTOP =1;
    public static final int RIGHTTOP =2;
    public static final int RIGHTBOTTOM =3;
    public static final int LEFTBOTTOM =4;

}
