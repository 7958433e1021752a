/*
 * Declares a class with no fields and only a public no-argument constructor.
 */
package com.tv.audition.auditiontv.Services;

public class monitor{

    public monitor(){}

}
