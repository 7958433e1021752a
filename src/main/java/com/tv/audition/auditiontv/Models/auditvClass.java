/*
 * ActiveAndroid model that stores one push notification per row of table auditvTable, with its
 * category, title, message, image URI and extra URI. getAll selects the rows whose category equals
 * the given type, and getTotalNotifications counts them by loading that whole list.
 */
package com.tv.audition.auditiontv.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "auditvTable")
public class auditvClass extends Model {

    @Column(name = "pushCategory")
    public String pushCat;

    @Column(name = "pushTitle")
    public String pushTitle;

    @Column(name = "pushMessage")
    public String pushMessage;

    @Column(name = "pushImgURI")
    public String pushImgURI;

    @Column(name = "pushExtraURI")
    public String pushExtraURI;

    public auditvClass(){
        super();
    }

    public auditvClass(int uid, String pushCat, String pushTitle ,String pushMessage, String pushImgURI,String pushExtraURI) {
        this.pushCat = pushCat;
        this.pushTitle = pushTitle;
        this.pushMessage = pushMessage;
        this.pushImgURI = pushImgURI;
        this.pushExtraURI = pushExtraURI;
    }

    /**
     * The query does not depend on the instance it is called on. The type is bound to the ?
     * placeholder, so it is never spliced into the SQL text.
     */
    public List<auditvClass> getAll(String type){
        return new Select().from(auditvClass.class).where("pushCategory = ?", type).execute();
    }

    /**
     * Builds every matching row just to take the size, so the cost grows with the number of stored
     * rows.
     */
    public int getTotalNotifications(String type){
        return getAll(type).size();
    }

}
