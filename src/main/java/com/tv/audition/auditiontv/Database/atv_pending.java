/*
 * Maps the atv_pending table through ActiveAndroid; each row holds a file name and two video
 * handle strings.
 */
package com.tv.audition.auditiontv.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "atv_pending")
public class atv_pending extends Model{

    @Column(name = "cvideoHandle")
    public String cvh;

    @Column(name = "uncvideoHandle")
    public String uncvh;

    @Column(name = "fileName")
    public String fileName;

}
