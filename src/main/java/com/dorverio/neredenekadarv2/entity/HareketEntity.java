/*
 * Maps the Parse class "Hareket" to typed accessors over the user, description, amount and
 * geo-point fields, each stored under one key constant; getQuery starts a query typed to this
 * subclass.
 */
package com.dorverio.neredenekadarv2.entity;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

@ParseClassName("Hareket")
public class HareketEntity extends ParseObject {
    public static final String USER = "user";
    public static final String MESAJ = "desc";
    public static final String HAREKETMIKTARI = "hareketMiktari";
    public static final String LOCATION = "location";
    public static String OID = "objectId";
    public HareketEntity() {
    }
    public ParseUser getUser() {
        return getParseUser(USER);
    }
    public void setUser(ParseUser value) {
        put(USER, value);
    }
    public String getMesaj() {
        return getString(MESAJ);
    }
    public void setMesaj(String value) {
        put(MESAJ, value);
    }
    public String getObjcID() {
        return getObjectId();
    }

    public double getHareketmiktari() {

       // getNumber may hold an Integer, Long or Double, so the value is converted through its
       // text: a stored 12 becomes "12" and then 12.0. The field must be set, since a missing key
       // gives null here.
       return Double.parseDouble(getNumber(HAREKETMIKTARI).toString());
    }

    public void setHareketmiktari(double harketmiktari) {
        put(HAREKETMIKTARI,harketmiktari);
    }

    public ParseGeoPoint getLocation(){
        return getParseGeoPoint(LOCATION);
    }

    public void setLocation(ParseGeoPoint location){
        put(LOCATION,location);
    }

    public static ParseQuery<HareketEntity> getQuery() {
        return ParseQuery.getQuery(HareketEntity.class);
    }
}
