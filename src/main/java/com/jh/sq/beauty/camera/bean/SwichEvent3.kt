/*
 * Empty class with no fields; an instance carries nothing beyond its type.
 */
package com.jh.sq.beauty.camera.bean

class SwichEvent3
