package com.example.eliteking.model;

/** A user as the back-end sends it: id and first name. */
public class DataX {
    public String pId;
    public String pFName;

    public String getPId() {
        return pId;
    }

    public String getPFName() {
        return pFName;
    }
}
