/*
 * Maps the Parse class "Kategori" to typed accessors for the owning user, a category name and an
 * expense flag; getQuery starts a query typed to this subclass.
 */
package com.dorverio.neredenekadarv2.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

@ParseClassName("Kategori")
public class KategoriEntity extends ParseObject {
    public static final String USER = "user";
    public static final String KATEGORIADI = "kategoriAdi";
    public static final String GIDERMI = "giderMi";
    public KategoriEntity() {
    }
    public ParseUser getUser() {
        return getParseUser(USER);
    }
    public void setUser(ParseUser value) {
        put(USER, value);
    }
    public String getKategoriAdi() {
        return getString(KATEGORIADI);
    }
    public void setKategoriAdi(String value) {
        put(KATEGORIADI, value);
    }
    /**
     * Parse's getBoolean yields false when the key is missing, so an unset flag reads the same as
     * a stored false.
     */
    public boolean getGiderMi() {
        return getBoolean(GIDERMI);
    }
    public void setGiderMi(boolean value) {
        put(GIDERMI, value);
    }
    public static ParseQuery<KategoriEntity> getQuery() {
        return ParseQuery.getQuery(KategoriEntity.class);
    }
}
