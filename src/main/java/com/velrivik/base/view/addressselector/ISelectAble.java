package com.velrivik.base.view.addressselector;

/**
 * One selectable entry of a Selector level.
 */
public interface ISelectAble {
    String getName();

    /**
     * Selector passes the id down as preId and compares it as a string with restore ids.
     */
    int getId();

    Object getArg();
}
